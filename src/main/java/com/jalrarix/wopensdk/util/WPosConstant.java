/*
 * Holds the gateway endpoint URLs and the expired-token status code used by the request classes.
 * The URLs are static fields, so creating an instance with a context URL rewrites the token and
 * entry URLs for every caller in the JVM, while the upload URL stays as set.
 */
package com.jalrarix.wopensdk.util;

public class WPosConstant {
    /** 返回accessToken过期的错误码 */
    public static final int STATUS_ACCESS_EXPIRED = 101;
    private static String URL_GET_ACCESS_TOKEN = "http://open.gateway.example/wopengateway/api/accesstoken/get";
    private static String URL_ENTRY = "http://open.gateway.example/wopengateway/api/entry";
    private static String URL_RESOURCE_UPLOAD = "http://resource.gateway.example/resourceserv/resource/upload";

    /**
     * 通过gateContextUrl重设获取accessToken及接口入口的地址
     * @param gateContextUrl
     */
    public WPosConstant(String gateContextUrl){
        // The context URL is joined as is, so it needs a trailing slash: a base ending in "/gw/"
        // gives ".../gw/api/entry".
        URL_GET_ACCESS_TOKEN = gateContextUrl + "api/accesstoken/get";
        URL_ENTRY = gateContextUrl + "api/entry";
    }

    public static String getUrlGetAccessToken() {
        return URL_GET_ACCESS_TOKEN;
    }

    public static String getUrlEntry() {
        return URL_ENTRY;
    }

    public static String getRESOURCEUPLOAD() {
        return URL_RESOURCE_UPLOAD;
    }
}
