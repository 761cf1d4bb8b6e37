/*
 * Stand-in for BRVAH 2.9's BaseQuickAdapter (not served): a RecyclerView.Adapter over a list that
 * inflates one row layout, hands each row to convert(), and adds the rows the app uses around the
 * data: one header, one footer block, an empty view (shown alone while the list is empty) and a
 * load-more row that asks the listener for the next page when it comes into view. All the extra
 * rows are built in code. Positions given to listeners and to getItem are data positions.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    static final int HEADER_VIEW = 0x00000111;
    static final int LOADING_VIEW = 0x00000222;
    static final int FOOTER_VIEW = 0x00000333;
    static final int EMPTY_VIEW = 0x00000555;

    private static final int LOAD_MORE_DEFAULT = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_FAIL = 3;
    private static final int LOAD_MORE_END = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context mContext;
    protected List<T> mData;
    private int mLayoutResId;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_DEFAULT;
    private View mLoadMoreView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    /** The item at a data position, or null outside the list. */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /** Replaces the list (the adapter keeps the caller's list object) and re-arms load-more. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Only the status is reset here, and mLoadMoreEnable keeps its value. The library's
        // setNewData also turns load-more back on when a listener is set.
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        notifyDataSetChanged();
    }

    /** Copies the new items into the adapter's own list. */
    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        boolean wasEmpty = mData.isEmpty();
        mData.add(data);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(getHeaderLayoutCount() + mData.size() - 1);
        }
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        boolean wasEmpty = mData.isEmpty();
        int start = mData.size();
        mData.addAll(newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + start, newData.size());
        }
    }

    /** notifyItemChanged for a data position (the header row is counted in). */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    // ---------------------------------------------------------------- extra rows

    public void setHeaderView(View header) {
        int before = getItemCount();
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.removeAllViews();
        detach(header);
        mHeaderLayout.addView(header);
        if (before != getItemCount()) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View footer) {
        int before = getItemCount();
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(footer);
        mFooterLayout.addView(footer);
        if (before != getItemCount()) {
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View footer) {
        if (mFooterLayout == null) {
            return;
        }
        int before = getItemCount();
        mFooterLayout.removeView(footer);
        if (before != getItemCount()) {
            notifyDataSetChanged();
        }
    }

    /** Inflates the layout (parent only lends its layout params) and shows it while the list is empty. */
    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(view.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(view);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getLoadMoreViewCount() {
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        int before = getItemCount();
        mRequestLoadMoreListener = requestLoadMoreListener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        if (before != getItemCount()) {
            notifyDataSetChanged();
        }
    }

    /** The RecyclerView may still be null here; the load-more row itself starts each request. */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        setOnLoadMoreListener(requestLoadMoreListener);
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getItemCount();
        mLoadMoreEnable = enable;
        if (enable && mLoadMoreStatus == LOAD_MORE_LOADING) {
            mLoadMoreStatus = LOAD_MORE_DEFAULT;
        }
        if (before != getItemCount()) {
            notifyDataSetChanged();
        }
    }

    /** The page arrived; the next time the row comes into view it asks again. */
    public void loadMoreComplete() {
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        // This only redraws the row in place, so a row that stays on screen asks again only when
        // it is bound anew. The library calls notifyItemChanged on the row instead, which rebinds
        // it and can start the next request at once.
        updateLoadMoreView();
    }

    /** No more pages: the row says so and asks no more until new data is set. */
    public void loadMoreEnd() {
        mLoadMoreStatus = LOAD_MORE_END;
        updateLoadMoreView();
    }

    /** The page failed: the row offers a retry on click. */
    public void loadMoreFail() {
        mLoadMoreStatus = LOAD_MORE_FAIL;
        updateLoadMoreView();
    }

    private void requestLoadMore() {
        mLoadMoreStatus = LOAD_MORE_LOADING;
        updateLoadMoreView();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLoadMoreListener != null && mLoadMoreEnable && mLoadMoreStatus == LOAD_MORE_LOADING) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    /**
     * The row is built in code with fixed texts, and there is no setLoadMoreView to swap it. The
     * library takes this row from its LoadMoreView's layout.
     */
    private View createLoadMoreView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        ProgressBar progress = new ProgressBar(context);
        int size = (int) (20 * density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = (int) (8 * density);
        layout.addView(progress, lp);
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadMoreStatus == LOAD_MORE_FAIL) {
                    requestLoadMore();
                }
            }
        });
        return layout;
    }

    private void updateLoadMoreView() {
        if (mLoadMoreView == null) {
            return;
        }
        LinearLayout layout = (LinearLayout) mLoadMoreView;
        View progress = layout.getChildAt(0);
        TextView text = (TextView) layout.getChildAt(1);
        switch (mLoadMoreStatus) {
            case LOAD_MORE_FAIL:
                progress.setVisibility(View.GONE);
                text.setText("加载失败，请点我重试");
                break;
            case LOAD_MORE_END:
                progress.setVisibility(View.GONE);
                text.setText("没有更多数据");
                break;
            default:
                progress.setVisibility(View.VISIBLE);
                text.setText("正在加载中...");
                break;
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        if (dataPosition - mData.size() < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /** View type of a data row; one type unless a subclass says otherwise. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                detach(mHeaderLayout);
                return createBaseViewHolder(mHeaderLayout);
            case FOOTER_VIEW:
                detach(mFooterLayout);
                return createBaseViewHolder(mFooterLayout);
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                return createBaseViewHolder(mEmptyLayout);
            case LOADING_VIEW:
                return createBaseViewHolder(createLoadMoreView(mContext));
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return createBaseViewHolder(view);
    }

    /**
     * The holder is always a plain BaseViewHolder cast to K, so an adapter typed with a holder
     * subclass must override this method. The library instead builds K by reflection.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        holder.setAdapter(this);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                mLoadMoreView = holder.itemView;
                updateLoadMoreView();
                if (mLoadMoreStatus == LOAD_MORE_DEFAULT) {
                    requestLoadMore();
                }
                break;
            default:
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int layoutPosition = holder.getLayoutPosition();
                            if (mOnItemClickListener != null && layoutPosition != RecyclerView.NO_POSITION) {
                                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                                        layoutPosition - getHeaderLayoutCount());
                            }
                        }
                    });
                }
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    // ---------------------------------------------------------------- callbacks

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
