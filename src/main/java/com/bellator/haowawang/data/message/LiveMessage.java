/*
 * Models a message as an action string plus a nested Body, which in turn holds a Par. The three
 * levels mirror a nested JSON object mapped through Gson field names. Every accessor stores and
 * returns its value unchanged, and any level left unset is null.
 */
package com.bellator.haowawang.data.message;

import com.google.gson.annotations.SerializedName;

public class LiveMessage {


    private String action;
    private Body body;


    public void setAction(String action) {
        this.action = action;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public String getAction() {
        return action;
    }

    public Body getBody() {
        return body;
    }

    /**
     * Static nested class, so it can be created without a LiveMessage instance.
     */
    public static class Body {

        private String title;

        private String desc;

        private Par par;


        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPar(Par par) {
            this.par = par;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public Par getPar() {
            return par;
        }

        /**
         * Holds the innermost values, and getPar returns null when the body has none.
         */
        public static class Par {
            /**
             * Maps the JSON key "hash_id" onto hashId; cover needs no annotation because its field
             * name already matches its key.
             */
            @SerializedName("hash_id")
            private String hashId;

            private String cover;

            public void setHashId(String hashId) {
                this.hashId = hashId;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getHashId() {
                return hashId;
            }

            public String getCover() {
                return cover;
            }
        }

    }
}
