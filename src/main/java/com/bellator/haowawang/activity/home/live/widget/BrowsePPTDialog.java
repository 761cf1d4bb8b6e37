/*
 * Full-screen dialog that shows a swipeable set of slides in a PPTViewPager sized from the screen.
 * Callers load slides with setItems, can jump with setCurrentPage, and can lock swiping or hide
 * the close button. The dialog is its own pager listener and close-button listener. It relays page
 * selection, and its own start and stop, to one optional OnPageChangeListener, which must be set
 * before show() to see onPageOpen.
 */
package com.bellator.haowawang.activity.home.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.adapter.PPTAdapter;
import com.bellator.haowawang.activity.home.live.bean.PPTInfo;

import java.util.List;

/**
 * PPT预览界面
 */

public class BrowsePPTDialog extends Dialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Custom pager so swiping can be switched off through setCanScroll.
     */
    private PPTViewPager mViewPager;

    private PPTAdapter mAdapter;

    /**
     * Optional receiver of open, page-selected and close events; each relay checks it for null
     * first.
     */
    private OnPageChangeListener mPageChangeListener;

    public BrowsePPTDialog(Context context) {
        super(context, R.style.NoTitleAndNoBgDialogStyle);

        setContentView(R.layout.dialog_living_browse_ppt);

        // The window is asked to fill the screen, and window animations are turned off so it
        // appears and closes at once.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setWindowAnimations(0);

        // The pager is sized from the raw screen size, not from its parent: on a 1080x1920 screen
        // it gets (int)(1080*0.92)=993 by (int)(1920*0.38)=729 pixels.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        mViewPager = (PPTViewPager) findViewById(R.id.vp_ppt_container);
        ViewGroup.LayoutParams layoutParams1 = mViewPager.getLayoutParams();
        layoutParams1.width = (int) (displayMetrics.widthPixels * 0.92);
        layoutParams1.height = (int) (displayMetrics.heightPixels * 0.38);
        mViewPager.setLayoutParams(layoutParams1);

        mAdapter = new PPTAdapter();
        // The dialog registers itself before the adapter is attached, so it receives every
        // selection made through the pager.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);

        findViewById(R.id.iv_ppt_close).setOnClickListener(this);
    }

    public void setItems(List<PPTInfo> items) {
        // The adapter is notified after adding, so the pager rebuilds its pages.
        mAdapter.addItems(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
     */
    public void setClosable(boolean closable) {
        findViewById(R.id.iv_ppt_close).setVisibility(closable ? View.VISIBLE : View.GONE);
    }

    public void setCanScroll(boolean scroll) {
        mViewPager.setCanScroll(scroll);
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /**
     * Moves the pager even when swiping is locked, because the lock only filters touch events.
     */
    public void setCurrentPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ppt_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Forwards the new page index to the listener; nothing else happens on selection.
     */
    @Override
    public void onPageSelected(int position) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Runs each time the dialog is shown, so the listener hears onPageOpen once per show.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageOpen();
        }
    }

    /**
     * Runs when the dialog is hidden, including through the close button's dismiss.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageClose();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnPageChangeListener {
        void onPageOpen();

        void onPageSelected(int position);

        void onPageClose();
    }
}
