package com.bellator.haowawang.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Variant keyed by item position: each position reports the id of its header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /*
     * Get a unique id for each header within the dataset.
     */
    public long getHeaderId(int position);

    /*
     * Get a View that displays the data for the specified header.
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
