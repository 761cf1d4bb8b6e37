/*
 * Stand-in for android-styled-dialogs 2.x's ListDialogFragment (not served): a dialog with a title
 * and a list of rows (radio rows in CHOICE_MODE_SINGLE). Picking a row closes the dialog and tells
 * the activity (or target fragment), if it is an IListDialogListener, the row's text, position and
 * the request code.
 */
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;

public class ListDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_CHOICE_MODE = "choiceMode";
    private static final String TAG = "list_dialog";

    public static SimpleListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleListDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final CharSequence[] items = args.getCharSequenceArray(ARG_ITEMS) == null
                ? new CharSequence[0] : args.getCharSequenceArray(ARG_ITEMS);
        int choiceMode = args.getInt(ARG_CHOICE_MODE, ListView.CHOICE_MODE_NONE);
        Context context = getActivity();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            int pad = (int) (16 * density);
            titleView.setPadding(pad, pad, pad, pad / 2);
            root.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ListView list = new ListView(context);
        boolean single = choiceMode == ListView.CHOICE_MODE_SINGLE;
        // Every mode except single gives plain rows here, and a click always reports just the one
        // row picked; the library's ListDialogFragment also offers CHOICE_MODE_MULTIPLE, which
        // reports the checked rows to an IMultiChoiceListDialogListener.
        list.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        list.setAdapter(new ArrayAdapter<>(context, single
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (IListDialogListener listener : getDialogListeners(IListDialogListener.class)) {
                    listener.onListItemSelected(items[position], position, getRequestCode());
                }
                dismiss();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(root);
        return builder;
    }

    public static class SimpleListDialogBuilder {

        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        /**
         * The context is ignored in this stub, while the library's builder keeps it, for example
         * to resolve string resources given by id.
         */
        SimpleListDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public SimpleListDialogBuilder setTitle(CharSequence title) {
            args.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public SimpleListDialogBuilder setItems(CharSequence[] items) {
            args.putCharSequenceArray(ARG_ITEMS, items);
            return this;
        }

        public SimpleListDialogBuilder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public SimpleListDialogBuilder setChoiceMode(int choiceMode) {
            args.putInt(ARG_CHOICE_MODE, choiceMode);
            return this;
        }

        public ListDialogFragment show() {
            ListDialogFragment fragment = new ListDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, TAG);
            return fragment;
        }
    }
}
