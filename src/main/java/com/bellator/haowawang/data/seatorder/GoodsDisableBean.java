/*
 * A nested data object lists goods, each pairing a goods id with a disable record. The record
 * carries a limit and a remainder as text, plus an int state and a done flag. Its class shares
 * only its simple name with the one in goods.modify, so turning one into the other means copying
 * fields or parsing again.
 */
package com.bellator.haowawang.data.seatorder;

import com.bellator.haowawang.data.BaseBean;

import java.util.List;

/**
 * 菜品的停售、限售设置；CGoodsDisabled 的字段与 goods.modify.CGoodsDisabledBean 相同，整体转成它使用。
 */
public class GoodsDisableBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * Either part may be null if it was never set, so callers check both before reading ids.
         */
        public static class GoodsBean {
            private CGoodBean CGood;
            private CGoodsDisabledBean CGoodsDisabled;

            public CGoodBean getCGood() {
                return CGood;
            }

            public void setCGood(CGoodBean CGood) {
                this.CGood = CGood;
            }

            public CGoodsDisabledBean getCGoodsDisabled() {
                return CGoodsDisabled;
            }

            public void setCGoodsDisabled(CGoodsDisabledBean CGoodsDisabled) {
                this.CGoodsDisabled = CGoodsDisabled;
            }

            public static class CGoodBean {
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }

            /**
             * A member class local to this file, distinct from goods.modify.CGoodsDisabledBean,
             * which GoodsListBase imports; a value of one type cannot be cast to the other.
             */
            public static class CGoodsDisabledBean {
                private String id;
                /**
                 * The limit is kept as text, so parse it before comparing with remain_number; a
                 * null or blank value fails that parse.
                 */
                private String number;
                /**
                 * Also text; for example, number "10" with remain_number "3" means 7 sold, but
                 * only after both are parsed.
                 */
                private String remain_number;
                private String sale_type;
                /**
                 * An int code that defaults to 0 when never set, so an unset state cannot be told
                 * apart from an explicit 0.
                 */
                private int state;
                /**
                 * The getter isIs_done uses the boolean is-prefix, so the property is is_done; it
                 * defaults to false.
                 */
                private boolean is_done;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public String getRemain_number() {
                    return remain_number;
                }

                public void setRemain_number(String remain_number) {
                    this.remain_number = remain_number;
                }

                public String getSale_type() {
                    return sale_type;
                }

                public void setSale_type(String sale_type) {
                    this.sale_type = sale_type;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public boolean isIs_done() {
                    return is_done;
                }

                public void setIs_done(boolean is_done) {
                    this.is_done = is_done;
                }
            }
        }
    }
}
