/*
 * Collects the daily submission window, an optional reminder and a contact list for a new
 * template, then validates and posts it as a CreateMoBanBean. The template name, icon tag and step
 * list arrive as intent extras. onCreate wires the pickers and the switch, then loads contacts
 * from the server into the grid adapter. Hours are kept as indices into a 24-entry label list, and
 * an end index of 0 is read as hour 24 wherever a duration or reminder hour is computed. Network
 * callbacks are posted through handler before any view is touched. A successful save closes
 * CreateMoBanActivity if ActivityTack finds one, then closes this screen with RESULT_OK.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.app.Activity;
import android.os.Bundle;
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

import com.bigkoo.pickerview.OptionsPickerView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.PingKongContactAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.ContactData;
import com.bellator.haowawang.activity.home.shopvisiter.model.UserList;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.CreateMoBanBean;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MobanDetailActivity extends BaseActivity {
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    /**
     * Created in initView and filled by handleUserListSuccess, so it must exist before any
     * user-list response is handled.
     */
    private PingKongContactAdapter mPingKongContactAdapter;
    @InjectView(id = R.id.rv_pingkong_contacts)
    RecyclerView rv_pingkong_contacts;
    /**
     * Read from the extra_title_name extra and shown as the title bar text.
     */
    private String detail_type;

    @InjectView(id = R.id.rl_start_time)
    RelativeLayout rl_start_time;
    @InjectView(id = R.id.rl_end_time)
    RelativeLayout rl_end_time;
    @InjectView(id = R.id.rl_remind_time)
    RelativeLayout rl_remind_time;
    @InjectView(id = R.id.tv_begin_time)
    TextView tv_begin_time;
    @InjectView(id = R.id.tv_end_time)
    TextView tv_end_time;
    @InjectView(id = R.id.tv_alert_time)
    TextView tv_alert_time;
    @InjectView(id = R.id.tv_delete_moban)
    TextView tv_delete_moban;
    @InjectView(id = R.id.sw_msg_bt)
    SwitchButton sw_msg_bt;

    @InjectView(id = R.id.ll_time_prompt)
    LinearLayout ll_time_prompt;

    @InjectView(id = R.id.tv_time_prompt)
    TextView tv_time_prompt;

    @InjectView(id = R.id.rl_remind_content)
    RelativeLayout rl_remind_content;

    @InjectView(id = R.id.et_alert_content)
    EditText et_alert_content;

    @InjectView(id = R.id.bt_moban_save)
    Button bt_moban_save;

    @InjectView(id = R.id.tv_submit_prompt)
    TextView tv_submit_prompt;

    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;

    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;

    /**
     * Three option pickers built in initView. The start and end pickers share mListTimes, and the
     * reminder picker uses mListremindTimes.
     */
    private OptionsPickerView<String> timePickStart;
    private OptionsPickerView<String> timePickEnd;
    private OptionsPickerView<String> remindTimePic;

    /**
     * Twenty-four hour labels where the index equals the hour, e.g. index 9 is "09:00". The
     * selected indices, not the labels, are what gets sent.
     */
    private ArrayList<String> mListTimes = new ArrayList<>();
    /**
     * Twenty-three lead-time labels where index i means i + 1 hours, so index 0 is "1小时".
     */
    private ArrayList<String> mListremindTimes = new ArrayList<>();

    /**
     * Selected hour indices, all starting at 0. endPos 0 stands for midnight and counts as 24 in
     * duration and reminder arithmetic.
     */
    private int startPos;
    private int endPos;
    /**
     * Index into mListremindTimes, so the lead time in hours is remindPos + 1. It stays 0 unless a
     * reminder pick is accepted.
     */
    private int remindPos;

    /*上一页面传过来的数据*/
    private String tpl_name, tpl_url;
    /**
     * Step list from the previous screen. addNewMoBan walks it and refuses to save while any step
     * name is empty, then sends it as tpl_step.
     */
    private ArrayList<CreateMoBanBean.TplStepBean> tpl_steps;

    //////打印日志
    private String tag = MobanDetailActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_moban_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first because it creates the adapter that the user-list response from
        // initData fills.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        getUserList();
    }

    private void getUserList() {
        // The loading overlay is hidden again on both the success path and the failure path.
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.getUserList(mContext, new RetrofitListener<UserList>() {
            @Override
            public void onSuccess(final UserList userList) {
                // Results are posted to handler before any view or adapter is touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A response whose result flag is false goes down the same path as a
                        // transport error.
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
        showViewVisible(liner_loading, false);
    }

    private void handleUserListSuccess(UserList.DataBean data) {
        // With null data nothing is added, but the overlay is still hidden.
        if (data != null) {
            List<UserList.DataBean.UserListBean> mUserListBeans = data.getUser_list();
            // Each user becomes one ContactData holding only its name and id. The adapter is
            // notified once, after the whole list is appended.
            for (UserList.DataBean.UserListBean bean : mUserListBeans) {
                ContactData zs = new ContactData();
                zs.setName(bean.getName());
                zs.setId(bean.getId());
                mPingKongContactAdapter.addData(zs);
            }
            mPingKongContactAdapter.notifyDataSetChanged();
        }
        showViewVisible(liner_loading, false);
    }

    private void initView() {
        detail_type = getIntent().getStringExtra("extra_title_name");
        tpl_name = getIntent().getStringExtra("extra_moban_name");
        tpl_url = getIntent().getStringExtra("extra_moban_url");
        // Unchecked cast of the serialized step list; the extra must hold an ArrayList of
        // TplStepBean.
        tpl_steps = (ArrayList<CreateMoBanBean.TplStepBean>) getIntent().getSerializableExtra("extra_moban_fileds");
        title_text.setText(detail_type);

        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPingKongContactAdapter = new PingKongContactAdapter(this, rv_pingkong_contacts);
        // Five contacts per row. Change animations are turned off on the next line so that
        // rebinding an item does not cross-fade it.
        rv_pingkong_contacts.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        ((SimpleItemAnimator) rv_pingkong_contacts.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_pingkong_contacts.setAdapter(mPingKongContactAdapter);

        // Builds the labels by zero-padding hours below 10, so 7 becomes "07:00", while hours 10
        // through 23 are used as is.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mListTimes.add("0" + i + ":00");
            } else if (i == 10) {
                mListTimes.add("10:00");
            } else {
                mListTimes.add(i + ":00");
            }
        }

        // Cyclic picker starting on index 0. Its listener checks the pick against endPos before
        // storing startPos.
        timePickStart = new OptionsPickerView<String>(this);
        timePickStart.setTitle("");
        timePickStart.setPicker(mListTimes);
        timePickStart.setCyclic(true);
        timePickStart.setSelectOptions(0);
        timePickStart.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                LogUtil.e(tag, "startPos:" + options1);
                // endPos 0 is both "not picked yet" and 00:00, so the check is skipped and any
                // start is accepted. startPos is stored only when the pick is accepted.
                if (options1 >= endPos && endPos != 0) {
                    //开始时间必须小于结束时间
                    ToastUtil.showToast(mContext, "开始时间必须小于结束时间");
                } else {
                    // Accepting a start does not refresh tv_time_prompt; that text is rebuilt only
                    // when an end hour is accepted.
                    startPos = options1;
                    tv_begin_time.setText(mListTimes.get(options1));
                }
            }
        });

        timePickEnd = new OptionsPickerView<String>(this);
        timePickEnd.setTitle("");
        timePickEnd.setPicker(mListTimes);
        timePickEnd.setCyclic(true);
        timePickEnd.setSelectOptions(0);
        timePickEnd.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // For example, with startPos 9 a pick of 8 or 9 is rejected, while 17 or 0
                // (midnight) is accepted.
                LogUtil.e(tag, "endPos:" + options1);
                // This mirrors the start check. startPos 0 or an end of 00:00 (hour 24) skips the
                // check, and endPos is stored only when the pick is accepted.
                if (options1 != 0 && options1 <= startPos && startPos != 0) {
                    //结束时间必须大于开始时间
                    ToastUtil.showToast(mContext, "结束时间必须大于开始时间");
                } else {
                    endPos = options1;
                    tv_end_time.setText(mListTimes.get(options1));
                    // The window prompt appears only after an end hour is accepted, and it uses
                    // the startPos stored at that moment.
                    ll_time_prompt.setVisibility(View.VISIBLE);
                    tv_time_prompt.setText("每天" + mListTimes.get(startPos) + "点到当天" + mListTimes.get(endPos) + "提交报告");

                    // If a reminder was already accepted, its prompt is visible and is recomputed
                    // for the new end. End 18 with remindPos 1 (two hours) gives 16, and end 0
                    // gives 24 - 2 = 22.
                    if (tv_submit_prompt.getVisibility() == View.VISIBLE) {
                        if (endPos == 0) {
                            tv_submit_prompt.setText("每天" + (24 - (remindPos + 1)) + "点前提醒分店提交（已提交的不在提醒）");
                        } else {
                            tv_submit_prompt.setText("每天" + (endPos - (remindPos + 1)) + "点前提醒分店提交（已提交的不在提醒）");
                        }
                    }
                }
            }
        });

        remindTimePic = new OptionsPickerView<String>(this);
        // Fills the hours 1 through 23, giving 23 entries.
        for (int i = 1; i < 24; i++) {
            mListremindTimes.add(i + "小时");
        }
        remindTimePic = new OptionsPickerView<String>(this);
        remindTimePic.setTitle("");
        remindTimePic.setPicker(mListremindTimes);
        remindTimePic.setCyclic(true);
        remindTimePic.setSelectOptions(0);
        remindTimePic.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Both time labels must already be set. The check uses the label text because
                // index 0 is a valid position and cannot mark "unset".
                if (StringUtils.isEmpty(tv_begin_time.getText().toString()) || StringUtils.isEmpty(tv_end_time.getText().toString())) {
                    ToastUtil.showToast(mContext, "请选择开始结束时间");
                } else {
                    LogUtil.e(tag, "remindPos:" + options1);
                    int business;
                    // business is the window length in hours; start 20 with end 0 gives 24 - 20 =
                    // 4.
                    if (endPos == 0) {
                        business = 24 - startPos;
                    } else {
                        business = endPos - startPos;
                    }
                    // The lead time (options1 + 1 hours) must fit inside the window. With a
                    // 4-hour window, picking "5小时" (options1 4) is rejected and the label, the
                    // prompt and remindPos are left unchanged.
                    if (business < options1 + 1) {
                        ToastUtil.showToast(mContext, "提醒时间不能超出开始时间");
                    } else {
                        remindPos = options1;
                        tv_alert_time.setText("截止前" + mListremindTimes.get(options1));
                        // Making the prompt visible also makes later end-hour changes in
                        // timePickEnd recompute it.
                        tv_submit_prompt.setVisibility(View.VISIBLE);
                        if (endPos == 0) {
                            tv_submit_prompt.setText("每天" + (24 - (remindPos + 1)) + "点前提醒分店提交（已提交的不在提醒）");
                        } else {
                            tv_submit_prompt.setText("每天" + (endPos - (remindPos + 1)) + "点前提醒分店提交（已提交的不在提醒）");
                        }
                    }
                }
            }
        });
        // Each row only opens its picker; a pick is checked in that picker's own listener.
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

        // Turning the switch off only hides the reminder rows with INVISIBLE, which keeps their
        // space. Any chosen lead time and typed content stay in the views.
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

        tv_delete_moban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        bt_moban_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewMoBan();
            }
        });
    }

    /**
     * Checks run in a fixed order: url, name, every step name, start label, end label, then
     * reminder time and content only when the switch is on. The first failure shows its message
     * and nothing is sent.
     */
    private void addNewMoBan() {
        if (StringUtils.isEmpty(tpl_url)) {
            ToastUtil.showToast(mContext, R.string.moban_alert1);
        } else if (StringUtils.isEmpty(tpl_name)) {
            ToastUtil.showToast(mContext, R.string.moban_alert2);
        } else {
            //判断是否有空步骤
            for (CreateMoBanBean.TplStepBean tpl : tpl_steps) {
                if (StringUtils.isEmpty(tpl.getStep_name())) {
                    ToastUtil.showToast(mContext, R.string.moban_alert3);
                    return;
                }
            }
            if (StringUtils.isEmpty(tv_begin_time.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.moban_alert5);
            } else if (StringUtils.isEmpty(tv_end_time.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.moban_alert6);
            } else {
                if (sw_msg_bt.isChecked()) {
                    if (StringUtils.isEmpty(tv_alert_time.getText().toString())) {
                        ToastUtil.showToast(mContext, R.string.moban_alert7);
                        return;
                    } else if (StringUtils.isEmpty(et_alert_content.getText().toString())) {
                        ToastUtil.showToast(mContext, R.string.moban_alert8);
                        return;
                    }
                }
                // The overlay text is replaced here; the success and failure handlers only hide
                // the overlay.
                tv_loading.setText("添加模板中...");
                showViewVisible(liner_loading, true);
                //上传添加模板
                CreateMoBanBean bean = new CreateMoBanBean();
                bean.setTpl_name(tpl_name);
                bean.setTpl_icon_tag(tpl_url);
                bean.setDevice_sid(GlobalData.getDeviceSId(this));
                // The reminder flag is "1" or "0", but the remind content and remind time below
                // are filled whether or not it is on.
                bean.setIs_open_remind(sw_msg_bt.isChecked() ? "1" : "0");
                bean.setRemind_content(et_alert_content.getText().toString());
                bean.setToken(BooleanConfig.getLoginToken(this));
                // Start and end are sent as their indices, which equal the hour, so an end of
                // midnight is sent as "0", not "24".
                bean.setTpl_commit_time("" + startPos);
                bean.setTpl_commit_end_time("" + endPos);
                // The reminder hour is the end hour minus the lead time, e.g. end 0 with remindPos
                // 2 gives 24 - 3 = 21. With no reminder picked, remindPos 0 makes it the end hour
                // minus one.
                bean.setRemind_time("" + ((endPos == 0 ? 24 : endPos) - (remindPos + 1)));
                bean.setTpl_step(tpl_steps);
                bean.setAddress("");
                bean.setRemind_user(null);
                bean.setRemark("");
                // Responses are posted to handler, and a false result flag is reported with the
                // server's message.
                OkHttpUtilUsage.createNewMoBan(mContext, bean, new RetrofitListener<BaseBean>() {
                    @Override
                    public void onSuccess(final BaseBean data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data.isResult()) {
                                    handleCreateMoBanSuccess();
                                } else {
                                    handleCreateMoBanFailed(data.getMsg());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String description) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleCreateMoBanFailed(description);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Closes CreateMoBanActivity when ActivityTack finds an instance, then closes this screen with
     * RESULT_OK.
     */
    private void handleCreateMoBanSuccess() {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(this, "模板创建成功");
        Activity mCreateMoBanActivity = ActivityTack.getInstanse().getActivityByClass(CreateMoBanActivity.class);
        if (mCreateMoBanActivity != null) {
            mCreateMoBanActivity.finish();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The screen stays open on failure, so the entered values remain for another save. The message
     * shown is either the server's msg or the error description.
     */
    private void handleCreateMoBanFailed(String description) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(this, description);
    }
}
