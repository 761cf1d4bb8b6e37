/*
 * Wraps a plain Dialog in a fluent builder. create applies the CommonDialogStyle theme,
 * setContentView supplies the layout, and the setters adjust text, window size, gravity and
 * background before show. Views are looked up in mDialogView, so setContentView must come before
 * setText, findViewById or the auto-close helpers. The click listener is attached to clickable
 * views with an id by whichever of setContentView or setOnClickListener runs once both a view and
 * a listener exist. dismiss releases the wrapped dialog, after which show and hide do nothing.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.haowawang.R;

public class CommonDialog {

    private Dialog mDialog;
    private OnClickListener mClickListener;
    private View mDialogView;


    /**
     * The constructor is private, so instances come only from create, which always supplies the
     * CommonDialogStyle theme.
     */
    private CommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        mDialog = new Dialog(context, themeResId);
    }

    public static CommonDialog create(Context context) {
        return new CommonDialog(context, R.style.CommonDialogStyle);
    }

    /**
     * This delegates through the fragment's context, so the fragment must be attached when it is
     * called.
     */
    public static CommonDialog create(Fragment fragment) {
        return create(fragment.getContext());
    }


    public CommonDialog setContentView(@LayoutRes int layoutResID) {
        mDialog.setContentView(layoutResID);
        // With a layout id, the decor view becomes the search root, so needClick and findViewById
        // cover the whole window tree and not just the inflated layout.
        mDialogView = mDialog.getWindow().getDecorView();
        if (mClickListener != null) {
            needClick(mDialogView);
        }
        return this;
    }

    public CommonDialog setContentView(View view) {
        mDialogView = view;
        mDialog.setContentView(view);
        if (mClickListener != null) {
            needClick(view);
        }
        return this;
    }


    public CommonDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mDialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean is) {
        mDialog.setCanceledOnTouchOutside(is);
        return this;
    }

    /**
     * EditText is checked first because it is also a TextView; for an edit field, the cursor then
     * moves to the end of the new text. Ids of other view types are ignored silently.
     */
    public CommonDialog setText(@IdRes int tId, CharSequence text) {
        View view = findViewById(tId);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText(text);
            editText.setSelection(editText.length());
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public CommonDialog setTextColor(@IdRes int tId, @ColorInt int color) {
        View view = findViewById(tId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public CommonDialog setText(@IdRes int tId, CharSequence text, @ColorInt int color) {
        View view = findViewById(tId);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTextColor(color);
            editText.setText(text);
            editText.setSelection(editText.length());
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextColor(color);
            tv.setText(text);
        }
        return this;
    }

    public CommonDialog setTextSize(@IdRes int tId, float size) {
        View view = findViewById(tId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextSize(size);
        }
        return this;
    }


    /**
     * Each window setter reads the current attributes, changes one field and writes them back, so
     * width, height and gravity calls can be chained in any order without undoing each other.
     */
    public CommonDialog setWidth(int width) {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = width;
        mDialog.getWindow().setAttributes(lp);
        return this;
    }

    public CommonDialog setHeight(int height) {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.height = height;
        mDialog.getWindow().setAttributes(lp);
        return this;
    }

    public CommonDialog setGravity(int gravity) {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = gravity;
        mDialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * A null listener is ignored, so this cannot clear a listener that was set earlier.
     */
    public CommonDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
        return this;
    }


    public CommonDialog setBackgroundDrawableResource(Drawable drawable) {
        mDialog.getWindow().setBackgroundDrawable(drawable);
        return this;
    }


    public CommonDialog setBackgroundDrawableResource(@DrawableRes int resId) {
        mDialog.getWindow().setBackgroundDrawableResource(resId);
        return this;
    }

    /**
     * The result is cast to whatever type the caller expects; a wrong type fails with
     * ClassCastException at the call site.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return mDialogView.findViewById(id);
    }


    /**
     * This covers the case where the content was set first. If it was not, mDialogView is still
     * null and needClick returns at once, leaving setContentView to do the wiring later.
     */
    public CommonDialog setOnClickListener(OnClickListener onClickListener) {
        mClickListener = onClickListener;
        if (mClickListener != null) {
            needClick(mDialogView);
        }
        return this;
    }


    /**
     * A view holds only one click listener, so this method and needClick overwrite each other, and
     * whichever runs later decides what the view does.
     */
    public CommonDialog setAutoCallFinishOfId(@IdRes int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        callFinishMethod(mDialog.getContext());
                    }
                }
            });
        }
        return this;
    }

    /**
     * Climbs the ContextWrapper chain until it reaches an Activity, then dismisses and finishes
     * that Activity. A Dialog built with a theme holds a ContextThemeWrapper around the given
     * context, so when that context is the Activity, the second call does the work. If no Activity
     * is found, nothing happens, not even dismiss.
     */
    private void callFinishMethod(Context context) {
        if (context instanceof Activity) {
            dismiss();
            ((Activity) context).finish();
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            callFinishMethod(baseContext);
        }
    }


    public CommonDialog setAutoCancelOfId(@IdRes int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return this;
    }


    public CommonDialog show() {
        if (mDialog != null) {
            mDialog.show();
        }
        return this;
    }

    /**
     * Unlike dismiss, hide keeps the dialog and its views, so show can display it again.
     */
    public CommonDialog hide() {
        if (mDialog != null) {
            mDialog.hide();
        }
        return this;
    }

    /**
     * Drops the dialog, its view root and the listener. After this, show, hide and dismiss are
     * no-ops, so a fresh instance from create is needed to show the dialog again.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            mDialogView = null;
            mClickListener = null;
        }
    }

    /**
     * Walks the tree depth-first, wiring every child before the group itself; a null view ends the
     * walk.
     */
    private void needClick(View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vGroup = (ViewGroup) view;
                int count = vGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = vGroup.getChildAt(i);
                    needClick(v);
                }
            }
            setViewClick(view);
        }
    }

    private void setViewClick(View view) {
        // Only views with an id qualify. Non-clickable containers are skipped.
        if (view.getId() > View.NO_ID && view.isClickable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are checked at click time because dismiss may have cleared them
                    // while old views still hold this listener.
                    if (mClickListener != null && mDialog != null) {
                        mClickListener.onDialogClick(v, CommonDialog.this);
                    }
                }
            });
        }
    }


    public interface OnClickListener {
        void onDialogClick(View view, CommonDialog dialog);
    }
}
