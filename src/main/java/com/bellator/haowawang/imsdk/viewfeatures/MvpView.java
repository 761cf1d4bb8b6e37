package com.bellator.haowawang.imsdk.viewfeatures;

/**
 * 对应用界面的操作最好和对应用数据的操作系分开
 */

public interface MvpView {
}
