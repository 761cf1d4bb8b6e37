/*
 * Loads a member's expense records into a tab of MemBerDetailActivity. onCreate starts
 * MemberExpenseTask with the member id and master id, and the request runs off the main thread. A
 * non-empty response goes to handleMemberExpense. That method reports the record count to the
 * activity, writes the summed total into the list header, and fills the adapter. The header, list
 * and empty view are looked up in onActivityCreated, and the result handler writes into them.
 */
package com.bellator.haowawang.activity.home.member.fragment;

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
import com.bellator.haowawang.adapter.member.MemberExpenseAdapter;
import com.bellator.haowawang.data.member.MemberExpense;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMember;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ExpenseFragment extends BaseFragment {
    private String tag = "ExpenseFragment";

    private ListView lv_member_expense;
    private MemberExpenseAdapter mExpenseAdapter;
    private MemBerDetailActivity mMemBerDetailActivity;
    /**
     * Asking for Integer.MAX_VALUE rows on page 1 fetches the whole history in a single request.
     * Both values are sent as strings.
     */
    private int pageLimit = Integer.MAX_VALUE;// 调接口用，限制返回的条数
    private int page = 1;

    private TextView empty_text;
    private TextView headerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // The fragment must be hosted by MemBerDetailActivity, or this cast throws
        // ClassCastException.
        mMemBerDetailActivity = (MemBerDetailActivity) getActivity();
        mExpenseAdapter = new MemberExpenseAdapter(mMemBerDetailActivity);
        // 异步获取消费记录
        new MemberExpenseTask().execute(mMemBerDetailActivity.getMember_id(),userInfo.getMaster_id());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_member_expense, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated");
        empty_text = (TextView) getView().findViewById(R.id.empty_text);
        lv_member_expense = (ListView) getView().findViewById(R.id.lv_member_expense);
        // The header is added before setAdapter. Older Android versions require that order for
        // addHeaderView.
        View header = LayoutInflater.from(mMemBerDetailActivity).inflate(R.layout.member_expense_header, null);
        headerText=(TextView)header.findViewById(R.id.tv_expsense_header);
        lv_member_expense.addHeaderView(header);
        lv_member_expense.setAdapter(mExpenseAdapter);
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

    /**
     * 处理会员消费数据
     *
     * @param result
     */
    public void handleMemberExpense(String result) {
        // The response is dropped if the host activity has finished, so nothing is written into
        // views that are already gone.
        if (!CommonUtils.isActivityFinished(getActivity())) {
            MemberExpense mMemberExpense = FastJsonUtil.model(result, MemberExpense.class);
            MemberExpense.DataBean mDataBean = mMemberExpense.getData();
            if (mDataBean != null) {
                MemberExpense.DataBean.PagingBean mPagingBean = mDataBean.getPaging();
                // The tab receives the server's paging count, not the size of the returned list.
                mMemBerDetailActivity.initTabExpenseData(mPagingBean.getCount());
                //设置合计消费
                headerText.setText("合计消费:"+dealTotalCost(mDataBean.getList())+"元");
                List<MemberExpense.DataBean.ListBean> list = mDataBean.getList();
                // An empty list only shows the empty text, and the adapter is left as it was.
                if (CollectionUtils.isEmpty(list)) {
                    empty_text.setVisibility(View.VISIBLE);
                } else {
                    empty_text.setVisibility(View.GONE);
                    mExpenseAdapter.setList(list);
                    mExpenseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sums each record's final_price, parsed as a double, and returns 0 for an empty or null list.
     * Sums like 0.1 plus 0.2 come out as 0.30000000000000004, so the total is passed through
     * MathUtil.getBigDecimalScale with scale 2.
     */
    private double dealTotalCost(List<MemberExpense.DataBean.ListBean> list) {
        double total=0;
        if(!CollectionUtils.isEmpty(list)){
            for(MemberExpense.DataBean.ListBean mListBean:list){
                double p=Double.parseDouble(mListBean.getFinal_price());
                total+=p;
            }
        }
        return MathUtil.getBigDecimalScale(total,2);
    }


    class MemberExpenseTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the member id and params[1] is the master id, in the order onCreate
            // passes them.
            return OkHttpUtilMember.getMemberRecordList(params[0],params[1], page + "", pageLimit + "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "MemberExpenseTask:" + result);
            // An empty or null response is ignored, and the list keeps its current contents.
            if (!StringUtils.isEmpty(result)) {
                handleMemberExpense(result);
            }
        }
    }
}
