/*
 * Collects a merchant's verification details and submits them to the server: four text fields and
 * three image URLs (ID front, ID back, business license). On open it fetches any existing record
 * and fills the form. Each image follows one chain: tap a slot, take a photo or pick one, crop it
 * to 640x400, upload it, then store the returned URL in that slot. Request codes link the steps in
 * onActivityResult: 1 is the camera, 2 is the gallery and 0 is the crop. After the input check and
 * a confirm dialog, the details are submitted.
 */
package com.bellator.haowawang.activity.home.clearsys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.data.CustomerInfo;
import com.bellator.haowawang.data.RestBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.FileUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.ImageUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMerchant;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.io.File;
import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商户认证详细信息
 */
public class MerchantValidDetail extends BaseActivity {
    /**
     * Read from the "extra_bind_state" extra. When it equals BIND_CARD_OK, the button reads "完成"
     * and a successful submit only closes the screen. Otherwise this value is passed on to
     * SettlementActivity.
     */
    private String bindCardStatus;
    /**
     * Camera captures and crop output are both written here. getUploadTempFile and startTakePhoto
     * create the folder when they need it.
     */
    private static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "haowawang" + File.separator + "merchant_identities" + File.separator;

    @InjectView(id = R.id.et_bind_name)
    EditText et_bind_name;
    @InjectView(id = R.id.et_bind_register)
    EditText et_bind_register;
    @InjectView(id = R.id.et_bind_legal)
    EditText et_bind_legal;
    @InjectView(id = R.id.et_bind_idcard)
    EditText et_bind_idcard;
    @InjectView(click = "onNext", id = R.id.next_step)
    TextView next_step;

    @InjectView(click = "onIdFront", id = R.id.iv_id_front)
    ImageView iv_id_front;
    @InjectView(click = "onIdBack", id = R.id.iv_id_back)
    ImageView iv_id_back;
    @InjectView(click = "onBusiness", id = R.id.iv_id_business)
    ImageView iv_id_business;

    private AlertView mErrorTip;
    private AlertView mSubmitConfirm;

    /**
     * Either initValidData fills these from the server record or handleIdentityUpload fills them
     * after an upload. checkInputData needs all three to be non-empty, and they are sent as the
     * last three submit parameters.
     */
    private String url_front, url_back, url_buiness;

    public static final int ImageShowFront = 0;
    public static final int ImageShowBack = 1;
    public static final int ImageShowBusiness = 2;
    /**
     * Set by onIdFront, onIdBack or onBusiness before the picture sheet opens.
     * handleIdentityUpload reads it only when the upload reply arrives, so its value at that
     * moment decides which slot gets the URL.
     */
    private int imageShow;

    public static final String BIND_CARD_OK = "1";
    private AlertView mAlertViewPic;

