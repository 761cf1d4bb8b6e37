/*
 * Stand-in for BRVAH 2.9's MultiItemEntity (not served): an item that tells
 * BaseMultiItemQuickAdapter which row type (and so which layout) it needs.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
