/*
 * Base for background tasks that can show a loading dialog, run the subclass's work, then close
 * the dialog and forward any non-empty string result onto the injected event bus under the name
 * held in event. The constructors chain, so injection always runs before the context and flags are
 * set.
 */
package com.bellator.haowawang.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

/**
 * AyncTask封装
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Void, String> {
    @Inject
    protected EventBus eventBus;
    protected  Context mContext;
    private String loadingText;
    protected boolean showDialog;
    /**
     * Not assigned in this class; handleReturnData fires whatever name it holds when a result
     * arrives.
     */
    protected String event;
    private String tag = "BaseAsyncTask";

    public BaseAsyncTask(Context context){
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        mContext = context;
    }
    public BaseAsyncTask(Context context,boolean isShow){
        this(context);
        this.showDialog = isShow;
    }
    public BaseAsyncTask(Context context,boolean isShow, String text) {
         this(context,isShow);
        loadingText = text;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only when the two- or three-argument constructor asked for it.
        if (showDialog)
            CustomDialogUtils.showLoadingDialog(mContext,loadingText);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissed even when showDialog is false; an empty or null result is dropped without
        // firing an event.
        CustomDialogUtils.dismissLoadingDialog();
        if (!StringUtils.isEmpty(s))
            handleReturnData(s);
    }

    protected synchronized void handleReturnData(String data) {
        LogUtil.d(tag,"handleReturnData:"+data);
        eventBus.fireEvent(event, data);
    }
    /**
     * Undoes the injection done in the constructor.
     */
    public void unInjectUtil(){
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
    }
}
