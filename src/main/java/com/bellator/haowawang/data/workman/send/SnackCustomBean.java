package com.bellator.haowawang.data.workman.send;

/**
 * 快餐门店发给收银台的请求内容，格式与 CustomBean 相同。
 */
public class SnackCustomBean extends CustomBean {
}
