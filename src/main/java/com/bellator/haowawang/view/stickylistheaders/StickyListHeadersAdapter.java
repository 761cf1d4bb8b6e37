package com.bellator.haowawang.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An {@link ListAdapter} interface that provides header:list cardinality. Headers are analogous to
 * section indices. In other words, each adapter should be able to display list items in sections.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * Get a View that displays the header data at the specified position in the data set. You can save ViewHolder in this convertView to optimize performance.
	 * 
	 * @param position
	 *            index of the current item in the list
	 * @param convertView
	 *            (re-used) if possible
	 * @param parent
	 *            The parent to which this view is attached
	 * @return a view with the correct data
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get a header id for the item at the specified position in the data set.
	 * 
	 * @param position
	 *            index of the current item in the list
	 * @return an id that associated with the item at position for which its returning a header view.
	 */
	public long getHeaderId(int position);
}
