/*
 * Converts the server's goods beans into the app's GoodsInfo and GoodsOrderInfo models, either for
 * a plain goods list or for shopping-cart entries. getOrderListBase maps each bean through
 * getBaseGoodsInfo. getShopCartOrderList builds each cart line around getGoodsInfo and adds
 * quantity, weight, remarks, attribute and the ingredients split by their total count. Several
 * nested parts are copied by serializing them with FastJsonUtil and parsing the JSON back as the
 * target class, so only fields whose JSON names match carry over. The class keeps no state, and
 * every method is static.
 */
package com.bellator.haowawang.util;

import com.bellator.haowawang.data.goods.COrderGoods;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.goods.GoodsTypeInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.data.goods.modify.CMerchantUnitBean;
import com.bellator.haowawang.data.seatorder.GoodsListBase;

import java.util.ArrayList;
import java.util.List;

public class ObjectUtil {
    /**
     * 返回 商品列表的基础类 数据转化
     *
     * @param goods_base_all
     * @return
     */
    public static List<GoodsInfo> getOrderListBase(List<GoodsListBase.DataBean.GoodsBean> goods_base_all) {
        // The output keeps the input order, one GoodsInfo per bean. The for-each loop needs a
        // non-null list, and an empty list gives an empty result.
        List<GoodsInfo> goodsInfoList = new ArrayList<>();

        for (GoodsListBase.DataBean.GoodsBean mGoodsBean : goods_base_all) {
            // Each call builds a new GoodsInfo, so entries in the result never share nested
            // objects with each other.
            GoodsInfo info = getBaseGoodsInfo(mGoodsBean);
            goodsInfoList.add(info);
        }

        return goodsInfoList;
    }

    /**
     * 返回 购物车商品转化数据转化
     *
     * @param cOrderGoodses
     * @return
     */
    public static List<GoodsOrderInfo> getShopCartOrderList(List<COrderGoods> cOrderGoodses) {
        List<GoodsOrderInfo> mGoodsOrderInfos = new ArrayList<>();

        // The input list must be non-null. Every entry must carry a goods bean, because
        // getGoodsInfo dereferences it without a check.
        for (COrderGoods mCOrderGoods : cOrderGoodses) {
            GoodsOrderInfo mGoodsOrderInfo = new GoodsOrderInfo();

            // The goods part comes from the nested goods bean. Quantity, weight, remarks and
            // chosen attribute come from the cart entry itself.
            GoodsInfo mGoodsInfo = getGoodsInfo(mCOrderGoods);

            mGoodsOrderInfo.setGoodsInfo(mGoodsInfo);
            mGoodsOrderInfo.setNum(mCOrderGoods.getOrder_num());
            mGoodsOrderInfo.setWeight(mCOrderGoods.getWeight());
            //选中的配料
            mGoodsOrderInfo.setmComponentsChoosed(getChoosedComponents(mCOrderGoods.getCGoodsComponent()));
            //组成中 套餐中固定配料
            mGoodsOrderInfo.setmCGoodsComponentSolid(getFixComponents(mCOrderGoods.getCGoodsComponent()));
            //备注
            mGoodsOrderInfo.setMark(mCOrderGoods.getGoods_remark());
            // This can be null when the entry has no remarks, so readers of OrderRemarkList must
            // handle null as well as a list.
            mGoodsOrderInfo.setOrderRemarkList(getOrderMarks(mCOrderGoods.getCGoodsRemark()));
            //属性
            mGoodsOrderInfo.setAttrInfo(getAttrInfo(mCOrderGoods.getmCGoodsKindBean()));
            // Each cart entry is added only after all its fields are filled, so the result holds
            // finished GoodsOrderInfo objects.
            mGoodsOrderInfo.setReminder_status(mCOrderGoods.getReminder_status());
            mGoodsOrderInfos.add(mGoodsOrderInfo);
        }

        return mGoodsOrderInfos;
    }


    private static GoodsAttrInfo getAttrInfo(GoodsListBase.DataBean.GoodsBean.CGoodsKindBean cGoodsKindBean) {
        // A missing attribute gives null rather than an empty GoodsAttrInfo.
        if (cGoodsKindBean != null) {
            // The bean is copied by writing it to JSON and parsing it as GoodsAttrInfo, so a field
            // is copied only when its JSON name matches.
            return FastJsonUtil.model(FastJsonUtil.toJsonString(cGoodsKindBean), GoodsAttrInfo.class);
        }
        return null;
    }

