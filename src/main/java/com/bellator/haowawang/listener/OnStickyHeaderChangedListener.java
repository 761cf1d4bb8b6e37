/*
 * Called with the header view, sticky view, position and id when the sticky header changes.
 */
package com.bellator.haowawang.listener;

import android.view.View;

public interface OnStickyHeaderChangedListener {
	
	void onStickyHeaderChanged(View header, View sticky, int position, long id);
}
