/*
 * Lists the cloud printers bound to the account and lets the user bind a new one by scanning a
 * code, delete one with a swipe menu, and, when opened in edit mode, pick one and hand its id and
 * machine number back to the caller. Each network call goes through OkHttpUtilUsage with a
 * RetrofitListener whose callbacks are re-posted to handler before they touch views. Each call
 * shows liner_loading first, and its result handlers hide it again. A successful bind or delete
 * fetches the whole list again, which replaces the adapter. Edit mode is read once from the launch
 * extra in initView.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.print.PrintBindBean;
import com.bellator.haowawang.data.print.PrintListBean;
import com.bellator.haowawang.util.AlertUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.apache.commons.collections4.CollectionUtils;

public class DeviceListActivity extends BaseActivity {

    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;

    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.tv_titlebar_right)
    TextView tv_titlebar_right;

    @InjectView(id = R.id.lv_print_list)
    SwipeMenuListView lv_print_list;

    @InjectView(id = R.id.liner_data_empty)
    LinearLayout liner_data_empty;

    @InjectView(id = R.id.bt_retry)
    Button bt_retry;

    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;

    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;

    /**
     * Row added below the list whose add button starts the scan that leads to a bind.
     */
    private View footer;
    /**
     * Rebuilt on every list response that has data and null until the first one arrives; the swipe
     * menu, the confirm button and row clicks all read it.
     */
    private PrintList2Adapter mPrintListAdapter;
    /**
     * Copied from the "extra_item_click" extra; only when true are row taps wired to select a
     * printer.
     */
    private boolean edit;
    /**
     * Index of the last row tapped in edit mode, read by the confirm button; it starts at 0 and is
     * not reset when the list reloads.
     */
    private int check_position;
    private String tag = "DeviceListActivity";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_print_list;
    }

    /**
     * Sends a save-print-setting request for print_id with an empty second value; both callbacks
     * post empty runnables, so the reply is not read and nothing on screen changes.
     */
    private void editPrintSetting(String print_id) {
        OkHttpUtilUsage.savePrintSetting(this, print_id, "", new RetrofitListener<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean baseBean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onError(String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are logged for every result, including results that the check below ignores.
        LogUtil.e(tag, "requestCode:" + requestCode);
        LogUtil.e(tag, "resultCode:" + resultCode);

        // result of scanning a cloud printer's code
        if (requestCode == 43 && resultCode == Activity.RESULT_OK) {
            // Only request code 43, the one the footer's scan launch uses, is handled, and only on
            // RESULT_OK; the returned intent carries the machine number under "matginecode" and
            // the key under "qrkey".
            String machine_sn = data.getStringExtra("matginecode");
            String qr_key = data.getStringExtra("qrkey");
            // Brand, alias and category are fixed values; the category is the same "cloud" string
            // that getBindPrintList asks for.
            bindCloudPrint(machine_sn, qr_key, "yly", "收银机", "cloud");

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView adds the footer and all listeners before initData starts the list request; the
        // adapter is only set later, when that request's response is handled.
        initView();
        initData();

    }

    /**
     * Shows the loading view with the bind message, then sends the bind request. A reply whose
     * isResult is true goes to handleBindCloudOk, which refreshes the list. A reply with isResult
     * false goes to handleBindCloudFailed with the server's message, and so does a network error
     * with its own message.
     */
    private void bindCloudPrint(String machine_sn, String qr_key, String brand, String alias, String category) {
        tv_loading.setText("绑定中...");
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.bindPrintDevice(mContext, brand, alias, category, machine_sn, qr_key,
                new RetrofitListener<PrintBindBean>() {
                    @Override
                    public void onSuccess(final PrintBindBean data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data.isResult())
                                    handleBindCloudOk(data);
                                else
                                    handleBindCloudFailed(data.getMsg());
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleBindCloudFailed(msg);
                            }
                        });
                    }
                });
    }

    /**
     * The bind response itself is not read; hiding the loader, a toast and a full list fetch are
     * the whole effect.
     */
    private void handleBindCloudOk(PrintBindBean mPrintBindBean) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, "绑定成功");
        getBindPrintList();

    }

    /**
     * Shows msg as given, whether it came from the server reply or from the network error.
     */
    private void handleBindCloudFailed(String msg) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, msg);
    }


    private void initView() {
        // Defaults to false when the extra is absent, as it is for any launch other than
        // toDeviceListActivity.
        edit = getIntent().getBooleanExtra("extra_item_click", false);
        title_text.setText("设备列表");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        tv_titlebar_right.setText("确定");

        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The footer holds the add control; it is attached with addFooterView at the end of
        // initView, so it becomes the last row of the list.
        footer = LayoutInflater.from(this).inflate(R.layout.footer_add, null);
        TextView add = (TextView) footer.findViewById(R.id.iv_add_print);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 43 here must match the check in onActivityResult, or the scan
                // result would be dropped.
                startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("seat_type",
                        20), 43);
            }
        });
        // Every row gets one swipe item, 90 dp wide with a white title on a solid red-orange
        // background, so menu index is always 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(StringUtils.dp2px(mContext, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_print_list.setMenuCreator(creator);
        // listen for menu item clicks
        lv_print_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The outer position is captured because the dialog callback's own position1 is
                // the chosen dialog option; only option 0 deletes, using the printer id of the
                // swiped row.
                AlertUtils.showCancleAlert(mContext, "删除打印机可能影响相关打印,确认删除?",
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position1) {
                                if (position1 == 0)
                                    deletePrint(mPrintListAdapter.getItem(position).getPrinter_id());
                            }
                        });
                // Returning false lets SwipeMenuListView close the opened menu while the dialog is
                // shown.
                return false;
            }
        });

        tv_titlebar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the printer id and machine number of the row at check_position with
                // RESULT_OK. This button is hidden on each list load and made visible only by a
                // row tap in edit mode.
                Intent data = new Intent();
                data.putExtra("extra_print_id", mPrintListAdapter.getItem(check_position).getPrinter_id());
                data.putExtra("print_no", mPrintListAdapter.getItem(check_position).getMachine_sn());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        if (edit) {
            lv_print_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The footer also fires item clicks, at position getCount(); with three
                    // printers, a tap at position 3 is the footer and is skipped here.
                    if (position < mPrintListAdapter.getCount()) {

                        check_position = position;
                        // Clearing before marking keeps at most one selected bean;
                        // notifyDataSetChanged then redraws the checkmarks that PrintList2Adapter
                        // derives from isSelected.
                        mPrintListAdapter.clearSelected();
                        mPrintListAdapter.getItem(position).setSelected(true);
                        mPrintListAdapter.notifyDataSetChanged();
                        tv_titlebar_right.setVisibility(View.VISIBLE);


                    }
                }
            });
        }


        lv_print_list.addFooterView(footer);
    }

    private void initData() {
        getBindPrintList();
    }

    /**
     * Shows the loading view without resetting tv_loading, so after a bind or delete it still
     * carries that earlier message. Requests the "cloud" category and hands the reply or error
     * message to the matching handler on handler.
     */
    private void getBindPrintList() {
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.getBindPrintList(this, "cloud", new RetrofitListener<PrintListBean>() {
            @Override
            public void onSuccess(final PrintListBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDeviceListOk(data);
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDeviceListFailed(msg);
                    }
                });
            }
        });
    }

    /**
     * Shows the loading view with the delete message and sends the delete request. A server reply
     * always goes to handleDeletePrintOk, which checks isResult; only a network error goes to
     * handleDeletePrintFailed.
     */
    private void deletePrint(String print_id) {
        tv_loading.setText("打印机删除中...");
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.deletePrint(this, print_id, new RetrofitListener<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean baseBean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDeletePrintOk(baseBean);
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDeletePrintFailed(msg);
                    }
                });
            }
        });
    }

    /**
     * The list is fetched again only when the server confirms the deletion; a refused delete shows
     * the server's message and leaves the list as it is.
     */
    private void handleDeletePrintOk(BaseBean baseBean) {
        showViewVisible(liner_loading, false);
        if (baseBean.isResult()) {
            ToastUtil.showToast(this, "删除打印机成功");
            getBindPrintList();
        } else
            ToastUtil.showToast(this, baseBean.getMsg());
    }

    private void handleDeletePrintFailed(String msg) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(this, msg);
    }

    /**
     * On error the current adapter and rows stay as they were; only the loader is hidden.
     */
    private void handleDeviceListFailed(String msg) {

        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, msg);

    }

    /**
     * Each successful reply builds a new adapter from the returned list. That drops all selection
     * marks and hides the confirm button, while check_position keeps its old value. A null data
     * block only shows the data_null toast and leaves the list unchanged.
     */
    private void handleDeviceListOk(PrintListBean bean) {

        showViewVisible(liner_loading, false);
        PrintListBean.DataBean data = bean.getData();

        if (data != null) {
            List<PrintListBean.DataBean.ListBean> listPrints = data.getList();
            tv_titlebar_right.setVisibility(View.GONE);
            mPrintListAdapter = new PrintList2Adapter(this, listPrints);
            lv_print_list.setAdapter(mPrintListAdapter);
            // Commons Collections' isEmpty treats a null list like an empty one; otherwise the
            // first printer's id is sent through editPrintSetting.
            if (!CollectionUtils.isEmpty(listPrints))
                editPrintSetting(listPrints.get(0).getPrinter_id());


        } else
            ToastUtil.showToast(mContext, R.string.data_null);

    }

    /**
     * Launches with request code 42. When edit is true the user can pick a row, and the result
     * intent then carries "extra_print_id" and "print_no".
     */
    public static void toDeviceListActivity(Activity mContext, boolean edit) {
        mContext.startActivityForResult(new Intent(mContext, DeviceListActivity.class).putExtra
                ("extra_item_click", edit), 42);
    }

}
