/*
 * Holds one cached record for ORMLite: a generated row id, when it was stored and when it expires,
 * the payload as a JSON string, an int flag, a merchant id and the API url. It has no table
 * annotation itself. Each subclass marked with @DatabaseTable stores these inherited fields in its
 * own table. The getters and setters only read or assign the fields.
 */
package com.bellator.haowawang.util.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * 缓存基类
 */
public class BaseCacheBean {

    /**
     * ORMLite assigns this id when the row is inserted, so a new bean needs none set.
     */
    @DatabaseField(generatedId = true)
    int _id;

    @DatabaseField
    Date date;

    @DatabaseField
    Date expired;

    @DatabaseField
    String json;

    /**
     * Kept as an int column rather than a boolean.
     */
    @DatabaseField
    int is_new;

    @DatabaseField
    String merchant_id;

    @DatabaseField
    String url_api;

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getExpired() {
        return expired;
    }

    public void setExpired(Date expired) {
        this.expired = expired;
    }

    public String getUrl_api() {
        return url_api;
    }

    public void setUrl_api(String url_api) {
        this.url_api = url_api;
    }
}
