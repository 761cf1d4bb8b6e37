/*
 * Base for screens with a shared title bar: after super.onCreate it finds the title text, the left
 * image and the right image and text, and wires all three clickable views to one listener. The
 * listener dispatches by view id to overridable hooks, where the left image finishes the screen by
 * default and the right hooks do nothing. The setters let subclasses change the title bar at any
 * time; they skip the change when the view was not found.
 */
package com.bellator.haowawang.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * <p/>
 * 通用的Titlebar
 * <p/>
 * 左侧:图片
 * <p/>
 * 中间:文字
 * <p/>
 * 右侧:图片 文字
 */
public abstract class ActionBarActivity extends BaseActivity {
    /**
     * Filled in onCreate; stays null if the layout has no title_text view, which is why setTitle
     * checks for null.
     */
    TextView mTitleTV;
    // 标题栏的左上角
    ImageView mLeftIV;
    // 标题栏的右侧文字区域
    TextView mRightTV;
    // 标题栏的右侧图片区域
    ImageView mRightIV;

    /**
     * A single listener shared by all three title bar views; it picks the hook from the view id,
     * and the casts match the view types looked up in onCreate.
     */
    private View.OnClickListener mActionBarItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_titlebar_left:
                    onClickLeftImage((ImageView) v);
                    break;
                case R.id.iv_titlebar_right:
                    onClickRightImage((ImageView) v);
                    break;
                case R.id.tv_titlebar_right:
                    onClickRightText((TextView) v);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up right after super.onCreate, so the title bar ids must already be in the
        // content view by then, or the setOnClickListener calls below throw on a null view.
        mTitleTV = (TextView) findViewById(R.id.title_text);
        // 标题栏的左上角
        mLeftIV = (ImageView) findViewById(R.id.iv_titlebar_left);
        // 标题栏的右侧文字区域
        mRightTV = (TextView) findViewById(R.id.tv_titlebar_right);
        // 标题栏的右侧图片区域
        mRightIV = (ImageView) findViewById(R.id.iv_titlebar_right);

        mLeftIV.setOnClickListener(mActionBarItemClickListener);
        mRightTV.setOnClickListener(mActionBarItemClickListener);
        mRightIV.setOnClickListener(mActionBarItemClickListener);
        // Sets the default back icon; a subclass can replace it by calling setLeftImage after
        // super.onCreate.
        mLeftIV.setImageResource(R.drawable.dx2_back);
    }

    /**
     * 配置 ActionBar左侧图片
     *
     * @param resId
     */
    public void setLeftImage(@DrawableRes int resId) {
        if (mLeftIV != null) {
            mLeftIV.setImageResource(resId);
        }
    }

    public void setTitle(String title) {
        if (mTitleTV != null) {
            mTitleTV.setText(title);
        }
    }

    /**
     * 配置 ActionBar右侧图片
     *
     * @param resId
     */
    public void setRightImage(@DrawableRes int resId) {
        if (mRightIV != null) {
            mRightIV.setImageResource(resId);
        }
    }

    /**
     * 设置右上文字
     * @param rightText
     */
    public void setRightText(String rightText) {
        if (mRightTV != null) {
            mRightTV.setText(rightText);
        }
    }

    /**
     * 覆写改方法响应左侧图片的按钮,默认是finish
     *
     * @param titlebar_left_iv
     */
    public void onClickLeftImage(ImageView titlebar_left_iv) {
        finish();
    }

    /**
     * 覆写改方法响应右侧图片的按钮
     *
     * @param titlebar_right_iv
     */
    public void onClickRightImage(ImageView titlebar_right_iv) {
    }

    /**
     * 覆写改方法响应右侧文字的按钮
     *
     * @param titlebar_right_tv
     */
    public void onClickRightText(TextView titlebar_right_tv) {
    }
}
