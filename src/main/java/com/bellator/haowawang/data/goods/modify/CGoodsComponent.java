/*
 * Describes one component choice of a goods item, with ids, a name, a total and a nested ListBean
 * list. equals and hashCode look only at that list, so components with different ids or names but
 * the same list are equal. hashCode returns 0 for a null or empty list, in line with equals
 * treating those two as the same. GoodsOrderInfo uses this equals when comparing selected and
 * fixed components.
 */
package com.bellator.haowawang.data.goods.modify;

import com.bellator.haowawang.data.BaseInfo;
import com.bellator.haowawang.util.LogUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * des:商品组建数据结构
 */

public class CGoodsComponent extends BaseInfo {
    /**
     * choose_id : e8f98a4f-88b4-488d-b1ae-499591492f2a
     * good_id : 333
     * choose_name : 加热
     * total : 2
     */
    private String choose_id;
    private String good_id;
    private String choose_name;
    private String total;
    private List<ListBean> list;
    private String tag="CGoodsComponent";

    public String getChoose_id() {
        return choose_id;
    }

    public void setChoose_id(String choose_id) {
        this.choose_id = choose_id;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getChoose_name() {
        return choose_name;
    }

    public void setChoose_name(String choose_name) {
        this.choose_name = choose_name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
    /**用于比较订单中可修改的组件是否与系统默认的一样，在订单中展示相应字段
     * */
    @Override
    public boolean equals(Object obj) {
        boolean result=false;
        // Logs on every call, including once per element comparison when a list of components is
        // compared.
        LogUtil.d(tag,"执行la");
        if (null==obj){

        }else if(this == obj){
            result=true;
        }
        else if(obj.getClass() == this.getClass()){
            CGoodsComponent info =(CGoodsComponent)obj;
            // Null and empty lists count as equal; if this list is empty but the other is not,
            // result stays false.
            if (CollectionUtils.isEmpty(getList())&&CollectionUtils.isEmpty(info.getList())){
                result=true;
            }else if (!CollectionUtils.isEmpty(this.getList())){
                // Element order matters, and ListBean.equals decides each pair.
                result=this.getList().equals(info.getList());
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return CollectionUtils.isEmpty(getList()) ? 0 : getList().hashCode();
    }


    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

}
