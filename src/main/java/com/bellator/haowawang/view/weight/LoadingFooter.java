/*
 * Shows a footer for a paging list in one of four states. setState sets the view's visibility and
 * text, and getState returns the last state set.
 */
package com.bellator.haowawang.view.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.haowawang.R;

/**
 * RecyclerView 的加载更多底部栏：正常（不显示）、加载中、没有更多、网络错误（点击重试）四种状态
 */
public class LoadingFooter extends FrameLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private View mContent;
    private ProgressBar mProgress;
    private TextView mText;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 作为列表底部时占满整行
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.loading_footer, this);
        mContent = findViewById(R.id.footer_loading);
        mProgress = (ProgressBar) findViewById(R.id.pb_footer);
        mText = (TextView) findViewById(R.id.tv_footer);
        // Starts hidden, so the footer takes no space until loading begins.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Each visible state sets both the progress visibility and the text, so the result does
        // not depend on the state before it.
        switch (state) {
            case Loading:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mText.setText(R.string.loading);
                break;
            case TheEnd:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mText.setText(R.string.loading_nomore);
                break;
            case NetWorkError:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mText.setText(R.string.loading_failed);
                break;
            case Normal:
            default:
                // Hides the whole content block; the progress bar and text keep their old values
                // until another state sets them.
                mContent.setVisibility(View.GONE);
                break;
        }
    }
}
