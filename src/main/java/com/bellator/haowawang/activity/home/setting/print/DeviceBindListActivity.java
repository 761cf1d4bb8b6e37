/*
 * Lists the printers bound for either front-desk or kitchen printing, chosen by the "print_type"
 * intent extra. "FRONT_PRINT" selects the front list; any other value, including a missing extra,
 * selects the kitchen list. onCreate sets up the title, back button, two "add" footers and two
 * adapters, and onResume fetches the matching list each time the screen comes back. Each request
 * callback is posted through handler before any view is touched, and the success handlers attach
 * their own adapter to the single RecyclerView. Failures hide the loading layout and show the
 * message as a toast.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.print.BackPrintList;
import com.bellator.haowawang.data.print.FrontPrintSetting;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 绑定的设备列表
 */

public class DeviceBindListActivity extends BaseActivity {


    @InjectView(id = R.id.rv_bind_list)
    RecyclerView rv_bind_list;


    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;

    @InjectView(id = R.id.tv_add_print)
    TextView tv_add_print;


    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.bt_retry)
    Button bt_retry;


    @InjectView(id = R.id.liner_data_empty)
    LinearLayout liner_data_empty;

    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;



    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;


    /**
     * Front-mode adapter; it owns footer1 and shows at most one entry, the bound front printer.
     */
    private PrintListAdapter mPrintListAdapter;

    /**
     * Kitchen-mode adapter; it owns footer2 and shows whatever list the server returns.
     */
    private PrintBackListAdapter mPrintBackListAdapter;

    /**
     * Read once in initView and then used by the title, the list choice and nothing else.
     */
    private String print_type;
    private String tag = "DeviceBindListActivity";
    /**
     * footer1 and footer2 are two separate inflations of the same layout, because a view can sit
     * in only one parent and each adapter needs its own footer.
     */
    private View footer1;
    private View footer2;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_bindlist;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No data is loaded here; onResume always follows onCreate, so loading there alone avoids
        // a second request on first start.
        initView();

    }

    private void initData() {
        initPrintList();
    }

    private void initPrintList() {

        // The constant is compared first so a null print_type does not throw and simply falls
        // through to the kitchen list.
        if ("FRONT_PRINT".equals(print_type)) {

            getFrontPrintList();
        } else {
            getBackPrintList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from an editor started with request code
        // 42; this activity reads no activity result, so this reload is what shows the change.
        initData();
    }

    private void initView() {

        // print_type has to be set before getTitleName below and before onResume calls
        // initPrintList.
        print_type = getIntent().getStringExtra("print_type");
        LogUtil.e(tag, "print_type:" + print_type);
        title_text.setText(getTitleName());

        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        footer1 = LayoutInflater.from(this).inflate(R.layout.footer_add, null);
        footer2 = LayoutInflater.from(this).inflate(R.layout.footer_add, null);
        TextView add =  (TextView) footer1.findViewById(R.id.iv_add_print);
        TextView add2 = (TextView)   footer2.findViewById(R.id.iv_add_print);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 42 is not read by this activity; the list refreshes through
                // onResume when the editor closes.
                startActivityForResult(new Intent(mContext, DeviceFrontEditActivity.class),42);
            }
        });
        add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityForResult(new Intent(mContext, DeviceBackEditActivity.class).putExtra("add_new_device",true),42);
            }
        });
        rv_bind_list.setLayoutManager(new LinearLayoutManager(mContext));
        // Neither adapter is attached yet; the RecyclerView stays empty until a success handler
        // calls setAdapter.
        mPrintListAdapter = new PrintListAdapter(this);

        mPrintBackListAdapter = new PrintBackListAdapter(this);
        mPrintListAdapter.addFooterView(footer1);
        mPrintBackListAdapter.addFooterView(footer2);
    }

    private String getTitleName() {

        return "FRONT_PRINT".equals(print_type) ? "前台设备" : "后厨设备";
    }

    private void getBackPrintList() {
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.getBackPrintList(this, new RetrofitListener<BackPrintList>() {
            @Override
            public void onSuccess(final BackPrintList setting) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A response with result false is handled like a network error, using the
                        // server's message as the toast.
                        if (setting.isResult()) {
                            handleBackPrintListOk(setting);
                        } else {
                            handleBackPrintListFailed(setting.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleBackPrintListFailed(description);
                    }
                });
            }
        });

    }

    private void getFrontPrintList() {
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.getFrontPrintList(this, new RetrofitListener<FrontPrintSetting>() {
            @Override
            public void onSuccess(final FrontPrintSetting data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This path passes data.getData() straight on without checking isResult,
                        // so a reply with no data ends in the data_null toast.
                        handleFrontListOk(data.getData());
                    }
                });

            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleFrontListFailed(description);
                    }
                });

            }
        });
    }

    private void handleFrontListFailed(String description) {

        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, description);
    }

    /**
     * The front list is built from the single DataBean. If it has a printer, the list holds that
     * one bean and the add footer is removed; if not, the list is empty and the footer is shown.
     * For example, a reply with a printer yields one row and no footer, and a later reply without
     * one yields zero rows plus the add footer.
     */
    private void handleFrontListOk(FrontPrintSetting.DataBean data) {
        showViewVisible(liner_loading, false);
        if (data == null) {
            ToastUtil.showToast(mContext, R.string.data_null);
        } else {
            FrontPrintSetting.DataBean mPrinterBean =  data;
            List<FrontPrintSetting.DataBean> mPrinterBeans = new ArrayList<FrontPrintSetting.DataBean>();
            if (mPrinterBean.getPrinter() !=  null){
                mPrintListAdapter.removeFooterView(footer1);
                mPrinterBeans.add(mPrinterBean);
                mPrintListAdapter.setNewData(mPrinterBeans);
            } else {
                // A footer that is still attached has a parent, so this check keeps footer1 from
                // being added twice across repeated resumes.
                if (footer1.getParent() == null) {
                    mPrintListAdapter.addFooterView(footer1);
                }
                mPrintListAdapter.setNewData(mPrinterBeans);
            }
            // setAdapter runs on every load and replaces whichever adapter was attached before,
            // which is how the screen switches between the two lists.
            rv_bind_list.setAdapter(mPrintListAdapter);
        }
    }

    private void handleBackPrintListOk(BackPrintList setting) {
        showViewVisible(liner_loading, false);

        if (setting.getData() == null) {
            ToastUtil.showToast(mContext, R.string.data_null);
        } else {
            // The kitchen adapter takes the server list as it is, with no extra footer handling;
            // footer2 was added once in initView.
            List<BackPrintList.DataBean.ListBean> settings = setting.getData().getList();
            mPrintBackListAdapter.setNewData(settings);
            rv_bind_list.setAdapter(mPrintBackListAdapter);
        }
    }


    /**
     * Shares the front failure path: the loading layout is hidden and the message is shown as a
     * toast.
     */
    private void handleBackPrintListFailed(String msg) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, msg);
    }
}
