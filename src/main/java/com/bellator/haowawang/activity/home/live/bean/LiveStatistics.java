/*
 * Holds the statistics for one live broadcast: viewers, views, commenters, total comments, and the
 * most active commenter. Gson fills it through the SerializedName keys. It implements Parcelable
 * so it can be passed between components. The write and read sides must keep the same field order.
 */
package com.bellator.haowawang.activity.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 直播数据统计
 * 观看人数 观看次数 互动人数 本次总评论数 最活跃用户
 */

public class LiveStatistics implements Parcelable {

    /**
     * The JSON key differs from the field name, so renaming the field is safe but changing the
     * annotation breaks parsing.
     */
    @SerializedName("uniq_view")
    private String watchNum;//观看人数
    @SerializedName("view_count")
    private String viewCount;//观看次数
    @SerializedName("user_live_count")
    private String userLiveCount;
    @SerializedName("comment_users")
    private String commentUsers;//互动人数
    @SerializedName("comment_total")
    private String commentTotal;//本次总评论数
    /**
     * A nested object in the JSON, and null when the response omits it.
     */
    @SerializedName("actively_users")
    private ActivelyUser activelyUsers;//最活跃用户

    public String getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(String watchNum) {
        this.watchNum = watchNum;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getUserLiveCount() {
        return userLiveCount;
    }

    public void setUserLiveCount(String userLiveCount) {
        this.userLiveCount = userLiveCount;
    }

    public String getCommentUsers() {
        return commentUsers;
    }

    public void setCommentUsers(String commentUsers) {
        this.commentUsers = commentUsers;
    }

    public String getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(String commentTotal) {
        this.commentTotal = commentTotal;
    }

    public ActivelyUser getActivelyUsers() {
        return activelyUsers;
    }

    public void setActivelyUsers(ActivelyUser activelyUsers) {
        this.activelyUsers = activelyUsers;
    }

    public LiveStatistics() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // userLiveCount is written first even though it is declared third, so the constructor
        // below must read it first too. Any reordering here must be mirrored there, or every value
        // shifts into the wrong field.
        dest.writeString(this.userLiveCount);
        dest.writeString(this.watchNum);
        dest.writeString(this.viewCount);
        dest.writeString(this.commentUsers);
        dest.writeString(this.commentTotal);
        // The nested user is written with its class name, so a null activelyUsers writes a null
        // marker and reads back as null.
        dest.writeParcelable(this.activelyUsers, 0);
    }

    protected LiveStatistics(Parcel in) {
        this.userLiveCount = in.readString();
        this.watchNum = in.readString();
        this.viewCount = in.readString();
        this.commentUsers = in.readString();
        this.commentTotal = in.readString();
        // The nested class's loader is passed so the unparcel step can find ActivelyUser's
        // CREATOR.
        this.activelyUsers = in.readParcelable(ActivelyUser.class.getClassLoader());
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor. Android requires a
     * public static field with this exact name.
     */
    public static final Parcelable.Creator<LiveStatistics> CREATOR = new Parcelable.Creator<LiveStatistics>() {
        @Override
        public LiveStatistics createFromParcel(Parcel source) {
            return new LiveStatistics(source);
        }

        @Override
        public LiveStatistics[] newArray(int size) {
            return new LiveStatistics[size];
        }
    };

    //最活跃用户
    public static class ActivelyUser implements Parcelable {

        @SerializedName("staff_id")
        private String staffId;
        @SerializedName("comment_count")
        private String commentCount;
        private String name;

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is staffId, commentCount, name, and the parcel constructor reads them in
            // that same order.
            dest.writeString(this.staffId);
            dest.writeString(this.commentCount);
            dest.writeString(this.name);
        }

        public ActivelyUser() {
        }

        protected ActivelyUser(Parcel in) {
            this.staffId = in.readString();
            this.commentCount = in.readString();
            this.name = in.readString();
        }

        /**
         * The creator for the nested type, which the outer class's readParcelable looks up.
         */
        public static final Parcelable.Creator<ActivelyUser> CREATOR = new Parcelable.Creator<ActivelyUser>() {
            @Override
            public ActivelyUser createFromParcel(Parcel source) {
                return new ActivelyUser(source);
            }

            @Override
            public ActivelyUser[] newArray(int size) {
                return new ActivelyUser[size];
            }
        };
    }
}
