/*
 * Stand-in for android-styled-dialogs 2.x's ISimpleDialogCancelListener (not served): implemented
 * by the activity (or target fragment) that wants to hear that a dialog was cancelled (Back or a
 * tap outside).
 */
package com.avast.android.dialogs.iface;

public interface ISimpleDialogCancelListener {

    void onCancelled(int requestCode);
}
