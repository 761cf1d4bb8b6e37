/*
 * Collects a supplier registration form and submits it. Typed names, a region from
 * AddressActivity, a place from LocationActivity and two uploaded document images all go into the
 * single supplyRegisterBean. refreshBtn copies the text fields into the bean and enables save only
 * when hasAllData accepts it. Camera and gallery results come back through onActivityResult under
 * request codes 1 and 2. They are uploaded and land in whichever image slot the type field names.
 * Save adds the login token and the IM user id, then hands the bean as JSON to
 * CommonTask.registSupplier.
 */
package com.bellator.haowawang.activity.home.supply;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.LocationActivity;
import com.bellator.haowawang.activity.home.openshop.AddressActivity;
import com.bellator.haowawang.activity.home.shopvisiter.model.UploadBean;
import com.bellator.haowawang.activity.home.supply.data.SupplyRegisterBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.imsdk.util.FileUtil;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.filter.MaxTextLengthFilter;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.dialog.UploadImageDialog;

import java.io.File;

import net.duohuo.dhroid.activity.BaseActivity;

public class SupplyRegisteAcitivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText merchant_name_et;
    private EditText manager_name_et;
    private LinearLayout merchant_address_rl;
    private TextView merchant_address_tv;
    private EditText latitude_et;
    private ImageView latitude_img;
    private TextView business_license_tv;
    private TextView business_permits_tv;
    private TextView example_license_tv;
    private TextView example_permits_tv;
    private Button save;
    private ImageView business_license_iv;
    private ImageView business_permits_iv;
    /**
     * The one store for every form value. refreshBtn, refreshView and onActivityResult fill it
     * piece by piece, and it is serialized on save.
     */
    private SupplyRegisterBean supplyRegisterBean;

    /**
     * Request codes for the location and region pickers. They must differ from each other and from
     * 1 and 2, which onActivityResult treats as camera and gallery results.
     */
    private final int INTENT_LOCATION_CODE = 100;
    private final int CHOOSE_ADDRESS_CODE = 200;
    private TextView supply_apply_tv;
    /**
     * Set to "license" or "permits" just before the upload dialog opens. refreshView reads it when
     * an upload completes.
     */
    private String type;
    /**
     * onActivityResult rebuilds the camera photo's path for request code 1 as this directory plus
     * "<im_user_id>.jpg".
     */
    private static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "haowawang" + File.separator + "user_icon" + File.separator;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_supply_apply;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initData() {
        supplyRegisterBean = new SupplyRegisterBean();
    }

    private void initView() {
        merchant_name_et = (EditText) findViewById(R.id.merchant_name_et);
        manager_name_et = (EditText) findViewById(R.id.manager_name_et);
        merchant_address_rl = (LinearLayout) findViewById(R.id.merchant_address_rl);
        merchant_address_tv = (TextView) findViewById(R.id.merchant_address_tv);
        latitude_et = (EditText) findViewById(R.id.latitude_et);
        latitude_img = (ImageView) findViewById(R.id.latitude_img);
        business_license_tv = (TextView) findViewById(R.id.business_license_tv);
        business_permits_tv = (TextView) findViewById(R.id.business_permits_tv);
        business_license_iv = (ImageView) findViewById(R.id.business_license_iv);
        business_permits_iv = (ImageView) findViewById(R.id.business_permits_iv);
        example_license_tv = (TextView) findViewById(R.id.example_license_tv);
        example_permits_tv = (TextView) findViewById(R.id.example_permits_tv);
        save = (Button) findViewById(R.id.save);
        supply_apply_tv = (TextView) findViewById(R.id.supply_apply_tv);


        merchant_address_rl.setOnClickListener(this);
        latitude_img.setOnClickListener(this);
        business_license_tv.setOnClickListener(this);
        business_permits_tv.setOnClickListener(this);
        business_license_iv.setOnClickListener(this);
        business_permits_iv.setOnClickListener(this);
        example_license_tv.setOnClickListener(this);
        example_permits_tv.setOnClickListener(this);
        save.setOnClickListener(this);
        supply_apply_tv.setOnClickListener(this);

        merchant_name_et.addTextChangedListener(this);
        manager_name_et.addTextChangedListener(this);

        // The merchant name is capped at 21 and the manager name at 11, and Toast.LENGTH_SHORT is
        // passed along to the filter.
        merchant_name_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, 21, Toast.LENGTH_SHORT)});
        manager_name_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, 11, Toast.LENGTH_SHORT)});
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.supply_apply_tv:
                finish();
                break;

            case R.id.merchant_address_rl:
                startActivityForResult(new Intent(mContext, AddressActivity.class), CHOOSE_ADDRESS_CODE);
                break;
            case R.id.latitude_img:
                startActivityForResult(new Intent(mContext, LocationActivity.class), INTENT_LOCATION_CODE);
                break;

            case R.id.business_license_tv:
            case R.id.business_license_iv:
                // Records which slot the coming upload fills. refreshView treats any value other
                // than "permits" as the license slot.
                type = "license";
                new UploadImageDialog(this, R.style.BottomDialog).show();
                break;
            case R.id.example_license_tv:
                new PictureDialog(mContext, R.drawable.license).show();
                break;
            case R.id.business_permits_tv:
            case R.id.business_permits_iv:

                type = "permits";
                new UploadImageDialog(this, R.style.BottomDialog).show();
                break;
            case R.id.example_permits_tv:
                new PictureDialog(mContext, R.drawable.permits).show();
                break;

            case R.id.save:
                // Token and mobile are set only here, at submit time, right before the bean is
                // serialized.
                supplyRegisterBean.setToken(BooleanConfig.getLoginToken(mContext));
                supplyRegisterBean.setMobile(IMUserInfo.getInstance().getId());
                CommonTask.registSupplier(mContext, FastJsonUtil.toJsonObject(supplyRegisterBean));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored entirely, and refreshBtn is skipped too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // 拍照上传
                case 1:
                    // Rebuilds the camera output path. With im_user_id "42" it becomes
                    // FILE_SAVE_PATH + "42.jpg"; the default "" gives just ".jpg".
                    String userId = PreferenceUtils.getPrefString(this, "im_user_id", "");
                    Uri parse = Uri.parse(FILE_SAVE_PATH + userId + ".jpg");
                    String takeUri = FileUtil.getFilePath(mContext, parse);
                    // Both upload branches pass "1" as the type argument. The license-or-permits
                    // choice travels in the type field, not in this parameter.
                    uploadFile(new File(takeUri), "1");
                    break;
                // 从相册选择图片上传
                case 2:
                    // Only the gallery branch reads data.getData(); the camera branch rebuilds its
                    // path instead.
                    Uri dataUri = data.getData();
                    String filePath = FileUtil.getFilePath(mContext, dataUri);
                    uploadFile(new File(filePath), "1");
                    break;

                case INTENT_LOCATION_CODE:
                    PoiInfo poiInfo = data.getParcelableExtra("extra_bean");
                    supplyRegisterBean.setAddr(poiInfo.address);
                    // Coordinates are stored as strings by joining them with "", so 31.2 becomes
                    // "31.2".
                    supplyRegisterBean.setLatitude(poiInfo.location.latitude + "");
                    supplyRegisterBean.setLongitude(poiInfo.location.longitude + "");
                    // latitude_et shows the address, and refreshBtn later copies that field's text
                    // back into addr. An edit to the field therefore replaces the picked address.
                    latitude_et.setText(poiInfo.address);
                    break;

                case CHOOSE_ADDRESS_CODE:
                    String p_id = data.getStringExtra("extra_p_id");
                    String c_id = data.getStringExtra("extra_c_id");
                    String p_name = data.getStringExtra("extra_p_name");
                    String c_name = data.getStringExtra("extra_c_name");

                    merchant_address_tv.setText(p_name + "  " + c_name);
                    // The stored city is the displayed text, for example "Guangdong  Shenzhen"
                    // with both inner spaces kept, because trim only strips the ends.
                    supplyRegisterBean.setCity(merchant_address_tv.getText().toString().trim());

                    break;
                default:
                    break;
            }
            // Runs after every successful result, so save reflects the newly filled fields.
            refreshBtn();
        }

    }

    /**
     * @param file 文件
     */
    private void uploadFile(File file, String type) {
        // Both callbacks below dismiss this loading dialog, one on each path.
        CustomDialogUtils.showLoadingDialog(mContext,null);
        OkHttpUtilUsage.uploadFile(this, file, type,"1", new RetrofitListener<UploadBean>() {
            @Override
            public void onSuccess(final UploadBean upload) {
                // Posting to handler makes the view updates and toasts run on handler's thread,
                // whatever thread the callback arrives on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A success with null data shows data_null and leaves the image slot
                        // unchanged.
                        if (upload.isResult()) {
                            if (upload.getData() != null) {
                                final String url = upload.getData().getSrc();
                                refreshView(url);
                            } else {
                                ToastUtil.showToast(mContext, R.string.data_null);
                            }
                        } else {
                            ToastUtil.showToast(mContext, upload.getMsg());
                        }
                        CustomDialogUtils.dismissLoadingDialog();
                    }
                });
            }
            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialogUtils.dismissLoadingDialog();
                        ToastUtil.showToast(mContext, description);
                    }
                });
            }
        });
    }

    private void refreshView(String url) {
        // Each slot swaps its text prompt for the image view and stores the URL in its own field:
        // food_business_license for permits, business_license otherwise.
        if ("permits".equals(type)) {
            business_permits_tv.setVisibility(View.GONE);
            business_permits_iv.setVisibility(View.VISIBLE);
            ImageLoaderUtil.disPlay(url,business_permits_iv);
            supplyRegisterBean.setFood_business_license(url);
        } else {
            business_license_tv.setVisibility(View.GONE);
            business_license_iv.setVisibility(View.VISIBLE);
            ImageLoaderUtil.disPlay(url, business_license_iv);
            supplyRegisterBean.setBusiness_license(url);
        }
        refreshBtn();
    }

    private void refreshBtn() {
        supplyRegisterBean.setName(merchant_name_et.getText().toString().trim());
        supplyRegisterBean.setDirector(manager_name_et.getText().toString().trim());
        // Every refresh overwrites addr from the location field, replacing the value
        // onActivityResult stored with whatever the field now holds.
        supplyRegisterBean.setAddr(latitude_et.getText().toString().trim());


        // Whether save is enabled depends only on hasAllData.
        if (supplyRegisterBean.hasAllData()) {
            save.setEnabled(true);
        } else {
            save.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the two name fields have this watcher, so edits to latitude_et do not update save
        // until another refresh runs.
        refreshBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks save whenever the screen returns. This also covers the first display, since
        // onResume follows onCreate.
        refreshBtn();
    }
}
