/*
 * Stand-in for AlertView's OnItemClickListener (not served): told which button of an AlertView
 * was pressed; o is the AlertView, position is -1 for the cancel button, else the index among the
 * destructive buttons followed by the other buttons.
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
