/*
 * Shows one member's header details and three tabbed fragments for remarks, expense records and
 * top expenses. The member id comes from the launching Intent and the master id from the logged-in
 * user. Both go to a background task that runs on every resume, fetches the member detail, and
 * fills the header through handleMemberDetail. The name and balance from that reply are kept for
 * the recharge screen. The tab count setters write into the custom tab views found by the same
 * position constants used to build the tabs.
 */
package com.bellator.haowawang.activity.home.member;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.member.fragment.ExpenseFragment;
import com.bellator.haowawang.activity.home.member.fragment.RemarkFragment;
import com.bellator.haowawang.activity.home.member.fragment.TopExpenseFragment;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.member.MemberDetail;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMember;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MemBerDetailActivity extends BaseActivity {


    /**
     * Each value is both a tab position and a page index, so it must match the order in which
     * pages are added below.
     */
    public final static int MEMBER_REMARK = 0;
    public final static int MEMBER_EXPENSE = 1;
    public final static int MEMBER_TOPEXPENSE = 2;

    private String tag = "MemBerDetailActivity";
    private Context context;

    @InjectView(id = R.id.tv_member_level)
    TextView tv_member_level;

    @InjectView(id = R.id.tv_member_name)
    TextView tv_member_name;

    @InjectView(id = R.id.tv_member_phone)
    TextView tv_member_phone;

    @InjectView(id = R.id.tv_member_balance)
    TextView tv_member_balance;

    @InjectView(id = R.id.tv_member_cardno)
    TextView tv_member_cardno;

    @InjectView(id = R.id.tv_member_integral)
    TextView tv_member_integral;


    @InjectView(id = R.id.member_viewpager)
    ViewPager mViewPager;

    @InjectView(id = R.id.member_viewpagertab)
    SmartTabLayout mSmartTabLayout;

    private LayoutInflater inflater;

    private Resources res;

    @InjectView(id = R.id.tv_member_recharge)
    TextView tv_member_recharge;

    /**
     * member_name and member_remain stay null until the first detail reply arrives; the recharge
     * screen receives whatever they hold when it opens.
     */
    private String member_id;
    private String master_id;
    private String member_name;
    private String member_remain;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_member_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    public String getMember_id() {
        return member_id;
    }

    public void toMemberRechargeActivity() {

        // Opened for a result with request code 22, together with the member's id, name and
        // balance.
        startActivityForResult(new Intent(mContext, MemberRechargeActivity.class)
                .putExtra("extra_member_id", member_id)
                .putExtra("extra_member_name", member_name)
                .putExtra("extra_member_remain", member_remain), 22);

    }

    private void initView() {
        context = this;
        inflater = LayoutInflater.from(this);

        res = getResources();

        Intent intent = getIntent();

        member_id = intent.getStringExtra("extra_member_id");

        // The master id comes from the logged-in user, not from the Intent.
        master_id = userinfo.getMaster_id();

        tv_member_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing unless both config flags are true; then the "hycz"
                // privilege decides between a no-permission toast and the recharge screen.
                if (BooleanConfig.isWindows(mContext) && BooleanConfig
                        .isMemberChargePremissionSupport(mContext)) {
                    if (!RolePrivilegeUtil.hasPrivilege(mContext, "hycz"))
                        ToastUtil.showToast(mContext, R.string.no_permission);
                    else
                        toMemberRechargeActivity();
                }
            }
        });


        mSmartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                // Each tab uses the tab_circle layout; its count text view is filled later by
                // initTabMarkData and initTabExpenseData.
                View tab = inflater.inflate(R.layout.tab_circle, container, false);
                TextView tv_check_pending = (TextView) tab.findViewById(R.id.tv_check_pending);

                // Positions are matched against the constants, so a fourth page would get a tab
                // with no label.
                switch (position) {

                    case MEMBER_REMARK:

                        tv_check_pending.setText("备注");

                        break;
                    case MEMBER_EXPENSE:

                        tv_check_pending.setText("消费记录");

                        break;
                    case MEMBER_TOPEXPENSE:

                        tv_check_pending.setText("top消费");

                        break;
                }

                return tab;
            }
        });

        FragmentPagerItems pages = new FragmentPagerItems(this);
        // All pages share the same title string, because the custom tab view above supplies the
        // visible label.
        pages.add(FragmentPagerItem.of(getString(R.string.demo_tab_no_title), RemarkFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.demo_tab_no_title), ExpenseFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.demo_tab_no_title), TopExpenseFragment.class));


        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);


        mViewPager.setAdapter(adapter);
        mSmartTabLayout.setViewPager(mViewPager);

        // The button is shown only when recharge is supported; otherwise it keeps the visibility
        // set in the layout.
        if (BooleanConfig.isMemberChargeSupport(this)) {
            tv_member_recharge.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume refreshes the header when the user returns, for example from
        // the recharge screen.
        new MemberDetailTask().execute(member_id, master_id);

    }


    public void initTabMarkData(int markMum) {


        TextView tv_check_pending_num = (TextView) mSmartTabLayout.getTabAt(MEMBER_REMARK).findViewById(R.id.tv_check_pending_num);

        // A count of 0 or less leaves the tab's count text as it was.
        if (markMum > 0)
            tv_check_pending_num.setText("(" + markMum + ")");

    }

    public void initTabExpenseData(int expenseMum) {

        TextView tv_check_pending_num = (TextView) mSmartTabLayout.getTabAt(MEMBER_EXPENSE).findViewById(R.id.tv_check_pending_num);

        if (expenseMum > 0)
            tv_check_pending_num.setText("(" + expenseMum + ")");

    }

    public void handleMemberDetail(String result) {

        // Skipped when the activity has already finished, so a late reply does not update its
        // views.
        if (!CommonUtils.isActivityFinished(this)) {


            MemberDetail mMemberDetail = FastJsonUtil.model(result, MemberDetail.class);

            MemberDetail.DataBean mDataBean = mMemberDetail.getData();

            if (mDataBean != null) {

                String levelName = mDataBean.getMember_level_name();
                // An empty level name shows the empty-level background and sets no text.
                if (StringUtils.isEmpty(levelName)) {

                    tv_member_level.setBackgroundResource(R.drawable.level_empty);
                } else {
                    // Names longer than two characters are split after the second character onto
                    // two lines: a four-character name becomes two lines of two, and a
                    // three-character name becomes two characters over one.
                    if (levelName.length() > 2) {
                        String top = levelName.substring(0, 2);

                        String bottom = levelName.substring(2);

                        tv_member_level.setText(top + "\n" + bottom);
                    } else {

                        tv_member_level.setText(levelName);


                    }
                }


                member_name = mDataBean.getName();
                member_remain = mDataBean.getAccount_amount();

                tv_member_name.setText(mDataBean.getName());
                tv_member_phone.setText(mDataBean.getMobile());
                tv_member_balance.setText(mDataBean.getAccount_amount());
                tv_member_cardno.setText(mDataBean.getSid());
                tv_member_integral.setText(mDataBean.getTotal_point());

            }

        }
    }

    /**
     * Shows a loading dialog, fetches the member detail off the main thread and hands a non-empty
     * reply to handleMemberDetail.
     */
    class MemberDetailTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the member id and params[1] the master id, in the order passed to
            // execute in onResume.
            return OkHttpUtilMember.getMemberDetail(params[0], params[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before the reply is checked, so an empty reply just leaves the
            // header unchanged.
            DialogUtil.dismissDialog();


            LogUtil.d(tag, "MemberDetailTask:" + result);
            if (!StringUtils.isEmpty(result)) {

                handleMemberDetail(result);

            }
        }
    }


}
