/*
 * Lets the user edit or delete an existing report template: its icon, short name, ordered steps,
 * daily submission window and optional reminder. onCreate wires every view and builds the hour
 * pickers in initView, then initData fetches the template by tpl_id. handleTplNameInfo fills the
 * screen, creates the step adapter and then fetches the user list for the contact grid. The
 * pickers and the save path share startPos, endPos and remindPos, and an end hour of 0 is read as
 * 24. Save and delete each send a request and, on success, return RESULT_OK and finish; every
 * network callback is posted through handler before it touches views.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.MobanAddAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.PingKongContactAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.ContactData;
import com.bellator.haowawang.activity.home.shopvisiter.model.MobanAddBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.PkDetailBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.UserList;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.ReviseMoBanBean;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.util.AlertUtils;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PermissionUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.DhUtil;

public class MobanReviseDetailActivity extends BaseActivity {

    /**
     * Log tag, used by the start picker to log the chosen index.
     */
    private String tag = MobanReviseDetailActivity.class.getSimpleName();
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.iv_moban_icon)
    ImageView iv_moban_icon;
    @InjectView(id = R.id.rv_add_moban)
    RecyclerView rv_add_moban;
    @InjectView(id = R.id.tv_moban_add)
    TextView tv_moban_add;
    @InjectView(id = R.id.rv_pingkong_contacts)
    RecyclerView rv_pingkong_contacts;
    @InjectView(id = R.id.tv_begin_time)
    TextView tv_begin_time;
    @InjectView(id = R.id.tv_end_time)
    TextView tv_end_time;
    @InjectView(id = R.id.tv_alert_time)
    TextView tv_alert_time;
    @InjectView(id = R.id.tv_time_prompt)
    TextView tv_time_prompt;
    @InjectView(id = R.id.tv_submit_prompt)
    TextView tv_submit_prompt;
    @InjectView(id = R.id.ll_moban_icon)
    LinearLayout ll_moban_icon;
    @InjectView(id = R.id.et_short_name)
    EditText et_short_name;
    @InjectView(id = R.id.rl_start_time)
    RelativeLayout rl_start_time;
    @InjectView(id = R.id.rl_end_time)
    RelativeLayout rl_end_time;
    @InjectView(id = R.id.rl_remind_time)
    RelativeLayout rl_remind_time;
    @InjectView(id = R.id.rl_remind_content)
    RelativeLayout rl_remind_content;
    @InjectView(id = R.id.et_alert_content)
    EditText et_alert_content;
    @InjectView(id = R.id.sw_msg_bt)
    SwitchButton sw_msg_bt;
    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;
    @InjectView(id = R.id.tv_delete_moban)
    TextView tv_delete_moban;
    @InjectView(id = R.id.mNestedScrollView)
    NestedScrollView mNestedScrollView;
    @InjectView(id = R.id.bt_moban_save)
    Button bt_moban_save;
    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;
    @InjectView(id = R.id.bt_retry)
    Button bt_retry;

    /**
     * Step list adapter. It is null until the template detail has loaded, and the add button, the
     * step-kind result and getEditTplSteps all read it.
     */
    private MobanAddAdapter mMobanAddAdapter;

    /**
     * Contact grid adapter, created in initView and filled by handleUserListSuccess.
     */
    private PingKongContactAdapter mPingKongContactAdapter;

    private OptionsPickerView<String> timePickStart;
    private OptionsPickerView<String> timePickEnd;
    private OptionsPickerView<String> remindTimePic;

    /**
     * 24 labels from "00:00" to "23:00". The index equals the hour, so startPos and endPos are
     * both picker indexes and clock hours.
     */
    private ArrayList<String> mListTimes = new ArrayList<>();
    /**
     * Labels "1小时" to "12小时"; index i stands for i + 1 hours.
     */
    private ArrayList<String> mListremindTimes = new ArrayList<>();
    private String tpl_name;
    private String tpl_id;
    /**
     * Start hour, 0 to 23.
     */
    private int startPos;
    /**
     * End hour, 0 to 23. A value of 0 means the end of the day and is read as 24 wherever a
     * duration or reminder hour is computed.
     */
    private int endPos;
    /**
     * Index of the step row tapped last; onActivityResult writes the chosen kind back to that row.
     */
    private int pos;
    //图标地址
    private String tpl_url;
    private String mobanKindName;
    private String mobanKind;
    /**
     * Name as loaded, shown in the delete confirmation; edits to et_short_name do not change it.
     */
    private String moBanName;
    private String moBanDescribe;
    /**
     * Reminder lead in hours before the end hour; for example, end 18 with remindTime 16 gives 2.
     */
    private int remindPos;
    /**
     * Reminder clock hour as received from the server; it is read only while the screen is filled.
     */
    private int remindTime;
    private String detail_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_moban_revise;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 37:
                if (resultCode == RESULT_OK) {
                    //选择步骤类型回调 更新对应步骤
                    mobanKindName = data.getStringExtra("extra_moban_typename");
                    moBanDescribe = data.getStringExtra("extra_moban_des");
                    mobanKind = data.getStringExtra("extra_moban_type");
                    mMobanAddAdapter.getItem(pos).setKindName(mobanKindName);
                    mMobanAddAdapter.getItem(pos).setKind(mobanKind);
                    mMobanAddAdapter.getItem(pos).setDescription(moBanDescribe);
                    mMobanAddAdapter.notifyItemChanged(pos);
                }
                break;
            case 39:
                //选择图标回调 赋值图标
                if (resultCode == RESULT_OK) {
                    tpl_url = data.getStringExtra("extra_url");
                    ImageLoaderUtil.disPlayRounded(tpl_url, iv_moban_icon, R.drawable.default_icon, DhUtil.dip2px(this, 5), null);
                }
                break;
        }
    }

    /**
     * initView must run first because it reads tpl_id from the intent, and the request in initData
     * uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Runs only after the template detail has loaded successfully; the result is handled through
     * handler.
     */
    private void getUserList() {
        OkHttpUtilUsage.getUserList(mContext, new RetrofitListener<UserList>() {
            @Override
            public void onSuccess(final UserList userList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userList.isResult()) {
                            handleUserListSuccess(userList.getData());
                        } else {
                            handleUserListFailed(userList.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleUserListFailed(description);
                    }
                });
            }
        });
    }

    private void handleUserListFailed(String description) {

    }

    /**
     * Appends one ContactData per user instead of replacing the grid's contents, so each
     * successful load adds entries. A null data leaves the grid untouched.
     */
    private void handleUserListSuccess(UserList.DataBean data) {
        if (data != null) {
            List<UserList.DataBean.UserListBean> mUserListBeans = data.getUser_list();
            for (UserList.DataBean.UserListBean bean : mUserListBeans) {
                ContactData zs = new ContactData();
                zs.setName(bean.getName());
                zs.setId(bean.getId());
                mPingKongContactAdapter.addData(zs);
            }
            mPingKongContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used for the first load; the retry button calls initTplDetail directly.
     */
    private void initData() {
        initTplDetail();
    }

    /**
     * 获取模板详细信息
     */
    private void initTplDetail() {
        // Shows the loading overlay and hides retry, so a retry tap starts from the same state as
        // the first load.
        tv_loading.setText("加载中...");
        showViewVisible(liner_loading, true);
        showViewVisible(bt_retry, false);
        // A response with result true fills the screen. A false result or a transport error both
        // go to handleTplNameInfoError.
        OkHttpUtilUsage.getTplNameInfo(this, tpl_id, new RetrofitListener<PkDetailBean>() {
            @Override
            public void onSuccess(final PkDetailBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handleTplNameInfo(data.getData());
                        } else {
                            handleTplNameInfoError(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleTplNameInfoError(description);
                    }
                });
            }
        });
    }

    /**
     * Reached only after the user picks the first option in the confirmation dialog; it reuses the
     * loading overlay with a delete message.
     */
    private void deleteMobanTpl() {
        tv_loading.setText("模板删除中...");
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.deleteMoBan(mContext, tpl_id, new RetrofitListener<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handleMoBanDelete();
                        } else {
                            handleMoBanDeleteFailed(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMoBanDeleteFailed(description);
                    }
                });

            }
        });
    }

    /**
     * Hides the overlay and shows the server message or error text; the screen stays open so the
     * user can try again.
     */
    private void handleMoBanDeleteFailed(String description) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, description);
    }

    /**
     * Returns RESULT_OK so the caller can tell the template list changed, then closes.
     */
    private void handleMoBanDelete() {
        ToastUtil.showToast(mContext, "模板已删除");
        showViewVisible(liner_loading, false);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The error text is not shown; only the retry button appears, and it reloads through
     * initTplDetail.
     */
    private void handleTplNameInfoError(String description) {
        showViewVisible(liner_loading, false);
        showViewVisible(bt_retry, true);
    }

    /**
     * Reveals the scroll content and fills every field from the detail. Each call creates and
     * attaches a new MobanAddAdapter, so a reload replaces the step list instead of appending to
     * it.
     */
    private void handleTplNameInfo(PkDetailBean.DataBean data) {
        showViewVisible(mNestedScrollView, true);
        showViewVisible(liner_loading, false);
        ImageLoaderUtil.disPlayRounded(data.getTpl_icon_tag(), iv_moban_icon, R.drawable.default_icon, DhUtil.dip2px(this, 5), null);
        et_short_name.setText(data.getTpl_name());
        // Keeps the loaded icon URL, so saving without picking a new icon sends the loaded one.
        tpl_url = data.getTpl_icon_tag();
        moBanName = data.getTpl_name();
        // 设置模板详情
        mMobanAddAdapter = new MobanAddAdapter(this);
        List<PkDetailBean.DataBean.TplStepBean> tpl_steps = data.getTpl_step();
        List<MobanAddBean> mMobanAddBeans = new ArrayList<>();
        // Each server step becomes a row with its id, kind code, display name from
        // getMoBanKindName and content. Only rows after the first get the delete flag.
        for (int i = 0; i < tpl_steps.size(); i++) {
            MobanAddBean mMobanAddBean = new MobanAddBean();
            PkDetailBean.DataBean.TplStepBean step = tpl_steps.get(i);
            mMobanAddBean.setName(step.getStep_name());
            //除第一项外其他都是要删除的
            if (i != 0) {
                mMobanAddBean.setDelete(true);
            }
            mMobanAddBean.setId(step.getId());
            mMobanAddBean.setKind(step.getResource_type());
            mMobanAddBean.setKindName(getMoBanKindName(step.getResource_type()));
            mMobanAddBean.setDescription(step.getStep_content());
            mMobanAddBeans.add(mMobanAddBean);
        }
        mMobanAddAdapter.setNewData(mMobanAddBeans);
        rv_add_moban.setAdapter(mMobanAddAdapter);
        mMobanAddAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Remembers the row so that the chooser result for request 37 updates the same
                // step. The current kind and description are passed to the chooser.
                pos = position;
                MobanAddBean mMobanAddBean = (MobanAddBean) baseQuickAdapter.getItem(position);
                startActivityForResult(new Intent(mContext, MoBanKindActivity.class)
                        .putExtra("extra_moban_type", mMobanAddBean.getKind())
                        .putExtra("extra_moban_des", mMobanAddBean.getDescription()), 37);
            }
        });

        //提交时间start
        startPos = data.getTpl_commit_time();
        //提交时间end
        endPos = data.getTpl_commit_end_time();
        //提交提示时间
        remindTime = data.getRemind_time();
        //提醒时间
        remindPos = (endPos == 0 ? 24 : endPos) - remindTime;
        // remindPos above turns the server's reminder hour into hours before the end, with an end
        // of 0 read as 24: end 18 and reminder 16 give 2, and end 0 and reminder 22 give 2.
        // saveReviseMoBan reverses this. The time labels come from getFormatTime, so they match
        // the picker labels.
        tv_begin_time.setText(getFormatTime(startPos));
        // This prompt uses bare hour numbers, such as 每天9点到当天18点; picker selections later rewrite
        // it with the formatted labels.
        tv_time_prompt.setText("每天" + startPos + "点到当天" + endPos + "点提交报告");
        tv_end_time.setText(getFormatTime(endPos));
        tv_submit_prompt.setText("每天" + remindTime + "点前提醒分店提交（已提交的不在提醒）");
        tv_alert_time.setText("截止前" + remindPos + "小时");
        // A remind flag of "1" turns the switch on; any other value, including null, leaves it
        // off.
        sw_msg_bt.setChecked("1".equals(data.getIs_open_remind()) ? true : false);
        // INVISIBLE rather than GONE keeps the space of the rows, as the switch listener in
        // initView does.
        if (sw_msg_bt.isChecked()) {
            rl_remind_content.setVisibility(View.VISIBLE);
            rl_remind_time.setVisibility(View.VISIBLE);
        } else {
            rl_remind_content.setVisibility(View.INVISIBLE);
            rl_remind_time.setVisibility(View.INVISIBLE);
        }
        et_alert_content.setText(data.getRemind_content());
        // Contacts are fetched only after the detail succeeds, so a failed detail load never fills
        // the grid.
        getUserList();
    }

    /**
     * Zero-pads single-digit hours: 7 gives "07:00", 10 gives "10:00" and 18 gives "18:00". These
     * are the same labels that mListTimes holds.
     */
    private String getFormatTime(int time) {
        String timeFormat;
        if (time < 10) {
            timeFormat = "0" + time + ":00";
        } else if (time == 10) {
            timeFormat = "10:00";
        } else {
            timeFormat = time + ":00";
        }
        return timeFormat;
    }

    /**
     * Checks the fields in this order: icon, name, each step name, start label, end label, then
     * reminder time and content only when the switch is on. The first failure shows its message
     * and stops before any request is sent.
     */
    private void saveReviseMoBan() {
        if (StringUtils.isEmpty(tpl_url)) {
            ToastUtil.showToast(mContext, R.string.moban_alert1);
            return;
        }
        if (StringUtils.isEmpty(et_short_name.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.moban_alert2);
            return;
        }
        // Steps are rebuilt from the adapter, so the names and kinds edited in the list are what
        // gets validated and sent.
        List<PkDetailBean.DataBean.TplStepBean> tpl_steps = getEditTplSteps();
        for (PkDetailBean.DataBean.TplStepBean tpl : tpl_steps) {
            if (StringUtils.isEmpty(tpl.getStep_name())) {
                ToastUtil.showToast(mContext, R.string.moban_alert3);
                return;
            }
        }
        if (StringUtils.isEmpty(tv_begin_time.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.moban_alert5);
            return;
        }
        if (StringUtils.isEmpty(tv_end_time.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.moban_alert6);
            return;
        }
        if (sw_msg_bt.isChecked()) {
            if (StringUtils.isEmpty(tv_alert_time.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.moban_alert7);
                return;
            }
            if (StringUtils.isEmpty(et_alert_content.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.moban_alert8);
                return;
            }
        }
        tv_loading.setText("修改模板中...");
        showViewVisible(liner_loading, true);
        // The request carries the edited name and icon, the start and end hours as strings, and
        // the remind flag as "1" or "0".
        ReviseMoBanBean bean = new ReviseMoBanBean();
        bean.setTpl_id(tpl_id);
        bean.setTpl_name(et_short_name.getText().toString());
        bean.setTpl_icon_tag(tpl_url);
        bean.setDevice_sid(GlobalData.getDeviceSId(this));
        bean.setIs_open_remind(sw_msg_bt.isChecked() ? "1" : "0");
        bean.setRemind_content(et_alert_content.getText().toString());
        bean.setToken(BooleanConfig.getLoginToken(this));
        bean.setTpl_commit_time(startPos + "");
        bean.setTpl_commit_end_time(endPos + "");
        // Converts the lead back to a clock hour: end 18 with remindPos 2 sends 16, and end 0 with
        // remindPos 2 sends 22.
        bean.setRemind_time(((endPos == 0 ? 24 : endPos) - remindPos) + "");
        bean.setTpl_step(tpl_steps);
        // Address and remark are sent as empty strings and remind_user as null.
        bean.setAddress("");
        bean.setRemind_user(null);
        bean.setRemark("");
        // A response with result true closes the screen with RESULT_OK. Otherwise the message or
        // error is shown and the form stays open.
        OkHttpUtilUsage.reviseMoBan(mContext, bean, new RetrofitListener<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handleReviseMoBan();
                        } else {
                            handleReviseMoBanFailed(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleReviseMoBanFailed(description);
                    }
                });
            }
        });
    }

    /**
     * 获取编辑后的模板步骤列表
     */
    private List<PkDetailBean.DataBean.TplStepBean> getEditTplSteps() {
        // Converts each adapter row back to the step type in list order. resource_url is always
        // empty, and the id is the loaded one, so rows added through createMoBanData get no id set
        // here.
        List<PkDetailBean.DataBean.TplStepBean> tpl_steps = new ArrayList<>();
        for (MobanAddBean bean : mMobanAddAdapter.getData()) {
            PkDetailBean.DataBean.TplStepBean mTplStepBean = new PkDetailBean.DataBean.TplStepBean();
            mTplStepBean.setResource_type(bean.getKind());
            mTplStepBean.setResource_url("");
            mTplStepBean.setId(bean.getId());
            mTplStepBean.setStep_content(bean.getDescription());
            mTplStepBean.setStep_name(bean.getName());
            tpl_steps.add(mTplStepBean);
        }
        return tpl_steps;
    }

    /**
     * Hides the overlay and shows the message; the edited values remain so the user can save
     * again.
     */
    private void handleReviseMoBanFailed(String description) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(this, description);
    }

    /**
     * 修改模板成功回调
     */
    private void handleReviseMoBan() {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(this, "模板修改成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Appends an empty step with the "请选择" placeholder as its kind name. The add button passes
     * true, so new rows get the delete flag like every loaded step after the first.
     */
    private void createMoBanData(boolean delete) {
        MobanAddBean bean = new MobanAddBean();
        bean.setKindName("请选择");
        bean.setDelete(delete);
        mMobanAddAdapter.addData(bean);
    }

    /**
     * Maps the server kind codes img, video and text to labels; any other code, including null,
     * gives an empty label.
     */
    private String getMoBanKindName(String resource_type) {
        String typeName = "";
        if ("img".equals(resource_type)) {
            typeName = "图片";
        } else if ("video".equals(resource_type)) {
            typeName = "小视频";
        } else if ("text".equals(resource_type)) {
            typeName = "文本";
        }
        return typeName;
    }

    private void initView() {
        // tpl_id drives loading, saving and deleting. tpl_name comes from the intent and is
        // shown as the title.
        tpl_id = getIntent().getStringExtra("extra_tpl_id");
        tpl_name = getIntent().getStringExtra("extra_moban_name");
        title_text.setText(tpl_name);
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        // Steps are listed vertically, one per row.
        rv_add_moban.setLayoutManager(new LinearLayoutManager(this));
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobanReviseDetailActivity.this.finish();
            }
        });
        ll_moban_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the icon chooser does not open here; the permission
                // is only requested under EasyPermissionConfig.STORAGE_PERM.
                if (PermissionUtil.hasPermissions(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    startActivityForResult(new Intent(mContext, MoBanIconActivity.class), 39);
                } else {
                    PermissionUtil.requestPermissions(MobanReviseDetailActivity.this, EasyPermissionConfig.STORAGE_PERM,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
        });
        tv_moban_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds an empty step at the end of the list.
                createMoBanData(true);
            }
        });
        mPingKongContactAdapter = new PingKongContactAdapter(this, rv_pingkong_contacts);
        // Contacts are shown five per row, laid out vertically.
        rv_pingkong_contacts.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        ((SimpleItemAnimator) rv_pingkong_contacts.getItemAnimator()).setSupportsChangeAnimations(false);//关闭局部刷新动画
        rv_pingkong_contacts.setAdapter(mPingKongContactAdapter);
        // Builds the 24 hour labels with the index equal to the hour, formatted the same way as
        // getFormatTime.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mListTimes.add("0" + i + ":00");
            } else if (i == 10) {
                mListTimes.add("10" + ":00");
            } else {
                mListTimes.add(i + ":00");
            }

        }

        // The start and end pickers share mListTimes and open at index 0 rather than at the loaded
        // hour.
        timePickStart = new OptionsPickerView<String>(this);
        //选项选择器
        timePickStart.setTitle("");
        timePickStart.setPicker(mListTimes);
        timePickStart.setCyclic(true);
        //设置开始位置
        timePickStart.setSelectOptions(0);
        timePickStart.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //选择开始时间
                LogUtil.e(tag, "startPos:" + options1);
                // A start of 0 always passes this check, so 00:00 can be chosen even while the end
                // is still 0. An end of 0 stands for midnight, after any start.
                if (options1 >= endPos && options1 != 0 && endPos != 0) {
                    // With an end of 18, picking 18 or 20 is refused and picking 9 is accepted.
                    ToastUtil.showToast(mContext, "开始时间必须小于结束时间");
                } else {
                    // On acceptance, stores the hour and refreshes the range prompt. The reminder
                    // prompt is recomputed from the unchanged remindPos: end 18 with lead 2 gives
                    // 16.
                    startPos = options1;
                    tv_begin_time.setText(mListTimes.get(options1));
                    if (!StringUtils.isEmpty(tv_begin_time.getText().toString())) {
                        tv_time_prompt.setText("每天" + mListTimes.get(startPos) + "点到当天" + mListTimes.get(endPos) + "提交报告");
                    }
                    if (!StringUtils.isEmpty(tv_alert_time.getText().toString())) {
                        if (endPos == 0) {
                            tv_submit_prompt.setText("每天" + (24 - remindPos) + "点前提醒分店提交（已提交的不在提醒）");
                        } else {
                            tv_submit_prompt.setText("每天" + (endPos - remindPos) + "点前提醒分店提交（已提交的不在提醒）");
                        }
                    }
                }
            }
        });

        timePickEnd = new OptionsPickerView<String>(this);
        //选项选择器
        timePickEnd.setTitle("");
        timePickEnd.setPicker(mListTimes);
        timePickEnd.setCyclic(true);
        //设置结束位置
        timePickEnd.setSelectOptions(0);
        timePickEnd.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //选择截止时间
                // An end of 0 always passes this check, because it stands for midnight, after any
                // start.
                if (options1 <= startPos && options1 != 0) {
                    // With a start of 9, picking 8 or 9 is refused and picking 10 is accepted.
                    ToastUtil.showToast(mContext, "结束时间必须大于开始时间");
                } else {
                    // On acceptance, refreshes both prompts. The reminder lead stays the same, so
                    // moving the end from 18 to 20 moves the reminder hour from 16 to 18.
                    endPos = options1;
                    tv_end_time.setText(mListTimes.get(options1));
                    tv_time_prompt.setText("每天" + mListTimes.get(startPos) + "点到当天" + mListTimes.get(endPos) + "提交报告");
                    if (!StringUtils.isEmpty(tv_alert_time.getText().toString())) {
                        if (endPos == 0) {
                            tv_submit_prompt.setText("每天" + (24 - remindPos) + "点前提醒分店提交（已提交的不在提醒）");
                        } else {
                            tv_submit_prompt.setText("每天" + (endPos - remindPos) + "点前提醒分店提交（已提交的不在提醒）");
                        }
                    }
                }
            }
        });
        remindTimePic = new OptionsPickerView<String>(this);
        //提醒时间
        for (int i = 1; i < 13; i++) {
            mListremindTimes.add(i + "小时");
        }
        remindTimePic = new OptionsPickerView<String>(this);
        //选项选择器
        remindTimePic.setTitle("");
        remindTimePic.setPicker(mListremindTimes);
        remindTimePic.setCyclic(true);
        //设置默认位置
        remindTimePic.setSelectOptions(0);
        remindTimePic.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //计算时间 判断提醒提醒时间不能大于开始截至范围
                if (StringUtils.isEmpty(tv_begin_time.getText().toString()) || StringUtils.isEmpty(tv_end_time.getText().toString())) {
                    ToastUtil.showToast(mContext, "开始结束时间不能为空");
                } else {
                    // The window length is end minus start, with an end of 0 read as 24: start 9
                    // and end 18 give 9, and start 20 and end 0 give 4.
                    int business;
                    if (endPos == 0) {
                        business = 24 - startPos;
                    } else {
                        business = endPos - startPos;
                    }
                    // The lead must fit the window. With a window of 9, index 8 (9 hours) is
                    // accepted and index 9 (10 hours) is refused.
                    if (business >= options1 + 1) {
                        // The index is zero-based, so index 1 stores a lead of 2 hours.
                        remindPos = options1 + 1;
                        tv_alert_time.setText("截止前" + mListremindTimes.get(options1));
                        // Makes the submit prompt visible and rewrites it with the new reminder
                        // hour.
                        tv_submit_prompt.setVisibility(View.VISIBLE);
                        if (endPos == 0) {
                            tv_submit_prompt.setText("每天" + (24 - remindPos) + "点前提醒分店提交（已提交的不在提醒）");
                        } else {
                            tv_submit_prompt.setText("每天" + (endPos - remindPos) + "点前提醒分店提交（已提交的不在提醒）");
                        }
                    } else {
                        ToastUtil.showToast(mContext, "提醒时间不能超出开始时间");
                    }
                }
            }
        });
        // Each time row opens its own picker.
        rl_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickStart.show();
            }
        });
        rl_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickEnd.show();
            }
        });
        rl_remind_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindTimePic.show();
            }
        });
        // Shows or hides the reminder rows to match the switch, keeping their space when hidden.
        sw_msg_bt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rl_remind_content.setVisibility(View.VISIBLE);
                    rl_remind_time.setVisibility(View.VISIBLE);
                } else {
                    rl_remind_content.setVisibility(View.INVISIBLE);
                    rl_remind_time.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 删除模板
        tv_delete_moban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog names the loaded template, and only the option at position 0 deletes
                // it.
                AlertUtils.showCancleAlert(mContext, "删除后将会影响报告提交，你确认删除名为[" + moBanName + "]的模板？", new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            deleteMobanTpl();
                        }
                    }
                });
            }
        });

        // Validation and sending both happen in saveReviseMoBan.
        bt_moban_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReviseMoBan();
            }
        });

        // Retry repeats the detail load, which hides this button again until the next failure.
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTplDetail();
            }
        });

    }

}
