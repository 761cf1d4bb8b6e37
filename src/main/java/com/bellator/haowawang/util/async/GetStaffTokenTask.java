/*
 * Fetches a staff token on a background thread and, back on the UI thread, parses the JSON reply
 * into RedToken and records the outcome under the "token" preference. On success it stores the
 * token itself; two known error codes store "-1" or "-2".
 */
package com.bellator.haowawang.util.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bellator.haowawang.data.redpacket.RedToken;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

public class GetStaffTokenTask extends AsyncTask<String, Void, String> {

    private Context  context;
    private String   tag = "GetStaffTokenTask";

    public GetStaffTokenTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // Expects at least two parameters from execute(); fewer throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        return OkHttpUtilRed.getRestToken(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtil.e(tag, "result:" + result);
        // An empty reply is only logged and leaves the stored token as it was.
        if (!StringUtils.isEmpty(result)) {
            handleStaffToken(result);
        }
    }

    public void handleStaffToken(String result) {
        // Casts the context, so the task must be built with an Activity; nothing is stored once
        // that Activity is finished.
        if (!CommonUtils.isActivityFinished((Activity) context)) {
            RedToken mRedToken = FastJsonUtil.model(result, RedToken.class);
            RedToken.DataBean mDataBean = mRedToken.getData();
            if (mRedToken.isResult()) {
                if (mDataBean != null) {
                    PreferenceUtils.setPrefString(context, "token", mDataBean.getToken());
                }
            } else {
                if (mDataBean != null) {
                    // Any other error code leaves the preference untouched.
                    if ("MUST_VALIDATE_MOBILE".equalsIgnoreCase(mDataBean.getErr_no())) {
                        PreferenceUtils.setPrefString(context, "token", "-1");

                    } else if ("NOT_MASTER_ACCOUNT".equalsIgnoreCase(mDataBean.getErr_no())) {
                        PreferenceUtils.setPrefString(context, "token", "-2");

                    }
                }
            }
        }
    }

}
