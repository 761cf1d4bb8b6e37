/*
 * Collects the values for a back-end printer setting, all kept as Strings with plain getters and
 * setters. No method checks, converts or combines them. Each getter returns exactly what was set,
 * and any value that was never set is null.
 */
package com.bellator.haowawang.data.print;

/**
 * 功能描述：后台打印机设置底层类
 */

public class SetBackPrint {

    private String token;
    private String kitchen_id;
    private String printer_id;
    private String alias;
    /**
     * Kept as a String, so a value such as "2" or "abc" is stored as given with no numeric check.
     */
    private String times;
    private String cut_type;
    /**
     * goods_type and range_type each sit beside a matching _data field; the setters store each
     * half of a pair on its own.
     */
    private String goods_type;
    private String goods_type_data;
    private String range_type;
    private String range_type_data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKitchen_id() {
        return kitchen_id;
    }

    public void setKitchen_id(String kitchen_id) {
        this.kitchen_id = kitchen_id;
    }

    public String getPrinter_id() {
        return printer_id;
    }

    public void setPrinter_id(String printer_id) {
        this.printer_id = printer_id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getCut_type() {
        return cut_type;
    }

    public void setCut_type(String cut_type) {
        this.cut_type = cut_type;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_data() {
        return goods_type_data;
    }

    public void setGoods_type_data(String goods_type_data) {
        this.goods_type_data = goods_type_data;
    }

    public String getRange_type() {
        return range_type;
    }

    public void setRange_type(String range_type) {
        this.range_type = range_type;
    }

    public String getRange_type_data() {
        return range_type_data;
    }

    public void setRange_type_data(String range_type_data) {
        this.range_type_data = range_type_data;
    }
}
