/*
 * Builds the payload sent to a cashier: one custom_content object naming the api, a task id, the
 * platform, an action and a free-form param object. Every field stays null until a caller sets it.
 */
package com.bellator.haowawang.data.workman.send;

import com.alibaba.fastjson.JSONObject;

/**
 * 发给收银台的请求内容：{"custom_content":{"api","task_id","param","platform","action"}}。
 * param 按原样保留（各接口的参数不同），所以用 JSONObject。
 */
public class CustomBean {
    private CustomContentBean custom_content;

    public CustomContentBean getCustom_content() {
        return custom_content;
    }

    public void setCustom_content(CustomContentBean custom_content) {
        this.custom_content = custom_content;
    }

    public static class CustomContentBean {
        private String api;
        /**
         * task_id is text, and nothing here generates or checks it, so callers must supply one.
         */
        private String task_id;
        private String platform;
        private String action;
        /**
         * fastjson's JSONObject implements Map<String, Object>, so any set of keys can be attached
         * without a dedicated class for each api's parameters.
         */
        private JSONObject param;

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public JSONObject getParam() {
            return param;
        }

        public void setParam(JSONObject param) {
            this.param = param;
        }
    }

    /**
     * CommonTask.submitOrder 提交的菜品列表的元素类型；目前没有代码创建或读取它的字段。
     */
    public static class GoodsBean {
    }
}
