/*
 * Stand-in for android-styled-dialogs 2.x's SimpleDialogFragment (not served): the dialog the app
 * subclasses; its subclass puts its own view in the Builder. Without one the dialog is an empty
 * box. Cancelling notifies ISimpleDialogCancelListener (see BaseDialogFragment).
 */
package com.avast.android.dialogs.fragment;

import com.avast.android.dialogs.core.BaseDialogFragment;

public class SimpleDialogFragment extends BaseDialogFragment {

    @Override
    protected Builder build(Builder builder) {
        return builder;
    }
}
