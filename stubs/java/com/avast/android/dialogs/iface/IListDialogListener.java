/*
 * Stand-in for android-styled-dialogs 2.x's IListDialogListener (not served): implemented by the
 * activity (or target fragment) that wants to hear which row of a ListDialogFragment was picked.
 */
package com.avast.android.dialogs.iface;

public interface IListDialogListener {

    void onListItemSelected(CharSequence value, int number, int requestCode);
}
