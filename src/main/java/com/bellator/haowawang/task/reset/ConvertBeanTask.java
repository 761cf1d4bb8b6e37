/*
 * Runs one HTTP request off the main thread and publishes its reply on the shared EventBus.
 * onPreExecute may show a loading dialog, and doInBackground turns the first Param into a Result
 * holding the raw reply. onPostExecute closes the dialog, checks that the caller is still alive,
 * converts the JSON with Gson into the Param's convertType and fires it under the Param's event
 * name. Any failure before delivery ends the task quietly with only a debug log, so listeners get
 * nothing.
 */
package com.bellator.haowawang.task.reset;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import java.lang.ref.WeakReference;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.IocContainer;

/**
 * The default getResult always builds a plain Result, so a subclass that declares a Result subtype
 * as ChildResult must override getResult to produce that subtype.
 */
public class ConvertBeanTask<ChildParams extends Param, ChildResult extends Result>
        extends AsyncTask<ChildParams, Integer, ChildResult> {

    private static final String TAG = ConvertBeanTask.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Held weakly so a pending request does not keep a closed screen in memory; once it is
     * collected, the reply is dropped.
     */
    private WeakReference<Context> mContextRef;
    private EventBus mEventBus;
    private boolean mShowDialog;
    private String  mLoadingText;

    public ConvertBeanTask(Context context) {
        this(context, false);
    }

    public ConvertBeanTask(Context context, boolean showDialog) {
        this(context, showDialog, "");
    }

    public ConvertBeanTask(Context context, boolean showDialog, String loadingText) {
        // Looked up once at construction, so the container must already hold an EventBus by then.
        mEventBus = IocContainer.getShare().get(EventBus.class);
        mContextRef = new WeakReference<Context>(context);
        mShowDialog = showDialog;
        mLoadingText = loadingText;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ChildResult doInBackground(ChildParams... params) {
        Result r = null;
        try {
            // Any exception here, an empty params array included, leaves r null; onPostExecute
            // then only hides the dialog and returns.
            r = getResult(params);
            debugLog(r.eventName, "doInBackground", r.jsonResult);
        } catch (Exception e) {
            debugLog("error", "doInBackground", e.getMessage());
        }
        return (ChildResult) r;
    }

    protected Result getResult(ChildParams[] params) {
        // Only the first Param is used; any extra ones are ignored.
        ChildParams p = params[0];
        Result result = new Result();
        result.convertType = p.convertType;
        result.eventName = p.eventName;
        result.tag = p.tag;
        result.jsonResult = OkHttpUtil.okHttpFromMap(p.url, p.requestType, p.urlParams);
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoading();
    }
    
    public void showLoading(){
    	Context cxt = mContextRef.get();
        if (mShowDialog && null != cxt) {
            CustomDialogUtils.showLoadingDialog(cxt, StringUtils.isEmpty(mLoadingText) ? "加载中..." : mLoadingText, false);
        }
    }
    
    public void hideLoading(){
    	if (mShowDialog) {
            CustomDialogUtils.dismissLoadingDialog();
        }
    }

    @Override
    protected void onPostExecute(ChildResult r) {
        // Runs before every early return, so the dialog closes even when the reply is dropped.
        hideLoading();
        Context context = mContextRef.get();
        if (context == null) {
            debugLog(r == null ? null : r.eventName, "onPostExecute", "context is null and return");
            return;
        }

        if (r == null) {
            debugLog(null, "onPostExecute", "result is null and return");
            return;
        }
        
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                debugLog(r.eventName, "onPostExecute", "activity is finishing and return");
                return;
            }
        }

        if (r.eventName == null || r.eventName.isEmpty()) {
            debugLog(r.eventName, "onPostExecute", "eventName is null and return");
            return;
        }

        Object jsonObj;
        try {
            // A null convertType skips Gson and fires the raw text; Param's default of
            // String.class still goes through Gson.
            if (r.convertType != null) {
                jsonObj = new Gson().fromJson(r.jsonResult, r.convertType);
                fireEvent(r.eventName, jsonObj, r.tag);
            } else {
                fireEvent(r.eventName, r.jsonResult, r.tag);
            }
        } catch (Exception e) {
            // fall back to the raw json when conversion fails
            debugLog(r.eventName + "%error", "onPostExecute", e.getMessage());
            fireEvent(r.eventName, r.jsonResult, r.tag);
        }

    }

    protected void fireEvent(String eventName, Object jsonObj, Object tag) {
        // The private sentinel means no tag, so the untagged overload is used; any other value,
        // null included, goes out with the tagged overload.
        if (Param.TAG_SPACE.equals(tag)) {
            mEventBus.fireEvent(eventName, jsonObj);
        } else {
            mEventBus.fireEvent(eventName, jsonObj, tag);
        }
    }

    private void debugLog(String eventName, String nodeName, String log) {
        if (DEBUG) {
            Log.d(TAG, String.format("%s___%s: %s", eventName, nodeName, log));
        }
    }
}
