/*
 * Parcelable model of one live stream in a list, including the push, play and replay addresses.
 * @SerializedName maps the snake_case keys. The status, start time and view count are all held as
 * strings. Writing and reading the parcel must follow the same sequence: ten strings, a string
 * list, then a typed list of RecordFile.
 */
package com.bellator.haowawang.activity.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播列表中的一场直播
 * status: 0 未开始, 1 直播中, 2/3 已结束
 */
public class UserLive implements Parcelable {

    @SerializedName("hash_id")
    private String hashId;
    private String title;
    private String cover;
    /**
     * A string, so any comparison must use string values such as "1", not ints.
     */
    private String status;
    @SerializedName("user_id")
    private String userId;
    private String mobile;
    @SerializedName("start_time")
    private String startTime;//开始时间（时间戳）
    /**
     * A string, so it must be parsed before doing arithmetic with it. Nothing here parses it.
     */
    @SerializedName("view_count")
    private String viewCount;//观看人数
    @SerializedName("group_id")
    private String groupId;//直播间群组
    @SerializedName("push_url")
    private String pushUrl;//推流地址
    /**
     * Null when absent from the data. A null list survives parceling as null.
     */
    @SerializedName("play_urls")
    private List<String> playUrls;//播放地址
    @SerializedName("record_files")
    private List<RecordFile> recordFiles;//回放文件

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public List<String> getPlayUrls() {
        return playUrls;
    }

    public void setPlayUrls(List<String> playUrls) {
        this.playUrls = playUrls;
    }

    public List<RecordFile> getRecordFiles() {
        return recordFiles;
    }

    public void setRecordFiles(List<RecordFile> recordFiles) {
        this.recordFiles = recordFiles;
    }

    public UserLive() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序必须与 Parcel 构造方法中的读取顺序一致
        dest.writeString(this.hashId);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.status);
        dest.writeString(this.userId);
        dest.writeString(this.mobile);
        dest.writeString(this.startTime);
        dest.writeString(this.viewCount);
        dest.writeString(this.groupId);
        dest.writeString(this.pushUrl);
        dest.writeStringList(this.playUrls);
        // writeTypedList writes the elements without their class names. The reader must therefore
        // use RecordFile.CREATOR, as the constructor does.
        dest.writeTypedList(this.recordFiles);
    }

    protected UserLive(Parcel in) {
        this.hashId = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        this.status = in.readString();
        this.userId = in.readString();
        this.mobile = in.readString();
        this.startTime = in.readString();
        this.viewCount = in.readString();
        this.groupId = in.readString();
        this.pushUrl = in.readString();
        this.playUrls = in.createStringArrayList();
        // Needs the exact element CREATOR. A list written as null comes back as null.
        this.recordFiles = in.createTypedArrayList(RecordFile.CREATOR);
    }

    public static final Parcelable.Creator<UserLive> CREATOR = new Parcelable.Creator<UserLive>() {
        @Override
        public UserLive createFromParcel(Parcel source) {
            return new UserLive(source);
        }

        @Override
        public UserLive[] newArray(int size) {
            return new UserLive[size];
        }
    };

    //回放文件
    public static class RecordFile implements Parcelable {

        /**
         * Only the url is carried, and writeToParcel and the Parcel constructor each handle this
         * one string.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public RecordFile() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        protected RecordFile(Parcel in) {
            this.url = in.readString();
        }

        /**
         * Android uses this CREATOR, through createTypedArrayList, to rebuild each element of
         * UserLive's recordFiles.
         */
        public static final Parcelable.Creator<RecordFile> CREATOR = new Parcelable.Creator<RecordFile>() {
            @Override
            public RecordFile createFromParcel(Parcel source) {
                return new RecordFile(source);
            }

            @Override
            public RecordFile[] newArray(int size) {
                return new RecordFile[size];
            }
        };
    }
}
