package com.bellator.haowawang.data.print;

import com.bellator.haowawang.data.BaseBean;

/**
 * 绑定云打印机的返回。
 */
public class PrintBindBean extends BaseBean {
}
