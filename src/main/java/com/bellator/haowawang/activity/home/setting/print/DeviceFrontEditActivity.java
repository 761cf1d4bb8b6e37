/*
 * Edits the front-desk printer: its device, the settings items shown by FrontPrintSetAdapter, and
 * a copy count. The device id and number come from the launching intent, or later from any
 * activity result with request code 42 and RESULT_OK. Save writes the shown count into every item,
 * turns the adapter's list into JSON with FastJsonUtil and sends it with print_id through
 * savePrintSetting. Delete uses the same call with id "0" and empty settings. Replies are posted
 * through handler; a successful save or delete closes the screen, and any other outcome toasts the
 * message.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.FrontPrintSetAdapter;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.print.FrontPrintSetting;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 设备绑定
 * 编辑
 */
public class DeviceFrontEditActivity extends BaseActivity  {

    @InjectView(id = R.id.rv_bind_settings)
    RecyclerView rv_bind_settings;

    @InjectView(id = R.id.rv_print_title)
    RelativeLayout rv_print_title;

    @InjectView(id = R.id.iv_minus_print)
    ImageView iv_minus_print;

    @InjectView(id = R.id.iv_add_print)
    ImageView iv_add_print;

    @InjectView(id = R.id.tv_print_num)
    TextView tv_print_num;

    @InjectView(id = R.id.tv_print_title)
    TextView tv_print_title;


