/*
 * Stand-in for SwipeMenuListView's SwipeMenuCreator (not served): fills the menu of a row; called
 * for each bound row with a SwipeMenu that carries the row's adapter view type.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
