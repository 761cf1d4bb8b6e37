/*
 * Turns the pager's visibility hints and the view lifecycle into two callbacks for subclasses. The
 * hint can arrive before or after the view exists, and mRootView tells the two cases apart. When
 * the hint came early, onViewCreated replays it. dispatchVisible clears mIsFirstVisible once for
 * the life of the instance, and mIsFragmentVisible stops a hidden callback from firing for a page
 * that was never reported as shown.
 */
package com.bellator.haowawang.activity;

import android.os.Bundle;
import android.view.View;

/**
 * ViewPager 中使用的 Fragment 基类（懒加载）：视图创建后，第一次对用户可见时回调 onFragmentFirstVisible，
 * 之后每次可见/不可见切换时回调 onFragmentVisibleChange（第一次可见时两者都会回调，先 FirstVisible）。
 */
public class BaseViewPagerFragment extends BaseFragment {

    private View mRootView;
    /**
     * Never set back to true, so when the view is destroyed and created again the first-visible
     * callback does not fire a second time.
     */
    private boolean mIsFirstVisible = true;
    private boolean mIsFragmentVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass keeps the hint, which onViewCreated reads back through
        // getUserVisibleHint.
        super.setUserVisibleHint(isVisibleToUser);
        // 视图还没创建时只记录状态，等 onViewCreated 再回调
        if (mRootView == null) {
            return;
        }
        dispatchVisible(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRootView == null) {
            mRootView = view;
            if (getUserVisibleHint()) {
                dispatchVisible(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后重新按可见状态回调
        mRootView = null;
        // Cleared with the view, so the visible dispatch after the view is recreated reports true
        // again.
        mIsFragmentVisible = false;
    }

    private void dispatchVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                onFragmentFirstVisible();
            }
            mIsFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (mIsFragmentVisible) {
            mIsFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    /**
     * 可见状态变化
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * 第一次对用户可见，适合做首次加载
     */
    protected void onFragmentFirstVisible() {
    }
}
