package com.bellator.haowawang.adapter.market;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

/**
 * 标题的布局布局实现了StickyListHeadersAdapter
 *
 */
public abstract class BaseStickyListHeadersAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

}