    private static List<GoodsRemarkInfo> getOrderMarks(List<GoodsListBase.DataBean.GoodsBean.CGoodsRemarkBean> cGoodsRemark) {
        // Null and empty inputs both give null, not an empty list.
        if (!CollectionUtils.isEmpty(cGoodsRemark)) {
            return FastJsonUtil.list(FastJsonUtil.toJsonString(cGoodsRemark), GoodsRemarkInfo.class);
        }

        return null;
    }

    /**
     * 固定配料，套餐中的
     *
     * @param cGoodsComponent
     */
    private static CGoodsComponent getFixComponents(List<GoodsListBase.CGoodsComponentBean> cGoodsComponent) {
        // This stays null when the list is null or empty, or when no bean has a total of 0.
        CGoodsComponent mCGoodsComponent = null;
        //套餐中的
        if (!CollectionUtils.isEmpty(cGoodsComponent)) {
            for (GoodsListBase.CGoodsComponentBean bean : cGoodsComponent) {
                // Components with a total of 0 are treated as fixed. Only the first one is kept.
                // For totals [2, 0, 0], the bean at index 1 is returned and the one at index 2 is
                // dropped.
                if (bean.getTotal() == 0) {
                    mCGoodsComponent = FastJsonUtil.model(FastJsonUtil.toJsonString(bean), CGoodsComponent.class);
                    break;
                }

            }
        }

        return mCGoodsComponent;
    }

    /**
     * 获取 选择的配料
     *
     * @param cGoodsComponent
     */
    private static List<CGoodsComponent> getChoosedComponents(List<GoodsListBase.CGoodsComponentBean> cGoodsComponent) {
        List<CGoodsComponent> cGoodsComponentChoosed = null;
        // A null or empty list leaves the result null.
        if (!CollectionUtils.isEmpty(cGoodsComponent)) {
            List<GoodsListBase.CGoodsComponentBean> tmp = new ArrayList<>();
            for (GoodsListBase.CGoodsComponentBean bean : cGoodsComponent) {
                // This keeps the components with a non-zero total, the complement of
                // getFixComponents. For totals [2, 0, 1], the beans at indexes 0 and 2 are kept,
                // in their original order.
                if (bean.getTotal() != 0) {
                    tmp.add(bean);
                }
            }
            cGoodsComponentChoosed = FastJsonUtil.list(FastJsonUtil.toJsonString(tmp), CGoodsComponent.class);

        }

        return cGoodsComponentChoosed;
    }


    /**
     * 获取商品基础信息
     *
     * @param mGoodsBean
     * @return
     */
    private static GoodsInfo getBaseGoodsInfo(GoodsListBase.DataBean.GoodsBean mGoodsBean) {
        // getCGood() and getCGoodsResource() are dereferenced with no null check, so both must be
        // present on the bean.
        GoodsInfo goodsInfo = new GoodsInfo();

        goodsInfo.setGoods_type(mGoodsBean.getCGood().getGoods_type());
        goodsInfo.setId(mGoodsBean.getCGood().getId());
        goodsInfo.setCategory_id(mGoodsBean.getCGood().getCategory_id());
        goodsInfo.setName(mGoodsBean.getCGood().getName());
        goodsInfo.setSell_price(mGoodsBean.getCGood().getSell_price());
        goodsInfo.setIsRecommend(mGoodsBean.getCGood().getIs_recommend());
        goodsInfo.setHas_component(mGoodsBean.getCGood().isHas_component());
        // The unit string goes both to the unit field and to the name of a new merchant-unit bean,
        // so the two always hold the same text.
        goodsInfo.setUnit(mGoodsBean.getCGood().getUnit());

        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
        mCMerchantUnit.setName(mGoodsBean.getCGood().getUnit());
        goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);

