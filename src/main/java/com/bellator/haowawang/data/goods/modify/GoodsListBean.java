/*
 * Holds one shop goods record as a set of nested beans: category, resource, sale restriction,
 * unit, the goods itself, note tags, priced attribute combinations and two lists of attribute
 * values. Unlike the other data classes here, it does not extend BaseInfo. It only stores and
 * returns what it is given, and no accessor builds or checks anything.
 */
package com.bellator.haowawang.data.goods.modify;

import java.util.List;

/**
 * des:商铺商品信息
 */

public class GoodsListBean {

    /**
     * CGoodsCategory : {"name":"修改价格测试","pid":"c38d6567-1c39-4a2c-aabd-90772f65d8bc","id":"024cb9c3-8c54-4c69-acfb-fdb9ff1ca5b4"}
     * CGoodsResource : {"weight":"0","id":"a0890103-87bf-4d20-a73c-bbcc10c9f08b","price":"88","good_id":"feb58081-55aa-4ca4-9b40-09d8b60509ac","merchant_id":"merchant-id","stock":"0"}
     * CGoodsDisabled : {"sale_type":"0","number":"0","id":"550bf115-5b60-4108-b41e-f62ad8cf1695","is_done":false,"state":0,"remain_number":"0"}
     * CMerchantUnit : {"unit":"份","pid":"merchant-id","id":"a8733555-7554-4d87-95c7-3157c0c19107"}
     * CGood : {"merchant_id":"merchant-id","name":"修改测试价格","goods_type":"goods_happen","id":"feb58081-55aa-4ca4-9b40-09d8b60509ac","has_attr":true,"good_sort":5,"has_component":true,"goods_photo":null,"default_prompt":null,"category_pid":"024cb9c3-8c54-4c69-acfb-fdb9ff1ca5b4","pool":null,"goods_from":"private"}
     * CGoodsRemark : [{"id":"0b5f2ed3-3ddd-4751-a5d6-d1023d979189","merchant_id":"merchant-id","is_used":0,"mark_type":"Custom_Labe","content":"酱汁"},{"id":"0b5f2ed3-3ddd-4751-a5d6-d1023d979188","merchant_id":"merchant-id","is_used":0,"mark_type":"Custom_Labe","content":"酱汁"}]
     * CGoodsKind : [{"number":"0","stock":"0","price":"10","id":"0d4c1427-5fc6-4d6a-b7fb-7ba7b4fcbe07","attr2_id":"b9ae8e4f-29f0-4102-855a-c2c87ac91bd3","weight":"0","attr1":"中份","good_id":"feb58081-55aa-4ca4-9b40-09d8b60509ac","attr1_id":"b0bfddfe-01e7-45ed-921d-f22c888af1d6","is_available":false,"attr2":"加酸"}]
     * attr1 : ["初份","中份","大份"]
     * attr2 : ["加辣","加酸"]
     */

    private CGoodsCategoryBean CGoodsCategory;
    /**
     * In the sample, price, stock and weight arrive as strings.
     */
    private CGoodsResourceBean CGoodsResource;
    /**
     * Its state and sale_type values decide whether and how the goods may be sold.
     */
    private CGoodsDisabledBean CGoodsDisabled;
    private CMerchantUnitBean CMerchantUnit;
    private CGoodBean CGood;
    /**
     * The sample has two tags with the same content but different ids, so content alone does not
     * identify a tag.
     */
    private List<CGoodsRemarkBean> CGoodsRemark;
    /**
     * In the sample each kind pairs one attr1 value with one attr2 value, by text and by id, and
     * carries its own price, stock and availability flag. The single entry there takes the second
     * value of each list.
     */
    private List<CGoodsKindBean> CGoodsKind;
    /**
     * attr1 and attr2 hold option values as text only; their ids appear only inside the CGoodsKind
     * entries.
     */
    private List<String> attr1;
    private List<String> attr2;

    public CGoodsCategoryBean getCGoodsCategory() {
        return CGoodsCategory;
    }

    public void setCGoodsCategory(CGoodsCategoryBean CGoodsCategory) {
        this.CGoodsCategory = CGoodsCategory;
    }

    public CGoodsResourceBean getCGoodsResource() {
        return CGoodsResource;
    }

    public void setCGoodsResource(CGoodsResourceBean CGoodsResource) {
        this.CGoodsResource = CGoodsResource;
    }

    public CGoodsDisabledBean getCGoodsDisabled() {
        return CGoodsDisabled;
    }

    public void setCGoodsDisabled(CGoodsDisabledBean CGoodsDisabled) {
        this.CGoodsDisabled = CGoodsDisabled;
    }

    public CMerchantUnitBean getCMerchantUnit() {
        return CMerchantUnit;
    }

    public void setCMerchantUnit(CMerchantUnitBean CMerchantUnit) {
        this.CMerchantUnit = CMerchantUnit;
    }

    public CGoodBean getCGood() {
        return CGood;
    }

    public void setCGood(CGoodBean CGood) {
        this.CGood = CGood;
    }

    /**
     * Returns the stored list itself, so changes through it alter this record.
     */
    public List<CGoodsRemarkBean> getCGoodsRemark() {
        return CGoodsRemark;
    }

    public void setCGoodsRemark(List<CGoodsRemarkBean> CGoodsRemark) {
        this.CGoodsRemark = CGoodsRemark;
    }

    public List<CGoodsKindBean> getCGoodsKind() {
        return CGoodsKind;
    }

    public void setCGoodsKind(List<CGoodsKindBean> CGoodsKind) {
        this.CGoodsKind = CGoodsKind;
    }

    public List<String> getAttr1() {
        return attr1;
    }

    public void setAttr1(List<String> attr1) {
        this.attr1 = attr1;
    }

    public List<String> getAttr2() {
        return attr2;
    }

    public void setAttr2(List<String> attr2) {
        this.attr2 = attr2;
    }

}
