package com.bellator.haowawang.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/*
 * Interface to be implemented by classes wishing to have a sectioned list.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * @return The number of headers needed by the adapter.
     */
    public int getNumHeaders();

    /**
     * Get the number of items associated with a particular header.
     * 
     * @param header
     *            The header index.
     * @return The number of items associated with the header.
     */
    public int getCountForHeader(int header);

    /**
     * Get a View that displays the given header.
     * 
     * @param header
     *            The header index. Must be between 0 (inclusive) and
     *            {@link #getNumHeaders}.
     * @param convertView
     *            The recycled view to populate.
     * @param parent
     *            The parent ViewGroup that is used for inflation.
     * @return The header View.
     */
    public View getHeaderView(int header, View convertView, ViewGroup parent);

}
