package com.bellator.haowawang.data.goods.modify;

import com.bellator.haowawang.data.BaseInfo;

/**
 * GoodsListBean 里 CGoodsRemark 一项的类型。GoodsListBean 只整体持有它，没有代码读写它的字段，
 * 所以这里不声明字段；键名见 GoodsListBean 注释里的示例数据。
 */
public class CGoodsRemarkBean extends BaseInfo {
}
