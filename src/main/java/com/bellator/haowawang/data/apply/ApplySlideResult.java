/*
 * Response whose data is a list of slides, each entry holding only a url string. The list is kept
 * in the order received, and the class adds no checks of its own.
 */
package com.bellator.haowawang.data.apply;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 应用页顶部轮播图。
 */
public class ApplySlideResult extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
