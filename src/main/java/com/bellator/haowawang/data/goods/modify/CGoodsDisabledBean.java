/*
 * Holds a goods item's sale restriction: a stop or start state, a sale type, a limit count, a
 * remaining count and a done flag.
 */
package com.bellator.haowawang.data.goods.modify;

import com.bellator.haowawang.data.BaseInfo;

/**
 * des:商品特殊处理
 */

public class CGoodsDisabledBean extends BaseInfo {
    /**
     * number : 100
     * is_done : false
     * state : 0  1为停售 0为始售
     * remain_number : 2
     * id : 5
     * sale_type : 0  1为称重，0为限售
     */
    private String number;
    private boolean is_done;
    /**
     * state is an int, while sale_type, which uses a 0 or 1 scheme in the sample above, is a
     * String and must be compared with "0" or "1".
     */
    private int state;
    private String remain_number;
    private String id;
    private String sale_type;

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIs_done() {
        return is_done;
    }

    public void setIs_done(boolean is_done) {
        this.is_done = is_done;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemain_number() {
        return remain_number;
    }

    public void setRemain_number(String remain_number) {
        this.remain_number = remain_number;
    }
}
