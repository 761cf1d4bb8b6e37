/*
 * Response carrying one data object with two strings, cover and video, alongside the inherited
 * result and msg. Nothing here checks either string.
 */
package com.bellator.haowawang.data.apply;

import com.bellator.haowawang.data.BaseBean;

/**
 * 应用页底部直播入口的封面和视频地址。
 */
public class ApplyVideoResult extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String cover;
        private String video;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
