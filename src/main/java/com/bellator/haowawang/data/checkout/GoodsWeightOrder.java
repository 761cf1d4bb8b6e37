/*
 * Pairs an order id with a list of GoodsWeightRevised entries. The setter stores the given list
 * reference as is, so later changes to that list show through getOrder_goods().
 */
package com.bellator.haowawang.data.checkout;

import java.util.List;

/**
 * 称重菜补录重量的请求：一个订单和它的各菜重量。
 */
public class GoodsWeightOrder {
    private String order_id;
    private List<GoodsWeightRevised> order_goods;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public List<GoodsWeightRevised> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<GoodsWeightRevised> order_goods) {
        this.order_goods = order_goods;
    }
}
