/*
 * Runs a member search against the server for the typed text and lists the matches, opening a
 * member's detail screen on tap. Typing is debounced: each edit reposts delayRun one second later,
 * which calls searchContentMethod, while clearing the box cancels any running search and empties
 * the list. searchContentMethod stores new terms in the shared search history, per worker and per
 * fast-food mode. It then replaces any running MemberSearchTask with a new one, whose JSON result
 * handleMemberSearchList parses into the adapter. Text passed in by the caller is searched at once
 * with a progress dialog.
 */
package com.bellator.haowawang.activity.home.member;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.market.MarketQRCodeActivity;
import com.bellator.haowawang.adapter.member.MemberSearchAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.member.MemberSearchList;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.db.SearchSQLiteOpenHelper;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMember;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MemBerSearchActivity extends BaseActivity implements View.OnClickListener {

    private String tag = "MemBerSearchActivity";
    private Context context;
    private OrderApplication application;
    /**
     * Same history helper the list screen reads, taken from OrderApplication.
     */
    private SearchSQLiteOpenHelper helper;
    private MemberSearchAdapter mMemberSearchAdapter;
    private InputMethodManager mInputMethodManager;

    @InjectView(id = R.id.et_member_search)
    EditText et_member_search;
    @InjectView(id = R.id.lv_membersearch_list)
    ListView lv_membersearch_list;
    @InjectView(id = R.id.member_search_cancel)
    Button member_search_cancel;

    @InjectView(id = R.id.empty_ll)
    LinearLayout empty_ll;
    /**
     * Debounced search without a progress dialog, posted from afterTextChanged.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            searchContentMethod(false);
        }
    };

    /**
     * Latest search task; a new search or an emptied box cancels it while it runs, and a cancelled
     * AsyncTask never reaches onPostExecute, so a replaced task's result is not shown.
     */
    private MemberSearchTask mMemberSearchTask;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_member_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        empty_ll.setVisibility(View.GONE);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        context = this;
        application = (OrderApplication) getApplication();
        // Null or empty when opened from the list screen's search box, which passes no extra.
        String search_content = getIntent().getStringExtra("extra_searcha_content");
        // setText runs before the TextWatcher is attached, so it starts no debounce; the prefilled
        // text is searched at the end of init instead.
        et_member_search.setText(search_content);
        helper = application.getmSearchHelper();
        mMemberSearchAdapter = new MemberSearchAdapter(context);
        lv_membersearch_list.setAdapter(mMemberSearchAdapter);
        lv_membersearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list directly; the detail screen is
                // opened with request code 9.
                MemberSearchList.DataBean.ListBean mListBean = mMemberSearchAdapter.getLists().get(position);
                if (mListBean != null) {
                    startActivityForResult(new Intent(context, MemBerDetailActivity.class).putExtra("extra_member_id", mListBean.getId()), 9);
                }
            }
        });
        et_member_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    // Cancelling stops the task's onPostExecute, so stale results do not refill
                    // the list just cleared.
                    if (mMemberSearchTask != null && mMemberSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mMemberSearchTask.cancel(true);
                    }
                    mMemberSearchAdapter.clearData();
                    empty_ll.setVisibility(View.VISIBLE);
                } else {
                    empty_ll.setVisibility(View.GONE);
                    // Removing the pending run first restarts the one-second wait on each
                    // keystroke, so typing "abc" quickly sends one search for "abc" rather than
                    // three.
                    if (delayRun != null) {
                        handler.removeCallbacks(delayRun);
                    }
                    handler.postDelayed(delayRun, 1000);
                }
            }
        });
        member_search_cancel.setOnClickListener(this);
        // With no prefilled text the soft keyboard is toggled after 100 ms so the user can type;
        // otherwise the text is searched right away with the dialog.
        if (StringUtils.isEmpty(search_content)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//切换输入法显示
                }
            }, 100);
        } else {
            searchContentMethod(true);
        }
    }

    protected void searchContentMethod(boolean showDialog) {
        // The box is re-read here because the empty-text path does not remove a pending delayRun,
        // which can still fire after the text was cleared and then only shows the empty view.
        final String searchContent = et_member_search.getText().toString();

        if (StringUtils.isEmpty(searchContent)) {
            empty_ll.setVisibility(View.VISIBLE);
        } else {
            empty_ll.setVisibility(View.GONE);
            // A term is added to history only if hasRecord finds no match for this worker and
            // type; the timestamp is in seconds, matching the list screen's 30-day cutoff.
            boolean hasData = false;
            if (BooleanConfig.isFastFood(this)) {
                hasData = helper.hasRecord(searchContent, userinfo.getWorker_num(), "member_fast");
            } else {
                hasData = helper.hasRecord(searchContent, userinfo.getWorker_num(), "member");
            }
            if (!hasData) {
                if (BooleanConfig.isFastFood(this)) {
                    helper.addRecord(searchContent, "member_fast", (System.currentTimeMillis() / 1000) + "", userinfo.getWorker_num());
                } else {
                    helper.addRecord(searchContent, "member", (System.currentTimeMillis() / 1000) + "", userinfo.getWorker_num());
                }
            }
            if (mMemberSearchTask != null && mMemberSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
                mMemberSearchTask.cancel(true);
            }
            mMemberSearchTask = new MemberSearchTask(showDialog);
            mMemberSearchTask.execute(searchContent);
        }
    }

    /**
     * Opens MarketQRCodeActivity with market_type 1, the same target as the list screen's
     * recommend card.
     */
    public void recommendcard(View v) {
        Intent intent = new Intent(this, MarketQRCodeActivity.class);
        intent.putExtra("market_type", 1);
        startActivity(intent);
    }

    /**
     * Only the cancel button uses this listener. Clearing the text also fires afterTextChanged
     * with empty input, which cancels a running search and shows the empty view.
     */
    @Override
    public void onClick(View v) {
        et_member_search.setText("");
        mMemberSearchAdapter.clearData();
    }

    /**
     * Fetches the member list for one term off the main thread and hands the raw response string
     * to handleMemberSearchList.
     */
    class MemberSearchTask extends AsyncTask<String, Void, String> {

        private boolean showDialog;

        public MemberSearchTask(boolean showDialog) {
            this.showDialog = showDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the prefilled search from init shows the dialog; debounced searches run without
            // it.
            if (showDialog) {
                DialogUtil.showDialog(context, "搜索中...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            LogUtil.d(tag, "doInBackground");
            // Sends the term and the worker's master id with the fixed arguments "1" and
            // Integer.MAX_VALUE as text, "2147483647".
            return OkHttpUtilMember.searchMemberList(params[0], userinfo.getMaster_id(), "1", Integer.MAX_VALUE + "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "onPostExecute:" + result);
            // Dismissed whether or not this task showed the dialog; an empty result leaves the
            // list as it was.
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleMemberSearchList(result);
            }
        }
    }

    public void handleMemberSearchList(String result) {
        // The result arrives after the network call, so the activity may have finished meanwhile;
        // its views are then left alone.
        if (!CommonUtils.isActivityFinished(this)) {
            MemberSearchList mMemberSearchList = FastJsonUtil.model(result, MemberSearchList.class);
            MemberSearchList.DataBean mDataBean = mMemberSearchList.getData();
            // A response without data leaves the adapter's current list and the empty view
            // unchanged.
            if (mDataBean != null) {
                List<MemberSearchList.DataBean.ListBean> lists = mDataBean.getList();
                mMemberSearchAdapter.setLists(lists);
                mMemberSearchAdapter.notifyDataSetChanged();
                if (lists.size() > 0) {
                    empty_ll.setVisibility(View.GONE);
                } else {
                    empty_ll.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
