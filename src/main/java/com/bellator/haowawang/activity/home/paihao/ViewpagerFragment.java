/*
 * Shows one page of a paged screen: it inflates a layout holding a pull-to-refresh container and a
 * RecyclerView, and reads its page index from the arguments. lazyLoad runs only when the page is
 * visible and its view exists. Visibility can be reported through setUserVisibleHint before
 * onCreateView, so onActivityCreated repeats the check once the view is built. isCreateView is the
 * flag the two paths share.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.LogUtil;

public class ViewpagerFragment extends Fragment {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private int position;    //页面的位置
    private boolean isCreateView = false;
    private String tag = "ViewpagerFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, null, false);
        // The arguments must carry an int under "position" before the fragment is shown; with no
        // arguments Bundle, getArguments returns null and this line throws.
        position = getArguments().getInt("position");    //得到该页面的位置
        LogUtil.d(tag, "onCreateView:" + position);
        initViews(view);
        // Set only after the views are found, so a visible hint that arrives earlier skips
        // lazyLoad instead of touching null views.
        isCreateView = true;
        return view;
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(tag, "setUserVisibleHint:" + isVisibleToUser);
        LogUtil.d(tag, "isCreateView:" + isCreateView);
        if (isVisibleToUser && isCreateView) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        LogUtil.d(tag, "lazyLoad:" + position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that was already visible before its view existed, whose earlier
        // setUserVisibleHint call was skipped because isCreateView was still false.
        if (getUserVisibleHint()) {
            LogUtil.d(tag, "onActivityCreated:" + position);
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView:" + position);
    }
}
