/*
 * Edits one back-kitchen print setting: which printer, an alias, the number of copies, a cut type
 * and the categories to print. onCreate reads the intent extras in initView, then initData fetches
 * the kitchen's current settings and builds two adapters from them. One list allows a single cut
 * type and one grid toggles categories, both by flipping flags on the fetched beans. Save sends
 * those choices with the chosen printer id, and delete removes the kitchen's setting. Both close
 * the screen only on success. Each network reply is passed through handler before any view is
 * touched, and a loading panel covers each request.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.print.BackPrintSet;
import com.bellator.haowawang.data.print.BackPrintSetList;
import com.bellator.haowawang.util.AlertUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.CustomGridView;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class DeviceBackEditActivity extends BaseActivity {
    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;
    @InjectView(id = R.id.liner_data_empty)
    LinearLayout liner_data_empty;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.mScrollView)
    ScrollView mScrollView;
    @InjectView(id = R.id.tv_print_no)
    TextView tv_print_no;
    @InjectView(id = R.id.rv_print_no)
    RelativeLayout rv_print_no;
    @InjectView(id = R.id.et_print_mark)
    EditText et_print_mark;
    @InjectView(id = R.id.tv_print_num)
    TextView tv_print_num;
    @InjectView(id = R.id.iv_minus_print)
    ImageView iv_minus_print;
    @InjectView(id = R.id.iv_add_print)
    ImageView iv_add_print;

    @InjectView(id = R.id.lv_cuts_list)
    CustomListView lv_cuts_list;
    @InjectView(id = R.id.gv_print_settings)
    CustomGridView gv_print_settings;

    @InjectView(id = R.id.tv_delete_print)
    TextView tv_delete_print;
    @InjectView(id = R.id.bt_save_print)
    Button bt_save_print;

    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;
    @InjectView(id = R.id.bt_retry)
    Button bt_retry;

    /**
     * Working value for the copies buttons; each click re-reads it from tv_print_num, so the
     * label, not this field, holds the count that is saved.
     */
    private int num = 1;
    private PrintCutAdapter mPrintCutAdapter;
    private BackPrintSetAdapter mBackPrintSetAdapter;
    /**
     * From the intent; requests send "" when it is empty, except delete, which sends it unchanged.
     */
    private String kitchen_id;
    /**
     * Id of the chosen printer, from the intent or from the device picker; save refuses to run
     * while it is empty.
     */
    private String print_id;
    private String device_no;
    /**
     * When true the delete button is hidden, but only after the settings have loaded.
     */
    private boolean add_new_device;
    private String tag = DeviceBackEditActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_backprint;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 42 and RESULT_OK replaces the printer; a cancelled pick
        // leaves the earlier id and label as they were.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            print_id = data.getStringExtra("extra_print_id");
            device_no = data.getStringExtra("print_no");
            tv_print_no.setText("设备号:" + device_no);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it reads kitchen_id from the intent and the fetch in
        // initData sends it.
        initView();
        initData();
    }

    private void initData() {
        initBackPrintSettings();
    }

    private void initBackPrintSettings() {
        showViewVisible(liner_loading, true);
        // An empty or null kitchen_id is sent as "".
        OkHttpUtilUsage.getBackPrintSettings(this, StringUtils.isEmpty(kitchen_id) ? "" : kitchen_id, new RetrofitListener<BackPrintSetList>() {
            @Override
            public void onSuccess(final BackPrintSetList data) {
                // Both outcomes are passed to handler, not handled in the callback, so the views
                // change inside the posted Runnable.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handleBackPrintSettingsOk(data.getData());
                        } else {
                            handleBackPrintSettingsError(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleBackPrintSettingsError(description);
                    }
                });
            }
        });
    }

    private void handleBackPrintSettingsError(String msg) {
        showViewVisible(liner_loading, false);
        showViewVisible(bt_retry, true);
        // The listener is set again on every failure, and each retry click starts a new fetch.
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBackPrintSettings();
            }
        });
        ToastUtil.showToast(mContext, msg);
    }

    private void handleBackPrintSettingsOk(BackPrintSetList.DataBean data) {
        showViewVisible(liner_loading, false);
        showViewVisible(bt_retry, false);
        // The scroll view is shown even when data is null; only a toast tells the user nothing
        // loaded.
        mScrollView.setVisibility(View.VISIBLE);
        if (data != null) {
            data.getPrinter();
            BackPrintSetList.DataBean.KitchenBean mKitchenBean = data.getKitchen();
            List<BackPrintSetList.DataBean.KitchenBean.CutTypeBean> mCutTypeBeans = mKitchenBean.getCut_type();
            List<BackPrintSetList.DataBean.KitchenBean.CategoryBean> mCategoryBeans = mKitchenBean.getCategory();
            mKitchenBean.getRange_type();

            // 打印张数
            tv_print_num.setText(mKitchenBean.getTimes() + "");
            // 分厨别名
            if(!StringUtils.isEmpty(mKitchenBean.getAlias())){
                et_print_mark.setText(mKitchenBean.getAlias());
            }

            // 刀型
            mPrintCutAdapter = new PrintCutAdapter(this, mCutTypeBeans);
            // Cut types are single choice: clicking clears every flag and then sets only the
            // clicked one, so exactly one is selected after any click.
            lv_cuts_list.setAdapter(mPrintCutAdapter);
            lv_cuts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPrintCutAdapter.clearSelected();
                    mPrintCutAdapter.getItem(position).setIs_select(true);
                    mPrintCutAdapter.notifyDataSetChanged();
                }
            });

            // 打印机设置
            mBackPrintSetAdapter = new BackPrintSetAdapter(this, mCategoryBeans);
            gv_print_settings.setAdapter(mBackPrintSetAdapter);
            gv_print_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Categories toggle independently: a click flips only that bean's flag, so any
                    // number can be checked.
                    mBackPrintSetAdapter.getItem(position).setIs_select(!mBackPrintSetAdapter.getItem(position).isIs_select());
                    mBackPrintSetAdapter.notifyDataSetChanged();
                }
            });
        } else {
            ToastUtil.showToast(mContext, R.string.data_null);
        }

        // Checked after the data branch, so a new printer hides delete even when the reply held no
        // data.
        if (add_new_device) {
            // 是新添加的打印机不显示删除按钮
            tv_delete_print.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // 获取传递过来的参数
        kitchen_id = getIntent().getStringExtra("extra_kitchen_id");
        // These extras must be read before the first fetch and before the label below is set.
        device_no = getIntent().getStringExtra("print_no");
        print_id = getIntent().getStringExtra("extra_print_id");
        add_new_device = getIntent().getBooleanExtra("add_new_device", false);

        title_text.setText("打印机设置");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows the device number when one was passed; otherwise it shows a generic printer label
        // until a device is picked.
        if (StringUtils.isEmpty(device_no)) {
            tv_print_no.setText("打印机");
        } else {
            tv_print_no.setText("设备号:" + device_no);
        }

        rv_print_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device list; the chosen printer comes back through onActivityResult.
                DeviceListActivity.toDeviceListActivity((Activity) mContext, true);
            }
        });

        iv_minus_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = Integer.parseInt(tv_print_num.getText().toString());
                num--;
                // The label is updated only while the new value is at least 1, so the copies never
                // go below 1; for example "1" gives num 0 and the label stays "1".
                if (num >= 1) {
                    tv_print_num.setText(num + "");
                }
            }
        });

        iv_add_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound: "2" becomes "3".
                num = Integer.parseInt(tv_print_num.getText().toString());
                num++;
                tv_print_num.setText(num + "");
            }
        });

        tv_delete_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtils.showCancleAlert(mContext, "你正在进行删除打印机操作,确认删除?", new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only the item at position 0 of the alert starts the delete; any other
                        // choice just closes the alert.
                        if (position == 0) {
                            deleteBackPrintSetting();
                        }
                    }
                });
            }
        });

        bt_save_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKitchenInfo();
            }
        });
    }

    private void setKitchenInfo() {
        // Without a printer id nothing is sent; the user is told to choose a printer first.
        if (StringUtils.isEmpty(print_id)) {
            ToastUtil.showToast(mContext, "请选择打印机");
        } else {
            tv_loading.setText("模板保存中...");
            showViewVisible(liner_loading, true);
            // These locals shadow the fields print_id and num; the copies are taken from the
            // label's text.
            String print_id = this.print_id;
            String mark = et_print_mark.getText().toString();
            String num = tv_print_num.getText().toString();
            // Takes the name of the cut type selected in the list, which the single-choice click
            // keeps to one entry.
            String cut_type = mPrintCutAdapter.getSelectedItem().getName();
            String goods_type = "category";
            //  分类的id编号
            String goods_type_data = getGoodsTypeDatas(mBackPrintSetAdapter.getCheckedItems());

            // goods_type is fixed to "category" and goods_type_data carries the checked category
            // ids, so unchecked categories are left out of the saved setting; the last two string
            // arguments are empty.
            OkHttpUtilUsage.setBackPrintInfo(this, StringUtils.isEmpty(kitchen_id) ? "" : kitchen_id, print_id, mark, num, cut_type, goods_type, goods_type_data, "", "", new RetrofitListener<BackPrintSet>() {
                @Override
                public void onSuccess(final BackPrintSet data) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (data.isResult()) {
                                handleSavePrintOk();
                            } else {
                                handleSavePrintFailed(data.getMsg());
                            }
                        }
                    });
                }

                @Override
                public void onError(final String description) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleSavePrintFailed(description);
                        }
                    });
                }
            });
        }
    }

    /**
     * Success closes the screen; a failure only hides the loading panel and shows the message, so
     * the user can edit and save again.
     */
    private void handleSavePrintOk() {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, "保存成功");
        finish();
    }

    private void handleSavePrintFailed(String description) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, description);
    }

    /**
     * Collects the category_id of each checked bean in grid order and serialises the list with
     * FastJsonUtil; with nothing checked it serialises an empty list.
     */
    private String getGoodsTypeDatas(List<BackPrintSetList.DataBean.KitchenBean.CategoryBean> checkedItems) {
        List<String> datas = new ArrayList<>();
        for (BackPrintSetList.DataBean.KitchenBean.CategoryBean mCategoryBean : checkedItems) {
            datas.add(mCategoryBean.getCategory_id());
        }
        return FastJsonUtil.toJsonString(datas);
    }

    private void deleteBackPrintSetting() {
        tv_loading.setText("打印机删除中...");
        showViewVisible(liner_loading, true);
        // The delete is keyed on kitchen_id alone; the printer id is not sent.
        OkHttpUtilUsage.deleteBackPrintSettings(this, kitchen_id, new RetrofitListener<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handleDeleteBackOk(data);
                        } else {
                            handleDeleteBackFaield(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDeleteBackFaield(description);
                    }
                });
            }
        });
    }

    /**
     * As with save, only success closes the screen.
     */
    private void handleDeleteBackOk(BaseBean data) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, "后厨模板删除成功");
        finish();
    }

    /**
     * Failure leaves the screen open with the loading panel hidden, so delete can be tried again.
     */
    private void handleDeleteBackFaield(String msg) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, msg);
    }
}
