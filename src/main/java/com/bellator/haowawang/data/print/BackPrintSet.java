package com.bellator.haowawang.data.print;

import com.bellator.haowawang.data.BaseBean;

/**
 * 保存分厨打印设置的返回。
 */
public class BackPrintSet extends BaseBean {
}
