/*
 * Parcelable model of one live stream, passed between screens as an intent extra;
 * LiveSettingActivity reads it as "live_key_live_info". @SerializedName maps the snake_case keys
 * hash_id and start_time, and every other field uses its own name. writeToParcel and the Parcel
 * constructor must handle the fields in the same order and with matching types. The nested
 * Invitation travels inside the same parcel through writeParcelable.
 */
package com.bellator.haowawang.activity.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播详情，也是创建直播时提交的内容
 */
public class LiveInfo implements Parcelable {

    /**
     * This is the id that LiveSettingActivity sends as hash_id in its edit and close requests.
     */
    @SerializedName("hash_id")
    private String hashId;
    private String title;
    private String cover;
    private String intro;//简介
    /**
     * Kept as a string. LiveSettingActivity converts it with TimeUtils.convertLongTimestamps
     * before using it.
     */
    @SerializedName("start_time")
    private String startTime;//开始时间
    private String created;//创建时间
    private String mobile;//主播手机号
    /**
     * A null list is written by writeStringList and read back by createStringArrayList as null, so
     * null survives parceling.
     */
    private List<String> label;//标签id
    private Invitation invitation;//邀请观看的人

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public Invitation getInvitation() {
        return invitation;
    }

    public void setInvitation(Invitation invitation) {
        this.invitation = invitation;
    }

    /**
     * The no-argument constructor leaves every field null.
     */
    public LiveInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序必须与 Parcel 构造方法中的读取顺序一致
        dest.writeString(this.hashId);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.intro);
        dest.writeString(this.startTime);
        dest.writeString(this.created);
        dest.writeString(this.mobile);
        // Pairs with createStringArrayList in the constructor. A list element and the list itself
        // may both be null.
        dest.writeStringList(this.label);
        // writeParcelable records the class name before the data, so the reader must supply a
        // class loader that can load Invitation.
        dest.writeParcelable(this.invitation, flags);
    }

    protected LiveInfo(Parcel in) {
        this.hashId = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        this.intro = in.readString();
        this.startTime = in.readString();
        this.created = in.readString();
        this.mobile = in.readString();
        this.label = in.createStringArrayList();
        // Uses Invitation's own class loader, because the default loader may not find app classes
        // when unparceling.
        this.invitation = in.readParcelable(Invitation.class.getClassLoader());
    }

    /**
     * Android looks up this static field named CREATOR by reflection when it rebuilds a LiveInfo
     * from a parcel.
     */
    public static final Parcelable.Creator<LiveInfo> CREATOR = new Parcelable.Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel source) {
            return new LiveInfo(source);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };

    /**
     * 邀请观看的人：门店、部门、员工的 id，选中总人数和已读人数
     */
    public static class Invitation implements Parcelable {

        private List<String> store;
        private List<String> department;
        private List<String> custom;
        /**
         * user_count and read_count are counts supplied in the data. Nothing here computes them
         * from the id lists.
         */
        @SerializedName("user_count")
        private int userCount;
        @SerializedName("read_count")
        private int readCount;

        public List<String> getStore() {
            return store;
        }

        public void setStore(List<String> store) {
            this.store = store;
        }

        public List<String> getDepartment() {
            return department;
        }

        public void setDepartment(List<String> department) {
            this.department = department;
        }

        public List<String> getCustom() {
            return custom;
        }

        public void setCustom(List<String> custom) {
            this.custom = custom;
        }

        public int getUserCount() {
            return userCount;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        /**
         * Built this way, the lists are null and both counts are 0.
         */
        public Invitation() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must match the order in Invitation(Parcel): three string lists, then userCount, then
            // readCount.
            dest.writeStringList(this.store);
            dest.writeStringList(this.department);
            dest.writeStringList(this.custom);
            dest.writeInt(this.userCount);
            dest.writeInt(this.readCount);
        }

        protected Invitation(Parcel in) {
            this.store = in.createStringArrayList();
            this.department = in.createStringArrayList();
            this.custom = in.createStringArrayList();
            this.userCount = in.readInt();
            this.readCount = in.readInt();
        }

        public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
            @Override
            public Invitation createFromParcel(Parcel source) {
                return new Invitation(source);
            }

            @Override
            public Invitation[] newArray(int size) {
                return new Invitation[size];
            }
        };
    }
}
