/*
 * Receives the new and previous scroll offsets of an ObservableScrollView.
 */
package com.bellator.haowawang.listener;

import com.bellator.haowawang.view.ObservableScrollView;

public interface ScrollViewListener {
	
	void onScrollChanged(ObservableScrollView sv, int x, int y, int oldx, int oldy);
	
}
