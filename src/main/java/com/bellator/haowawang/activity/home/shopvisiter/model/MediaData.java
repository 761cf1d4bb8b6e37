/*
 * Holds one media entry of a report step as four unchecked strings; url and server_url are
 * separate fields, so the local file path is kept after the uploaded address is set.
 */
package com.bellator.haowawang.activity.home.shopvisiter.model;

/**
 * 报告步骤中拍摄的一个图片或视频
 */
public class MediaData {

    private String name;
    private String type;//add / img / video
    private String url;//本地路径
    private String server_url;//上传后的服务器地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServer_url() {
        return server_url;
    }

    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }
}