    @InjectView(id = R.id.tv_delete_print)
    TextView tv_delete_print;

    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;

    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.bt_save_print)
    Button bt_save_print;


    @InjectView(id = R.id.bt_retry)
    Button bt_retry;


    @InjectView(id = R.id.liner_data_empty)
    LinearLayout liner_data_empty;

    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;


    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;

    /**
     * Its data list is the exact payload that save serialises; it is attached to the RecyclerView
     * only once the loaded settings contain items.
     */
    private FrontPrintSetAdapter adapter;

    /**
     * The copy count that editPrintSetting writes into every item on save, read from the count shown.
     */
    private int num = 1;

    /**
     * Save is refused while this is null or empty; it is filled from the intent extra or replaced
     * by a picked device in onActivityResult.
     */
    private String print_id; // 打印机id

    /**
     * JSON snapshot of the adapter items, taken after a successful load and rebuilt on every save
     * just before sending.
     */
    private String print_settings;

    private String device_no; //设备号

    private String tag = "DeviceFrontEditActivity";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code leaves the current device unchanged.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {

            // Replacing print_id here means the next save targets the newly picked device, and the
            // title is updated to match.
            print_id = data.getStringExtra("extra_print_id");
            device_no = data.getStringExtra("print_no");
            tv_print_title.setText("设备号:" + device_no);

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_frontprint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it creates the adapter that the load callback fills.
        initView();
        initFrontPrintSetting();
    }

    private void initView() {

        print_id = getIntent().getStringExtra("extra_print_id");
        device_no = getIntent().getStringExtra("print_no");
        // Without a device number the title shows the generic printer label instead of an empty
        // "设备号:".
        if (StringUtils.isEmpty(device_no)){
            tv_print_title.setText("打印机");

        }else{
            tv_print_title.setText("设备号:" + device_no);
        }
        title_text.setText("打印机设置");

        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // No adapter is set here; with no loaded items the list stays empty.
        rv_bind_settings.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FrontPrintSetAdapter(this);
        iv_minus_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //减
                num = Integer.parseInt(tv_print_num.getText().toString());
                num--;
                // The text is never set below 1, but num itself can drop to 0. For example, a
                // shown 1 gives num 0 and the text stays 1; editPrintSetting parses the text again
                // before saving, so the count sent is still 1.
                if(num >= 1) {
                tv_print_num.setText("" + num);
                }
            }
        });
        iv_add_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = Integer.parseInt(tv_print_num.getText().toString());
                // There is no upper bound; each tap adds one to whatever number is shown.
                num++;
                tv_print_num.setText("" + num);
            }
        });
        tv_delete_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion does not depend on print_id being set; see deleteFrontPrint.
                deleteFrontPrint();
            }
        });
        bt_save_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPrintSetting();
            }
        });
        rv_print_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen device comes back only through onActivityResult, and only when the
                // result carries request code 42 and RESULT_OK.
                DeviceListActivity.toDeviceListActivity((Activity) mContext,true);
            }
        });

    }

    /**
     * 删除 前台打印机设备
     */
    private void deleteFrontPrint() {

        // Deletion goes through savePrintSetting with id "0" and empty settings, and the print_id
        // held here is not sent. The loading text is set before the overlay is shown so it reads
        // as deleting rather than saving.
        tv_loading.setText("打印机删除中...");
        showViewVisible(liner_loading, true);

        OkHttpUtilUsage.savePrintSetting(this, "0", "", new RetrofitListener<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlerDeletePrintOk(data);

                    }
                });

            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delete and save failures share one handler, which only hides the loading
                        // layout and shows the message.
                        handlerEditPrintFailed(description);
                    }
                });

            }
        });
    }

    private void editPrintSetting() {

        // With no printer chosen, a toast asks the user to add one and no request is made.
        if(StringUtils.isEmpty(print_id)){

            ToastUtil.showToast(mContext, "请添加打印机");
        } else {

            // The count is parsed again from the text so the saved value always matches what is
            // shown, even after a minus tap left num at 0. For example, with a shown count of 3
            // and two items, both items get times 3 and both are serialised.
            num = Integer.parseInt(tv_print_num.getText().toString());
            for (FrontPrintSetting.DataBean.ItemsBean mItemsBean: adapter.getData()) {
                mItemsBean.setTimes(num);
            }

            // Serialised only after the loop so the JSON carries the updated times.
            print_settings = FastJsonUtil.toJsonString(adapter.getData());
            tv_loading.setText("打印机保存中...");
            showViewVisible(liner_loading, true);
            OkHttpUtilUsage.savePrintSetting(this, print_id, print_settings, new RetrofitListener<BaseBean>() {
                @Override
                public void onSuccess(final BaseBean baseBean) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handlerEditPrintOk(baseBean);
                        }
                    });
                }

                @Override
                public void onError(final String description) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handlerEditPrintFailed(description);
                        }
                    });
                }
            });
        }

    }

    /**
     * A successful delete closes the screen, and the list screen reloads on resume. A false result
     * keeps the screen open and shows the server's message.
     */
    private void handlerDeletePrintOk(BaseBean baseBean) {

        showViewVisible(liner_loading, false);

        if (baseBean.isResult()) {
            ToastUtil.showToast(DeviceFrontEditActivity.this, "删除打印机成功");
            finish();//回退上个页面
        } else {

            ToastUtil.showToast(DeviceFrontEditActivity.this, baseBean.getMsg());
        }
    }

    private void handlerEditPrintFailed(String description) {

        showViewVisible(liner_loading, false);
        ToastUtil.showToast(DeviceFrontEditActivity.this, description);
    }

    /**
     * Mirrors the delete handler: success closes the screen, and failure shows the server's
     * message.
     */
    private void handlerEditPrintOk(BaseBean baseBean) {

            showViewVisible(liner_loading, false);
            if(baseBean.isResult()){
            ToastUtil.showToast(DeviceFrontEditActivity.this,"保存打印机设置成功");
            finish();//回退上个页面
        }else{

                ToastUtil.showToast(DeviceFrontEditActivity.this,baseBean.getMsg());
            }
    }

    /**
     * Uses the same request as the front list screen, but here a reply with result false goes to
     * the failure handler.
     */
    private void initFrontPrintSetting() {

        showViewVisible(liner_loading,true);
        OkHttpUtilUsage.getFrontPrintList(this, new RetrofitListener<FrontPrintSetting>() {
            @Override
            public void onSuccess(final FrontPrintSetting data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handlePrintSettingOk(data);
                        } else {
                            handlePrintSettingFailed(data.getMsg());

                        }
                    }
                });

            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlePrintSettingFailed(description);

                    }
                });

            }
        });

    }

    /**
     * When items exist, they fill the adapter, the adapter is attached, and the count shown is
     * taken from the first item, since a save from this screen gives every item the same times.
     * Null data shows the data_null toast. Non-null data with no items only hides the loading
     * layout, and the count keeps its layout default.
     */
    private void handlePrintSettingOk(FrontPrintSetting data) {

        showViewVisible(liner_loading,false);
        FrontPrintSetting.DataBean mDataBean = data.getData();

        if (mDataBean != null) {
            if (!CollectionUtils.isEmpty(mDataBean.getItems())) {
                adapter.setNewData(mDataBean.getItems());
                rv_bind_settings.setAdapter(adapter);
                tv_print_num.setText("" + mDataBean.getItems().get(0).getTimes());
                print_settings = FastJsonUtil.toJsonString(adapter.getData());

            }
        } else {

            ToastUtil.showToast(mContext, R.string.data_null);

        }

    }

    private void handlePrintSettingFailed(String description) {

        // The toast and the hiding of the loading layout are independent, so their order here does
        // not matter.
        ToastUtil.showToast(mContext , description);
        showViewVisible(liner_loading,false);
    }
}
