/*
 * Holds one invited viewer as three nested Gson-mapped parts: the staff member's name, the
 * organization's name and the invitation's comment count. Each part is reached through its own
 * getter and setter. Only commentCount carries an explicit JSON key; the other fields map by their
 * own field names. Any part stays null when the payload omits it, so a caller reading a name has
 * to check the holder first.
 */
package com.bellator.haowawang.activity.home.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 受邀观看人：员工、所在部门和其在直播中的评论数
 */
public class WatchStatistics {

    private Staff staff;
    private Organization organization;
    private Invitation invitation;

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Invitation getInvitation() {
        return invitation;
    }

    public void setInvitation(Invitation invitation) {
        this.invitation = invitation;
    }

    public static class Staff {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Organization {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Invitation {

        /**
         * 字符串，界面上直接显示，不能当成 int 传给 setText
         */
        @SerializedName("comment_count")
        private String commentCount;

        /**
         * Returns the server's text as it arrived; a payload without comment_count leaves it null.
         */
        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }
    }
}
