/*
 * Holds one comment as three nested objects: the commenter, their organization and the comment
 * itself, each wrapped in its own small class. Any of the three can be null when absent from the
 * data, so callers should check before calling getName or getContent.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 直播通知下的一条评论：评论人、所在部门和评论内容
 */
public class LiveComment {

    private Staff staff;
    private Organization organization;
    private Comment comment;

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

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    /**
     * This nested class shadows the top-level Staff contact class of the same package. Inside this
     * file, Staff means this one.
     */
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

    public static class Comment {

        private String content;
        /**
         * Kept as a string. Callers must convert it before formatting it as a date.
         */
        private String created;//评论时间（时间戳）

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }
}
