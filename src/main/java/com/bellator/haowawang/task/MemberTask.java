/*
 * Searches customers by keyword for the current user's master id on a background thread. The raw
 * JSON reply goes to listeners as a "member_list_data" event on the event bus. An empty reply, or
 * a reply arriving after the activity has finished, fires no event.
 */
package com.bellator.haowawang.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMember;

public class MemberTask extends BaseTask{

    private String tag = "MemberTask";

    public MemberTask(Context mContext) {
        super(mContext);
    }

    /**
     * class:搜索客户
     */

    public void getMemberIdFromList(String keyword) {
        // This entry point always shows the progress dialog; how the task is executed is left to
        // TaskUtils.
        TaskUtils.executeAsyncTask(new MemberSearchTask(true), keyword);
    }

    class MemberSearchTask extends AsyncTask<String, Void, String> {
        private boolean showDialog;

        public MemberSearchTask(boolean showDialog) {
            this.showDialog = showDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showDialog) {
                DialogUtil.showDialog(mContext, "搜索中...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // userInfo, inherited from BaseTask, must be set before the search, and the last two
            // arguments are "1" and Integer.MAX_VALUE as the string "2147483647".
            return OkHttpUtilMember.searchMemberList(params[0], userInfo.getMaster_id(),"1",Integer.MAX_VALUE+"");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "MemberSearchTask:" + result);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleMemberSearchList(result);
            }
        }
    }
    /**
     * 搜索客户返回结果
     */
    private void handleMemberSearchList(String result) {
        // mContext is cast to Activity, so the task must be created with an Activity context.
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            LogUtil.d(tag, "handleMemberSearchList:" + result);
            eventBus.fireEvent("member_list_data", result);
        }
    }
}