        //售罄的信息
        CGoodsDisabledBean mCGoodsDisabledBean = new CGoodsDisabledBean();
        // The disabled bean is always set on the result. When the source has none, it keeps the
        // defaults of a freshly built CGoodsDisabledBean.
        if (mGoodsBean.getmCGoodsDisabledBean() != null) {
            mCGoodsDisabledBean.setIs_done(mGoodsBean.getmCGoodsDisabledBean().isIs_done());
            mCGoodsDisabledBean.setState(mGoodsBean.getmCGoodsDisabledBean().getState());
            mCGoodsDisabledBean.setNumber(mGoodsBean.getmCGoodsDisabledBean().getNumber());
            mCGoodsDisabledBean.setRemain_number(mGoodsBean.getmCGoodsDisabledBean().getRemain_number());
            mCGoodsDisabledBean.setSale_type(mGoodsBean.getmCGoodsDisabledBean().getSale_type());
        }
        goodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);

        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
        goodsTypeInfo.setCategoryName(mGoodsBean.getCGood().getCategory_name());
        goodsTypeInfo.setCategory_id(mGoodsBean.getCGood().getCategory_id());
        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);

        goodsInfo.setUrl(mGoodsBean.getCGoodsResource().getUrl());

        //属性
        List<GoodsAttrInfo> attrInfoList = new ArrayList<>();
        // Is_attr1 and attr1 are set only when kinds exist. attrInfo, below, is set in every case,
        // to an empty list when there are none.
        if (!CollectionUtils.isEmpty(mGoodsBean.getCGoodsKind())) {
            goodsInfo.setIs_attr1(true);

            List<String> attr1List = new ArrayList<>();
            for (GoodsListBase.DataBean.GoodsBean.CGoodsKindBean kind : mGoodsBean.getCGoodsKind()) {
                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                attrInfo.setId(kind.getId());
                attrInfo.setGoods_id(kind.getGoods_id());
                attrInfo.setAttr_name(kind.getAttr_name());
                attrInfo.setPrice(kind.getPrice());
                attrInfoList.add(attrInfo);

                // The names go into attr1 in the same order as the entries in attrInfoList, so
                // index i refers to the same kind in both. For kinds A at 10 and B at 12, attr1 is
                // ["A", "B"] and attrInfoList holds A, then B.
                attr1List.add(kind.getAttr_name());
            }

            //第一个属性 数组
            String[] attr1 = attr1List.toArray(new String[attr1List.size()]);
            goodsInfo.setAttr1(attr1);
        }
        goodsInfo.setAttrInfo(attrInfoList);

        //商品备注
        List<GoodsRemarkInfo> remarkList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mGoodsBean.getCGoodsRemark())) {
            for (GoodsListBase.DataBean.GoodsBean.CGoodsRemarkBean mCGoodsRemarkBean : mGoodsBean.getCGoodsRemark()) {
                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                remarkInfo.setId(mCGoodsRemarkBean.getId());
                remarkInfo.setName(mCGoodsRemarkBean.getName());
                remarkList.add(remarkInfo);
            }
        }
        // Remarks are always set, to an empty list when the bean has none.
        goodsInfo.setRemarkInfo(remarkList);

        //配料
        List<CGoodsComponent> mCGoodsComponents = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mGoodsBean.getCGoodsComponent())) {
            // Components are copied through a JSON round trip. Without any, the empty list made
            // above is kept, so the field is never left unset here.
            mCGoodsComponents = FastJsonUtil.list(FastJsonUtil.toJsonString(mGoodsBean.getCGoodsComponent()), CGoodsComponent.class);
        }
        goodsInfo.setmCGoodsComponents(mCGoodsComponents);

        return goodsInfo;
    }

    /**
     * 购物车 中的商品信息的 数据转化
     *
     * @param mCOrderGoods
     * @return
     */
    private static GoodsInfo getGoodsInfo(COrderGoods mCOrderGoods) {
        // This builds the same GoodsInfo as getBaseGoodsInfo, but from the goods bean nested
        // inside a cart entry. getmCGoodBean(), its getCGood() and its getCGoodsResource() must
        // all be non-null.
        GoodsInfo goodsInfo = new GoodsInfo();

        goodsInfo.setGoods_type(mCOrderGoods.getmCGoodBean().getCGood().getGoods_type());
        goodsInfo.setId(mCOrderGoods.getmCGoodBean().getCGood().getId());
        goodsInfo.setCategory_id(mCOrderGoods.getmCGoodBean().getCGood().getCategory_id());
        goodsInfo.setName(mCOrderGoods.getmCGoodBean().getCGood().getName());
        goodsInfo.setSell_price(mCOrderGoods.getmCGoodBean().getCGood().getSell_price());
        goodsInfo.setIsRecommend(mCOrderGoods.getmCGoodBean().getCGood().getIs_recommend());
        goodsInfo.setHas_component(mCOrderGoods.getmCGoodBean().getCGood().isHas_component());
        goodsInfo.setUnit(mCOrderGoods.getmCGoodBean().getCGood().getUnit());

        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
        mCMerchantUnit.setName(mCOrderGoods.getmCGoodBean().getCGood().getUnit());
        goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);

        //售罄信息
        CGoodsDisabledBean mCGoodsDisabledBean = new CGoodsDisabledBean();
        // As in the base conversion, a missing source leaves a default CGoodsDisabledBean attached
        // to the result.
        if (mCOrderGoods.getmCGoodBean().getmCGoodsDisabledBean() != null) {
            mCGoodsDisabledBean.setIs_done(mCOrderGoods.getmCGoodBean().getmCGoodsDisabledBean().isIs_done());
            mCGoodsDisabledBean.setState(mCOrderGoods.getmCGoodBean().getmCGoodsDisabledBean().getState());
            mCGoodsDisabledBean.setNumber(mCOrderGoods.getmCGoodBean().getmCGoodsDisabledBean().getNumber());
            mCGoodsDisabledBean.setRemain_number(mCOrderGoods.getmCGoodBean().getmCGoodsDisabledBean().getRemain_number());
            mCGoodsDisabledBean.setSale_type(mCOrderGoods.getmCGoodBean().getmCGoodsDisabledBean().getSale_type());
        }
        goodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);

        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
        goodsTypeInfo.setCategoryName(mCOrderGoods.getmCGoodBean().getCGood().getCategory_name());
        goodsTypeInfo.setCategory_id(mCOrderGoods.getmCGoodBean().getCGood().getCategory_id());
        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);

        goodsInfo.setUrl(mCOrderGoods.getmCGoodBean().getCGoodsResource().getUrl());

        //属性
        List<GoodsAttrInfo> attrInfoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mCOrderGoods.getmCGoodBean().getCGoodsKind())) {
            goodsInfo.setIs_attr1(true);

            List<String> attr1List = new ArrayList<>();
            for (GoodsListBase.DataBean.GoodsBean.CGoodsKindBean kind : mCOrderGoods.getmCGoodBean().getCGoodsKind()) {
                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                attrInfo.setId(kind.getId());
                attrInfo.setGoods_id(kind.getGoods_id());
                attrInfo.setAttr_name(kind.getAttr_name());
                attrInfo.setPrice(kind.getPrice());
                attrInfoList.add(attrInfo);

                attr1List.add(kind.getAttr_name());
            }

            //第一个属性 数组
            String[] attr1 = attr1List.toArray(new String[attr1List.size()]);
            goodsInfo.setAttr1(attr1);

            // Unlike getBaseGoodsInfo, attrInfo is assigned only when kinds exist. Otherwise it
            // keeps whatever a new GoodsInfo holds.
            goodsInfo.setAttrInfo(attrInfoList);
        }

        //商品备注
        List<GoodsRemarkInfo> remarkList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mCOrderGoods.getmCGoodBean().getCGoodsRemark())) {
            for (GoodsListBase.DataBean.GoodsBean.CGoodsRemarkBean mCGoodsRemarkBean : mCOrderGoods.getmCGoodBean().getCGoodsRemark()) {
                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                remarkInfo.setId(mCGoodsRemarkBean.getId());
                remarkInfo.setName(mCGoodsRemarkBean.getName());
                remarkList.add(remarkInfo);
            }
        }
        goodsInfo.setRemarkInfo(remarkList);

        //配料
        if (!CollectionUtils.isEmpty(mCOrderGoods.getmCGoodBean().getCGoodsComponent())) {
            List<CGoodsComponent> mCGoodsComponents = FastJsonUtil.list(FastJsonUtil.toJsonString(mCOrderGoods.getmCGoodBean().getCGoodsComponent()), CGoodsComponent.class);
            goodsInfo.setmCGoodsComponents(mCGoodsComponents);
        }

        return goodsInfo;
    }
}
