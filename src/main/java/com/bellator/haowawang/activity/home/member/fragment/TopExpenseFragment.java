/*
 * Shows a member's highest-expense list as a page inside the member detail screen. onCreate takes
 * the host activity, builds the adapter and starts TopExpenseTask with the member id and the
 * master id before any view exists. onActivityCreated later finds the views, adds a header row and
 * attaches that same adapter to the list. The task shows a loading dialog, fetches the response
 * string off the main thread, then dismisses the dialog and passes any non-empty response to
 * handleMemberTopExpense. That method parses the response and either reveals the empty-state text
 * or fills the adapter.
 */
package com.bellator.haowawang.activity.home.member.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.member.MemBerDetailActivity;
import com.bellator.haowawang.adapter.member.MemTopExpenseAdapter;
import com.bellator.haowawang.data.member.MemberTopExpense;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMember;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 会员详情 最高消费PAGER
 */
public class TopExpenseFragment extends BaseFragment {

    private String tag = TopExpenseFragment.class.getSimpleName();

    private MemTopExpenseAdapter mTopExpenseAdapter;
    private MemBerDetailActivity mMemBerDetailActivity;
    private TextView empty_text;
    private ListView lv_member_topexpense;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // The host must be a MemBerDetailActivity, because the cast throws otherwise; its member
        // id is read on the next lines.
        mMemBerDetailActivity = (MemBerDetailActivity) getActivity();
        // The adapter is created here rather than alongside the views, so it already exists when
        // the request started on the next line delivers data.
        mTopExpenseAdapter = new MemTopExpenseAdapter(mMemBerDetailActivity);
        // The argument order matters: doInBackground reads params[0] as the member id and
        // params[1] as the master id.
        new TopExpenseTask().execute(mMemBerDetailActivity.getMember_id(), userInfo.getMaster_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_member_topexpense, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated");
        empty_text = (TextView) getView().findViewById(R.id.empty_text);
        lv_member_topexpense = (ListView) getView().findViewById(R.id.lv_member_topexpense);
        // The header is added before setAdapter, which older ListView versions require. It
        // occupies position 0, so adapter rows start at list position 1.
        View header = LayoutInflater.from(mMemBerDetailActivity).inflate(R.layout.member_topexpense_header,null);
        lv_member_topexpense.addHeaderView(header);
        lv_member_topexpense.setAdapter(mTopExpenseAdapter);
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

    class TopExpenseTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in onPostExecute only while the activity is still running.
            DialogUtil.showDialog(mMemBerDetailActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilMember.getMemberTopGoodsList(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity has finished by the time the response arrives, no dialog or view
            // work is done at all.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "TopExpenseTask:" + result);
                // A null or empty response is ignored, so the list keeps its previous contents and
                // empty_text keeps its current visibility.
                if (!StringUtils.isEmpty(result)) {
                    handleMemberTopExpense(result);
                }
            }
        }
    }

    /**
     * A null or empty data list shows empty_text. Any other list replaces the adapter's contents
     * and hides empty_text, so a later empty response still switches back to the empty state.
     */
    public void handleMemberTopExpense(String result) {
        MemberTopExpense mMemberTopExpense = FastJsonUtil.model(result, MemberTopExpense.class);
        List<MemberTopExpense.DataBean> list = mMemberTopExpense.getData();
        if(CollectionUtils.isEmpty(list)){
            empty_text.setVisibility(View.VISIBLE);
        }else{
            empty_text.setVisibility(View.GONE);
            mTopExpenseAdapter.setList(list);
            // Without this notify, the ListView would keep drawing the old rows after setList.
            mTopExpenseAdapter.notifyDataSetChanged();
        }
    }
}
