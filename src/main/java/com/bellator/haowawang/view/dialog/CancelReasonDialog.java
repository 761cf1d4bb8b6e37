/*
 * Lists cancel reasons in a RecyclerView at the bottom of the screen and hands the tapped reason
 * to a CancelListener. The reason list passed to the constructor goes straight into a
 * CancelReasonAdapter. When the adapter reports a click, the dialog forwards the item's content
 * and position strings and dismisses itself. setOnCancelListener takes this file's CancelListener,
 * so it is an overload beside Dialog's own setOnCancelListener, not a replacement for it.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.takeout.CancelReasonAdapter;

import java.util.List;

public class CancelReasonDialog extends Dialog implements View.OnClickListener {

    private List<String> mReasonList;
    private Context mContext;
    private RecyclerView reasonRy;
    private CancelListener mCancelListener;

    /**
     * The list is held by reference and handed to the adapter when the dialog is first created.
     */
    public CancelReasonDialog(@NonNull Context context, int themeResId, List<String> list) {
        super(context, themeResId);
        this.mContext = context;
        this.mReasonList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content_normal);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        setCanceledOnTouchOutside(true);
        initView();

    }

    private void initView() {

        reasonRy = (RecyclerView) findViewById(R.id.Cancel_reason);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        reasonRy.setLayoutManager(layoutManager);
        CancelReasonAdapter mCancelReasonAdapter = new CancelReasonAdapter(mReasonList, mContext);
        reasonRy.setAdapter(mCancelReasonAdapter);
        mCancelReasonAdapter.setOnItemClickListener(new CancelReasonAdapter.ItemClickListener() {
            @Override
            public void clickListener(String content, String position) {
                // The listener must be set before any item is tapped, since it is called without a
                // null check; the dialog is dismissed only after it returns.
                mCancelListener.cancel(content, position);
                CancelReasonDialog.this.dismiss();

            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setOnCancelListener(CancelListener l) {
        this.mCancelListener = l;
    }

    public interface CancelListener {
        void cancel(String content, String position);
    }
}
