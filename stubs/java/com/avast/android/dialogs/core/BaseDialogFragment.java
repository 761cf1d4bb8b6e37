/*
 * Stand-in for android-styled-dialogs 2.x's BaseDialogFragment (not served): a support
 * DialogFragment whose subclass fills a Builder in build(); the dialog shows the Builder's view
 * (themed by getTheme()). On cancel the activity or target fragment, if it is an
 * ISimpleDialogCancelListener, hears onCancelled(requestCode).
 */
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.avast.android.dialogs.iface.ISimpleDialogCancelListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment {

    protected static final String ARG_REQUEST_CODE = "request_code";

    protected abstract Builder build(Builder initialBuilder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Builder builder = build(new Builder());
        if (builder != null && builder.view != null) {
            dialog.setContentView(builder.view);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        for (ISimpleDialogCancelListener listener : getDialogListeners(ISimpleDialogCancelListener.class)) {
            listener.onCancelled(getRequestCode());
        }
    }

    protected int getRequestCode() {
        Bundle args = getArguments();
        return args == null ? -1 : args.getInt(ARG_REQUEST_CODE, -1);
    }

    /** The target fragment and the activity, those of them that implement the listener. */
    protected <T> List<T> getDialogListeners(Class<T> listenerInterface) {
        List<T> listeners = new ArrayList<>();
        Fragment target = getTargetFragment();
        if (listenerInterface.isInstance(target)) {
            listeners.add(listenerInterface.cast(target));
        }
        if (listenerInterface.isInstance(getActivity())) {
            listeners.add(listenerInterface.cast(getActivity()));
        }
        return listeners;
    }

    /** What the dialog shows. */
    public static class Builder {

        private View view;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }
    }
}
