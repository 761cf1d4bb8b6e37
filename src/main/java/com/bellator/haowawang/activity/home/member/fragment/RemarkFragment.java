/*
 * Shows a member's remarks in a tab of MemBerDetailActivity and lets the user add a new one.
 * onCreate loads the list with MemberRemarkTask, and handleMemberMark reports the count to the
 * activity and fills the adapter. The add button opens an edit dialog. Non-empty text is sent by
 * MemberRemarkSubmitTask, which shows a progress dialog for the submit. On any non-empty response
 * it toasts the server message and starts a new MemberRemarkTask, so the list is reloaded after
 * each submit. Both tasks skip their result if the activity has finished.
 */
package com.bellator.haowawang.activity.home.member.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.member.MemBerDetailActivity;
import com.bellator.haowawang.adapter.member.MemberMarkAdapter;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.member.MemberMark;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.RandomUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMember;

import java.util.List;

import net.duohuo.dhroid.dialog.DialogCallBack;

import org.apache.commons.collections4.CollectionUtils;

public class RemarkFragment extends BaseFragment implements View.OnClickListener {
    private String tag = "RemarkFragment";
    private ListView lv_member_mark;
    private ImageView bt_member_mark;
    private MemberMarkAdapter mMemberMarkAdapter;
    /**
     * Page 1 with an Integer.MAX_VALUE limit returns every remark in one request.
     */
    private int pageLimit = Integer.MAX_VALUE;// 调接口用，限制返回的条数
    private int page = 1;
    private MemBerDetailActivity mMemBerDetailActivity;
    private LayoutInflater mLayoutInflater;

    private TextView empty_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // The host must be MemBerDetailActivity, or this cast throws ClassCastException.
        mMemBerDetailActivity = (MemBerDetailActivity) getActivity();
        mMemberMarkAdapter = new MemberMarkAdapter(mMemBerDetailActivity);
        // This inflater is kept to build the edit dialog's layout later, in
        // showDialogMemberMarkEdit.
        mLayoutInflater = LayoutInflater.from(mMemBerDetailActivity);
        //异步调用数据
        new MemberRemarkTask().execute(mMemBerDetailActivity.getMember_id(),userInfo.getMaster_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_member_remark, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated");
        empty_text = (TextView) getView().findViewById(R.id.empty_text);
        lv_member_mark = (ListView) getView().findViewById(R.id.lv_member_mark);
        bt_member_mark = (ImageView) getView().findViewById(R.id.bt_member_mark);
        // The fragment is the listener for this one view only, which is why onClick does not check
        // the view id.
        bt_member_mark.setOnClickListener(this);
        lv_member_mark.setAdapter(mMemberMarkAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");

    }

    @Override
    public void onClick(View v) {
        // "备注" becomes the dialog title and "填写你的备注" the input hint.
        showDialogMemberMarkEdit("备注", "填写你的备注");
    }

    /**
     * 处理会员备注数据
     *
     * @param result
     */
    public void handleMemberMark(String result) {
        // The finished-activity check is done by MemberRemarkTask before it calls this method.
        MemberMark mMemberMark = FastJsonUtil.model(result, MemberMark.class);
        MemberMark.DataBean mDataBean = mMemberMark.getData();
        if (mDataBean != null) {
            MemberMark.DataBean.PagingBean mPagingBean = mDataBean.getPaging();
            // The tab receives the server's paging count, not the size of the returned list.
            mMemBerDetailActivity.initTabMarkData(mPagingBean.getCount());
            List<MemberMark.DataBean.ListBean> list = mDataBean.getList();
            // An empty list only shows the empty text. The adapter keeps whatever it held before.
            if (CollectionUtils.isEmpty(list)) {
                empty_text.setVisibility(View.VISIBLE);
            } else {
                empty_text.setVisibility(View.GONE);
                mMemberMarkAdapter.setList(list);
                mMemberMarkAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 填写备注
     *
     * @param message
     */
    public void showDialogMemberMarkEdit(String title, String message) {
        //备注输入界面
        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        // The input is a single-line plain-text field.
        dialog_et.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog_et.setHint(message);

        mMemBerDetailActivity.showDialogCustom(mMemBerDetailActivity, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                // Only the positive button acts, and any other button leaves the dialog result
                // unused.
                if (DialogInterface.BUTTON_POSITIVE == what) {//点击确定提交新增备注
                    // Empty text is refused with a toast and nothing is sent.
                    if (StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        ToastUtil.showToast(mMemBerDetailActivity, R.string.mark_empty);
                    } else {
                        // The arguments are member id, master id, an 18-character random string
                        // from RandomUtil, and the remark text. The submit task passes them to
                        // addMemberMark in that order.
                        new MemberRemarkSubmitTask().execute(mMemBerDetailActivity.getMember_id(), userInfo.getMaster_id(), RandomUtil.generateString(18), dialog_et.getEditableText().toString());
                    }
                }
            }
        });
    }

    /*提交会员备注任务*/
    class MemberRemarkSubmitTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The "提交中" progress dialog stays up until onPostExecute dismisses it.
            DialogUtil.showDialog(mMemBerDetailActivity, "提交中");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilMember.addMemberMark(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // mContext is cast to Activity for the check, and the result is handled only if that
            // activity has not finished.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "MemberRemarkSubmitTask:" + result);
                if (!StringUtils.isEmpty(result)) {
                    BaseBean mBaseBean = FastJsonUtil.model(result, BaseBean.class);
                    // The server's message is toasted as returned, whether the add succeeded or
                    // not.
                    ToastUtil.showToast(mMemBerDetailActivity, mBaseBean.getMsg());
                    // After any non-empty response the list is reloaded from page 1, so a new
                    // remark appears without the user leaving the tab.
                    new MemberRemarkTask().execute(mMemBerDetailActivity.getMember_id(),userInfo.getMaster_id());
                }
            }

        }
    }

    /*会员备注*/
    class MemberRemarkTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the member id and params[1] is the master id.
            return OkHttpUtilMember.getMemberMarkList(params[0],params[1], page + "", pageLimit + "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                // A dialog shown by the submit task is also dismissed here, after the reload
                // finishes.
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "MemberDetailTask:" + result);
                // An empty or null response leaves the list as it is.
                if (!StringUtils.isEmpty(result)) {
                    handleMemberMark(result);
                }
            }

        }
    }
}