    /**
     * Serves as both the EasyPermissions request code and the camera activity request code. The
     * gallery picker uses 2 and the crop uses 0.
     */
    public static final int CAMERA_PERM = 1;
    public static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 2;
    /**
     * mPortraitPath and mPortraitFile are set by getUploadTempFile when a crop starts, and
     * uploadNewPhoto reads them afterwards. mOrigUri holds the camera output URI until the crop
     * starts.
     */
    private File mPortraitFile;
    private String mPortraitPath;
    private Uri mOrigUri;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_detail;
    }

    private String tag = MerchantValidDetail.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Each step starts the next one: a gallery pick crops the returned URI, a camera capture crops
     * mOrigUri and a finished crop uploads. A result other than RESULT_OK, such as a cancel,
     * matches nothing, so the chain stops there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION:
                    startActionCrop(data.getData(), false);// 选图
                    break;
                case CAMERA_PERM:
                    startActionCrop(mOrigUri, true);// 拍照
                    break;
                case 0:
                    uploadNewPhoto();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the crop output URI as FILE_SAVE_PATH plus "portrait." and the source file's
     * extension. A picked "a.png" gives portrait.png, and an empty extension gives portrait.jpg.
     * Each crop overwrites the file for its extension. If storage is not mounted, it shows a toast
     * and returns null.
     */
    private Uri getUploadTempFile(Uri uri, boolean takePic) {
        Uri imageFilePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File savedir = new File(FILE_SAVE_PATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            String thePath = ImageUtils.getRealFilePath(mContext, uri);
            LogUtil.d(tag, "thePath:" + thePath);
            String ext = FileUtil.getFileFormat(thePath);
            ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
            // 照片命名
            String cropFileName = "portrait." + ext;
            // 裁剪图片的绝对路径
            mPortraitPath = FILE_SAVE_PATH + cropFileName;
            mPortraitFile = new File(mPortraitPath);
            // On API 24 and above, a camera-sourced crop gets a content URI from the FileProvider
            // authority. The gallery branch always uses a plain file URI.
            if (takePic) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageFilePath = FileProvider.getUriForFile(mContext, "com.bellator.haowawang.fileProvider", mPortraitFile);
                } else {
                    imageFilePath = Uri.fromFile(mPortraitFile);
                }
            } else {
                imageFilePath = Uri.fromFile(mPortraitFile);
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    imageFilePath);
            sendBroadcast(intent);
        } else {
            ToastUtil.showToast(mContext, "无法保存上传的图片，请检查SD卡是否挂载");
        }
        return imageFilePath;
    }

    /**
     * Sends the system crop intent. The 8:5 aspect matches the 640x400 output, since 640/400 =
     * 1.6. The read and write grant flags let the crop app open a content URI from the camera
     * branch and write the output. The result returns with request code 0.
     */
    private void startActionCrop(Uri data, boolean takePic) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // This call sets mPortraitPath and mPortraitFile as a side effect, and uploadNewPhoto
        // relies on them after the crop.
        intent.putExtra("output", getUploadTempFile(data, takePic));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 8);// 裁剪框比例
        intent.putExtra("aspectY", 5);
        intent.putExtra("outputX", 640);// 输出图片大小
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Must run before any click, because the image handlers show mAlertViewPic and submitValidData
     * shows mSubmitConfirm. Both dialogs are built here once.
     */
    private void initView() {
        bindCardStatus = getIntent().getStringExtra("extra_bind_state");
        if (BIND_CARD_OK.equalsIgnoreCase(bindCardStatus)) {
            next_step.setText("完成");
        }
        // 修改图片
        initAlertViewPic();
        // 确认提示框
        initConfirmAlert();
    }

    /**
     * 确认提示框
     */
    private void initConfirmAlert() {
        mSubmitConfirm = new AlertView("重要提示！", "商户信息将直接影响存管资金的绑卡、提现等操作，一经确认不能修改！确认进入【下一步】？",
                "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0 submits. The argument order (name, registration, legal person,
                // ID number, front, back, license) matches params[0] to params[6] in
                // MerchantValidAsync.
                if (position == 0) {
                    new MerchantValidAsync().execute(et_bind_name.getText().toString(),
                            et_bind_register.getText().toString(), et_bind_legal.getText().toString(),
                            et_bind_idcard.getText().toString(), url_front, url_back, url_buiness);
                }
            }
        }).setCancelable(true);
    }

    /**
     * 显示错误的对话框
     *
     * @param content
     */
    public void showErrorAlertTip(String content) {
        // Builds a new dialog on every call, so each error shows its own message.
        mErrorTip = new AlertView("提示", content,
                null, new String[]{"确认"},
                null, mContext, AlertView.Style.Alert, null);
        mErrorTip.show();
    }

    /**
     * 提交商户认证信息
     */
    class MerchantValidAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "商户认证中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilMerchant.merchantValid(mContext,
                    "liquidation.HXEMerchantCustomerInfoController.submitData", params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity has already finished, dialog and toast work is skipped.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "MerchantValidAsync:" + result);
                // An empty reply keeps the screen open with no message. A non-empty reply closes
                // it only when its result is success.
                if (!StringUtils.isEmpty(result)) {
                    RestBean mRestBean = FastJsonUtil.model(result, RestBean.class);
                    ToastUtil.showToast(mContext,mRestBean.getResult_msg());
                    if (!"success".equalsIgnoreCase(mRestBean.getResult())) {
                        return;
                    }
                    // When not yet bound, continues to the settlement screen and forwards the same
                    // bind state. In both cases the current screen then finishes.
                    if (!BIND_CARD_OK.equalsIgnoreCase(bindCardStatus)) {
                        startActivity(new Intent(mContext, SettlementActivity.class).putExtra("extra_bind_state", bindCardStatus));
                    }
                    finish();
                }
            }
        }
    }

    /**
     * 初始化认证信息
     */
    public void initValidData(CustomerInfo.DataBean.CustomerInfoBean mCustomerInfoBean) {
        et_bind_name.setText(mCustomerInfoBean.getName());
        et_bind_register.setText(mCustomerInfoBean.getBusiness_license_no());
        et_bind_legal.setText(mCustomerInfoBean.getLegal_person());
        et_bind_idcard.setText(mCustomerInfoBean.getLegal_person_idcard_no());

        url_front = mCustomerInfoBean.getLegal_person_idcard_img_front();
        url_back = mCustomerInfoBean.getLegal_person_idcard_img_end();
        url_buiness = mCustomerInfoBean.getBusiness_license_img();

        ImageLoaderUtil.disPlay(url_front, iv_id_front, R.drawable.upload_icon_bg, null);
        ImageLoaderUtil.disPlay(url_back, iv_id_back, R.drawable.upload_icon_bg, null);
        ImageLoaderUtil.disPlay(url_buiness, iv_id_business, R.drawable.upload_icon_bg, null);
    }

    private void initData() {
        // With no network, only a toast appears and the form stays empty.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            return;
        }
        new getCustomerInfoTask().execute();
    }

    /**
     * 获取最新的商户信息
     */
    class getCustomerInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerInfoController.getCustomerInfo");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                LogUtil.d(tag, "getCustomerInfoTask:" + result);
                DialogUtil.dismissDialog();
                // A missing data or customer_info object leaves the form empty. It shows no
                // message.
                if (!StringUtils.isEmpty(result)) {
                    CustomerInfo mCustomerInfo = FastJsonUtil.model(result, CustomerInfo.class);
                    CustomerInfo.DataBean mDataBean = mCustomerInfo.getData();
                    if (mDataBean != null) {
                        CustomerInfo.DataBean.CustomerInfoBean mCustomerInfoBean = mDataBean.getCustomer_info();
                        if (mCustomerInfoBean != null) {
                            initValidData(mCustomerInfoBean);
                        }
                    }
                }
            }
        }
    }

    private void initAlertViewPic() {
        mAlertViewPic = new AlertView(null, null, "取消", null,
                new String[]{"拍照", "从相册中选择"},
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 starts the camera after a permission check, and position 1 opens the
                // gallery.
                switch (position) {
                    case 0:
                        startTakePhotoByPermissions();
                        break;
                    case 1:
                        showImagePick();
                        break;
                    default:
                        break;
                }
            }
        }).setCancelable(true);
    }

    private void showImagePick() {
        // Below KitKat it uses ACTION_GET_CONTENT. Otherwise it uses ACTION_PICK on the media
        // store images. Both go through a chooser with request code 2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent,
                            getString(R.string.action_select_picture)),
                    REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent,
                            getString(R.string.action_select_picture)),
                    REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        }
    }

    /**
     * EasyPermissions calls this method again once the CAMERA_PERM request is granted, so this one
     * method both asks for permission and proceeds. It needs both camera and storage-write
     * permission. Any exception while starting the camera becomes a toast.
     */
    @AfterPermissionGranted(CAMERA_PERM)
    private void startTakePhotoByPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // Have permission, do the thing!
            LogUtil.d(tag, "获取权限后");
            try {
                startTakePhoto();
            } catch (Exception e) {
                ToastUtil.showToast(mContext, R.string.permissions_camera_error);
            }
        } else {
            LogUtil.d(tag, "请求权限");
            // Ask for the camera and storage permissions
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.str_request_camera_message),
                    CAMERA_PERM, perms);
        }
    }

    /**
     * 上传文件
     */
    private void uploadNewPhoto() {
        // An empty mPortraitPath means no crop output was ever prepared, so nothing is uploaded.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            return;
        }
        if (TextUtils.isEmpty(mPortraitPath)) {
            ToastUtil.showToast(mContext, getString(R.string.title_icon_null));
            return;
        }
        if (mPortraitFile != null) {
            new ImageUploadTask().execute(mPortraitFile);
        }
    }

    /**
     * 上传图片
     */
    class ImageUploadTask extends AsyncTask<File, Void, Response> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "图像上传中...");
        }

        @Override
        protected Response doInBackground(File... file) {
            return OkHttpUtilUsage.UploadIdentityFile(mContext, file[0]);
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                if (response != null) {
                    try {
                        String result = response.body().string();
                        if (response.code() == 200) {
                            LogUtil.d(tag, "IdentityAsynC:" + result);
                            handleIdentityUpload(result);
                        } else {
                            ToastUtil.showToast(mContext, result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the response in every case, including after an IOException.
                        response.close();
                    }
                }
            }
        }
    }

    /**
     * 处理文件上传后的返回值
     *
     * @param jsonStr
     */
    public void handleIdentityUpload(String jsonStr) {
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        String result = jsonObject.getString("result");
        String result_msg = jsonObject.getString("result_msg");
        JSONObject data = jsonObject.getJSONObject("data");
        // 上传成功之后，得到图片的链接
        if ("success".equalsIgnoreCase(result)) {
            String url = data.getString("src");// 图片的链接
            LogUtil.d(tag, "url:" + url);
            switch (imageShow) {
                case ImageShowFront:
                    url_front = url;
                    ImageLoaderUtil.disPlay(url, iv_id_front, R.drawable.upload_icon_bg, null);
                    break;
                case ImageShowBack:
                    url_back = url;
                    ImageLoaderUtil.disPlay(url, iv_id_back, R.drawable.upload_icon_bg, null);
                    break;
                case ImageShowBusiness:
                    url_buiness = url;
                    ImageLoaderUtil.disPlay(url, iv_id_business, R.drawable.upload_icon_bg, null);
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil.showToast(mContext, result_msg);
        }
    }

    /**
     * Captures to FILE_SAVE_PATH/portrait.jpg. The URI is kept in mOrigUri so onActivityResult can
     * pass it to the crop under request code 1.
     */
    private void startTakePhoto() {
        // 保存到SD卡
        String defaultStorePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            defaultStorePath = FILE_SAVE_PATH;
            File savedir = new File(defaultStorePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        // An empty path here means external storage was not mounted.
        if (TextUtils.isEmpty(defaultStorePath)) {
            ToastUtil.showToast(mContext, R.string.title_error_photo);
        } else {
            String storePath = defaultStorePath;
            String fileName = "portrait.jpg";
            File mTmpFile = new File(storePath, fileName);

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            LogUtil.d(tag, "currentapiVersion====>" + currentapiVersion);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.bellator.haowawang.fileProvider", mTmpFile);
            } else {
                uri = Uri.fromFile(mTmpFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_PERM);
            mOrigUri = uri;
        }
    }

    /**
     * Each image handler records its slot first, so the upload reply lands in the view that was
     * tapped.
     */
    public void onIdFront() {
        imageShow = ImageShowFront;
        mAlertViewPic.show();
    }

    public void onIdBack() {
        imageShow = ImageShowBack;
        mAlertViewPic.show();
    }

    public void onBusiness() {
        imageShow = ImageShowBusiness;
        mAlertViewPic.show();
    }

    public void onNext() {
        submitValidData();
    }

    /**
     * 下一步
     */
    private void submitValidData() {
        // Only the confirm dialog can start a submit, and only after the network check and
        // checkInputData both pass.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            return;
        }
        if (checkInputData()) {
            mSubmitConfirm.show();
        }
    }

    /**
     * 输入检查
     */
    public boolean checkInputData() {
        boolean result;
        if (StringUtils.isEmpty(et_bind_name.getText().toString())) {
            showErrorAlertTip(getString(R.string.merchant_text5));
            result = false;
        } else if (StringUtils.isEmpty(et_bind_register.getText().toString())) {
            showErrorAlertTip(getString(R.string.merchant_text5));
            result = false;
        } else if (StringUtils.isEmpty(et_bind_legal.getText().toString())) {
            showErrorAlertTip(getString(R.string.merchant_text5));
            result = false;
        } else if (StringUtils.isEmpty(et_bind_idcard.getText().toString())) {
            showErrorAlertTip(getString(R.string.merchant_text5));
            result = false;
        } else if (StringUtils.isEmpty(url_front) || StringUtils.isEmpty(url_back) || StringUtils.isEmpty(url_buiness)) {
            showErrorAlertTip(getString(R.string.bank_image_empty));
            result = false;
        } else {
            result = true;
        }
        return result;
    }
}
