/*
 * Wraps the member endpoints as blocking calls that return raw response text. Each method starts
 * from a TokenMap built on the application context, adds its own fields, and posts through
 * OkHttpUtil.okHttpPost2. That call also merges the current staff fields, and the values given
 * here replace same-named staff fields such as master_id. Any failure or non-2xx reply comes back
 * as an empty string. Because the calls block, they belong off the main thread, where Android
 * rejects network access and the call would only yield an empty string.
 */
package com.bellator.haowawang.util.okhttp3;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.util.TokenMap;

import java.util.Map;

/**
 * 会员相关的接口请求（同步，返回响应文本）
 */
public class OkHttpUtilMember {

    private OkHttpUtilMember() {
    }

    /**
     * 搜索会员
     *
     * @param keyword 搜索内容
     */
    public static String searchMemberList(String keyword, String master_id, String page, String limit) {
        // The puts add to the entries TokenMap already holds, or replace same-named ones.
        Map<String, String> params = new TokenMap(OrderApplication.getContext());
        params.put("keyword", keyword);
        params.put("master_id", master_id);
        params.put("page", page);
        params.put("limit", limit);
        // page and limit are passed on as text with no range checks; the server decides how to
        // read them.
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_MEMBER_GETLIST, params);
    }

    /**
     * 会员详情
     */
    public static String getMemberDetail(String member_id, String master_id) {
        Map<String, String> params = new TokenMap(OrderApplication.getContext());
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        // The returned text is whatever the server sent on a 2xx reply, so callers must parse it
        // and treat an empty string as failure.
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_MEMBER_DETAIL, params);
    }

    /**
     * 会员常点的商品
     */
    public static String getMemberTopGoodsList(String member_id, String master_id) {
        Map<String, String> params = new TokenMap(OrderApplication.getContext());
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_GETMEMBER_TOPGOODSLIST, params);
    }

    /**
     * 会员在本店的消费账单（分页）
     */
    public static String getMemberRecordList(String member_id, String master_id, String page, String limit) {
        Map<String, String> params = new TokenMap(OrderApplication.getContext());
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        params.put("page", page);
        params.put("limit", limit);
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_GETMEMBER_RECORDLIST, params);
    }

    /**
     * 会员的备注（分页）
     */
    public static String getMemberMarkList(String member_id, String master_id, String page, String limit) {
        Map<String, String> params = new TokenMap(OrderApplication.getContext());
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        params.put("page", page);
        params.put("limit", limit);
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_GETMEMBER_MARK, params);
    }

    /**
     * 新增会员备注
     *
     * @param mark_id 每次提交新生成的随机编号
     * @param mark    备注内容
     */
    public static String addMemberMark(String member_id, String master_id, String mark_id, String mark) {
        // mark_id is taken as given; nothing here makes it unique, so the caller must supply a
        // fresh value for each submission.
        Map<String, String> params = new TokenMap(OrderApplication.getContext());
        params.put("member_id", member_id);
        params.put("master_id", master_id);
        params.put("mark_id", mark_id);
        params.put("mark", mark);
        return OkHttpUtil.okHttpPost2(UrlConfig.REST_ADDMEMBER_MARK, params);
    }
}
