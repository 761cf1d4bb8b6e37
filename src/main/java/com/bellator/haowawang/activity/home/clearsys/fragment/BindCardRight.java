/*
 * Fragment that collects a third party's bank card and identity for binding, uploads four
 * supporting images and submits the request. onActivityCreated wires the views and builds the bank
 * picker, the branch picker and the photo action sheet. The bank arrow downloads the bank list,
 * the city arrow opens BankAddressActivity, and the branch arrow queries branches once a bank and
 * city exist. Tapping an image records its slot; the camera or gallery result is then uploaded by
 * ImageUploadTask into imageUrls at that slot. The host calls initBindCardData to prefill and
 * submitPersonElegalData to validate and post; a reply carrying log_no opens MerchantBindValid and
 * finishes the host.
 */
package com.bellator.haowawang.activity.home.clearsys.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.clearsys.ClearSysActivity;
import com.bellator.haowawang.activity.home.clearsys.MerchantBindValid;
import com.bellator.haowawang.activity.home.clearsys.data.BindSubmit;
import com.bellator.haowawang.activity.home.clearsys.data.MechantBindInit;
import com.bellator.haowawang.activity.home.withdraw.BankAddressActivity;
import com.bellator.haowawang.data.withdraw.AddressBean;
import com.bellator.haowawang.data.withdraw.BankBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.ImageUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMerchant;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Response;

/**
 * 清结算开通 - 银行卡绑定（个人账户：法人授权的他人银行卡）。
 * 除银行卡信息外还需填写持卡人姓名、身份证号，并上传持卡人身份证正反面、手持身份证和法人授权书四张图片
 */
public class BindCardRight extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used only for LogUtil output.
     */
    private String tag = "BindCardRight";

    /**
     * The three request codes let onActivityResult tell the city picker, camera and gallery
     * results apart.
     */
    private static final int REQUEST_CITY = 4;
    private static final int REQUEST_CAMERA = 5;
    private static final int REQUEST_PICK = 6;

    /** 四张图片的位置 */
    private static final int IMAGE_FRONT = 0;
    private static final int IMAGE_BACK = 1;
    private static final int IMAGE_HAND = 2;
    private static final int IMAGE_AUTHORIZE = 3;

    /**
     * Built once when the class loads; it ends with a separator and holds the camera output file
     * portrait.jpg.
     */
    private static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "haowawang" + File.separator + "merchant_identities" + File.separator;

    private TextView tv_bind_name;
    private EditText et_third_name;
    private EditText et_third_idcard;
    private EditText et_bind_branch;
    private EditText et_bind_bankcard;
    private EditText et_bind_telephone;
    private TextView tv_bind_bank;
    private TextView tv_bind_city;
    /**
     * Indexed by the IMAGE_* constants, so those must stay within 0..3; filled in initView.
     */
    private ImageView[] imageViews = new ImageView[4];

    /** 账户类型，由商户绑卡页传入 */
    private String bindType;
    /** 绑卡状态，解绑后重新提交时持卡人身份不能修改 */
    private String bindCardStatus;

    /**
     * Set together from the BankAddressActivity result; the branch query checks only province but
     * reads city's code, relying on both being filled at once.
     */
    private AddressBean province;
    private AddressBean city;

    /**
     * Each picker is handed its list once at setup; afterwards the lists are only cleared and
     * refilled in place, never reassigned.
     */
    private OptionsPickerView<String> mOpBank;
    private OptionsPickerView<String> mOpBankBranch;
    /**
     * Chosen bank and branch. mBankBeanBranch is reset to null whenever the bank or city changes,
     * and checkInputData refuses to submit while it is null.
     */
    private BankBean mBankBean;
    private BankBean mBankBeanBranch;
    /**
     * Parallel lists: index i of a name list is the display name of index i of its BankBean list,
     * which is why the picker callbacks read both with the same index.
     */
    private ArrayList<String> mListBanks = new ArrayList<>();
    private ArrayList<String> mListBankBranchs = new ArrayList<>();
    private List<BankBean> mBankBeans = new ArrayList<>();
    private List<BankBean> mBankBeanBranchs = new ArrayList<>();

    /**
     * Action sheet with two items: camera at position 0 and gallery at 1.
     */
    private AlertView mAlertViewPic;
    /** 下一张上传的图片放在哪个位置，点图片时设置 */
    private int imageShow;
    /** 已上传图片的地址，下标同上 */
    private String[] imageUrls = new String[4];
    /**
     * Target of the latest camera capture, reused for every capture; ImageUploadTask deletes it
     * after uploading it.
     */
    private File mPhotoFile;

    public BindCardRight() {
    }

    /**
     * The arguments go into a Bundle so the framework can restore them if the fragment is
     * recreated; onCreate reads them back.
     */
    public static BindCardRight newInstance(String bindType, String bindCardStatus) {
        BindCardRight f = new BindCardRight();
        Bundle args = new Bundle();
        args.putString("bindType", bindType);
        args.putString("bindCardStatus", bindCardStatus);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance: without arguments, getArguments() returns null
        // and this line throws.
        bindType = getArguments().getString("bindType");
        bindCardStatus = getArguments().getString("bindCardStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bindcard_right, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is available here because onCreateView has run, and every dialog is built
        // before any view that shows it can be tapped.
        initView();
        initDialogBank();
        initDialogBankBranch();
        initAlertViewPic();
    }

    private void initView() {
        View view = getView();
        tv_bind_name = (TextView) view.findViewById(R.id.tv_bind_name);
        et_third_name = (EditText) view.findViewById(R.id.et_third_name);
        et_third_idcard = (EditText) view.findViewById(R.id.et_third_idcard);
        et_bind_branch = (EditText) view.findViewById(R.id.et_bind_branch);
        et_bind_bankcard = (EditText) view.findViewById(R.id.et_bind_bankcard);
        et_bind_telephone = (EditText) view.findViewById(R.id.et_bind_telephone);
        tv_bind_bank = (TextView) view.findViewById(R.id.tv_bind_bank);
        tv_bind_city = (TextView) view.findViewById(R.id.tv_bind_city);
        imageViews[IMAGE_FRONT] = (ImageView) view.findViewById(R.id.iv_idcard_front);
        imageViews[IMAGE_BACK] = (ImageView) view.findViewById(R.id.iv_idcard_back);
        imageViews[IMAGE_HAND] = (ImageView) view.findViewById(R.id.iv_idcard_hand);
        imageViews[IMAGE_AUTHORIZE] = (ImageView) view.findViewById(R.id.iv_legal_authorize);
        // All four images share this fragment as their click listener; onClick tells them apart by
        // id.
        for (ImageView imageView : imageViews) {
            imageView.setOnClickListener(this);
        }
        // The three arrows open, in order, the bank list, the city picker and the branch list.
        view.findViewById(R.id.img_shouqi1).setOnClickListener(this);
        view.findViewById(R.id.img_shouqi2).setOnClickListener(this);
        view.findViewById(R.id.img_shouqi3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_shouqi1:
                // The bank list is fetched again on every tap and shown only after the reply
                // arrives.
                if (NetworkUtils.isNetworkAvailable()) {
                    new BankListTask().execute();
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.img_shouqi2:
                startActivityForResult(new Intent(mContext, BankAddressActivity.class), REQUEST_CITY);
                break;
            case R.id.img_shouqi3:
                // 查支行需要先选开户银行和开户行城市
                if (mBankBean == null) {
                    ToastUtil.showToast(mContext, "请选择开户银行");
                    break;
                }
                if (province == null) {
                    ToastUtil.showToast(mContext, "请选择开户行城市");
                    break;
                }
                if (NetworkUtils.isNetworkAvailable()) {
                    // The arguments are the service method, the chosen city's code, the chosen
                    // bank's code and the current text of the branch field, in the order
                    // BankBranchTask forwards them.
                    new BankBranchTask().execute("liquidation.PubPayBankInfos.getBankDotList", city.getCode(),
                            mBankBean.getBankcode(), et_bind_branch.getEditableText().toString());
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_nonet);
                }
                break;
            case R.id.iv_idcard_front:
                chooseImage(IMAGE_FRONT);
                break;
            case R.id.iv_idcard_back:
                chooseImage(IMAGE_BACK);
                break;
            case R.id.iv_idcard_hand:
                chooseImage(IMAGE_HAND);
                break;
            case R.id.iv_legal_authorize:
                chooseImage(IMAGE_AUTHORIZE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or city screen returns without changes, so earlier
        // selections and uploads stay as they were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CITY:
                // With RESULT_OK the intent is expected to carry AddressBean extras named province
                // and city.
                province = (AddressBean) data.getSerializableExtra("province");
                city = (AddressBean) data.getSerializableExtra("city");
                // A new city invalidates any chosen branch, which must then be searched again.
                mBankBeanBranch = null;
                et_bind_branch.setText("");
                // The names are joined with no separator, e.g. a province named P1 and a city C1
                // show as P1C1.
                tv_bind_city.setText(province.getName() + city.getName());
                break;
            case REQUEST_CAMERA:
                // The camera wrote into mPhotoFile through EXTRA_OUTPUT, so the result intent's
                // data is not used.
                uploadImage(mPhotoFile);
                break;
            case REQUEST_PICK:
                if (data != null && data.getData() != null) {
                    // The gallery returns a content Uri, which is resolved to a file path; an
                    // empty path is dropped without a message.
                    String path = ImageUtils.getRealFilePath(mContext, data.getData());
                    if (!StringUtils.isEmpty(path)) {
                        uploadImage(new File(path));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initAlertViewPic() {
        mAlertViewPic = new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册中选择"},
                mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        pickImage();
                        break;
                    default:
                        break;
                }
            }
        }).setCancelable(true);
    }

    private void chooseImage(int position) {
        // Remembered until the picked or captured image comes back; uploadImage then passes it to
        // ImageUploadTask.
        imageShow = position;
        mAlertViewPic.show();
    }

    /**
     * 拍照保存到 FILE_SAVE_PATH/portrait.jpg，7.0 起通过 FileProvider 交给相机
     */
    private void takePhoto() {
        // Without mounted external storage there is nowhere to write the photo, so the capture is
        // refused.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.showToast(mContext, R.string.title_error_photo);
            return;
        }
        File saveDir = new File(FILE_SAVE_PATH);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // The same name is used every time, so each capture overwrites the previous one.
        mPhotoFile = new File(saveDir, "portrait.jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.bellator.haowawang.fileProvider", mPhotoFile);
        } else {
            uri = Uri.fromFile(mPhotoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Launch failures, such as no camera app or a refused permission, end in a toast instead
        // of a crash.
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            ToastUtil.showToast(mContext, R.string.permissions_camera_error);
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.action_select_picture)), REQUEST_PICK);
    }

    /**
     * Reads imageShow now, so the upload is tied to the slot the user tapped last.
     */
    private void uploadImage(File file) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            return;
        }
        // Covers a capture that produced no file and a gallery path that no longer exists.
        if (file == null || !file.exists()) {
            ToastUtil.showToast(mContext, getString(R.string.title_icon_null));
            return;
        }
        new ImageUploadTask(imageShow).execute(file);
    }

    /**
     * 上传一张图片；位置在开始上传时记下，回复到达时填回同一位置
     */
    class ImageUploadTask extends AsyncTask<File, Void, Response> {

        /**
         * Fixed at construction, so a later tap on another image cannot redirect this upload.
         */
        private final int position;

        ImageUploadTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "图像上传中...");
        }

        @Override
        protected Response doInBackground(File... files) {
            Response response = OkHttpUtilUsage.UploadIdentityFile(mContext, files[0]);
            // Only the temporary camera file is deleted; gallery files are left in place.
            // File.equals compares paths.
            if (files[0].equals(mPhotoFile)) {
                files[0].delete();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // If the screen has gone, the response is closed to release its connection and no UI
            // is touched.
            if (mContext == null || CommonUtils.isActivityFinished((Activity) mContext)) {
                if (response != null) {
                    response.close();
                }
                return;
            }
            DialogUtil.dismissDialog();
            // A null response ends with the dialog dismissed and no message.
            if (response == null) {
                return;
            }
            try {
                // The body can be read only once, so it is kept as a string for both branches
                // below.
                String result = response.body().string();
                if (response.code() == 200) {
                    handleImageUpload(position, result);
                } else {
                    // A non-200 reply shows the raw body text as the toast.
                    ToastUtil.showToast(mContext, result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the response on every path after the body is read.
                response.close();
            }
        }
    }

    /**
     * Expects a JSON object whose result equals success, ignoring case, with the image address at
     * data.src. That address replaces whatever was in the slot, including a prefilled one, and is
     * shown in the matching image view. Otherwise result_msg is shown as a toast and the slot
     * keeps its previous address.
     */
    private void handleImageUpload(int position, String jsonStr) {
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        if ("success".equalsIgnoreCase(jsonObject.getString("result"))) {
            String url = jsonObject.getJSONObject("data").getString("src");
            LogUtil.d(tag, "url:" + url);
            imageUrls[position] = url;
            ImageLoaderUtil.disPlay(url, imageViews[position], R.drawable.upload_icon_bg, null);
        } else {
            ToastUtil.showToast(mContext, jsonObject.getString("result_msg"));
        }
    }

    /**
     * Downloads the bank list without a token and hands a non-empty reply to handleBankData, which
     * shows the bank picker.
     */
    class BankListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getDataCustomNoToken(mContext, "liquidation.PubPayBankCodes.getCommonList");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            // An empty reply just closes the loading dialog, and the picker is not shown.
            if (!StringUtils.isEmpty(result)) {
                handleBankData(result);
            }
        }
    }

    /**
     * Expects four parameters (method name, city code, bank code and branch text) and hands a
     * non-empty reply to handleBankBranchData.
     */
    class BankBranchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilMerchant.getDepositBranchs(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handleBankBranchData(result);
            }
        }
    }

    /**
     * 银行列表：data 中每个值是 ["银行代码","银行名称"]，按返回顺序列出
     */
    private void handleBankData(String jsonStr) {
        // Skips all work once the host activity has finished.
        if (CommonUtils.isActivityFinished((Activity) mContext)) {
            return;
        }
        // OrderedField keeps the keys in reply order, and the LinkedHashMap below keeps that
        // order, so the picker lists the banks as the server sent them.
        JSONObject data = JSON.parseObject(jsonStr, Feature.OrderedField).getJSONObject("data");
        if (data == null) {
            ToastUtil.showToast(mContext, R.string.data_null);
            return;
        }
        // Cleared only after data is known to exist, so a reply without data keeps the previous
        // list.
        mListBanks.clear();
        mBankBeans.clear();
        LinkedHashMap<String, String> jsonDataMap = JSON.parseObject(data.toJSONString(),
                new TypeReference<LinkedHashMap<String, String>>() {
                });
        // The keys are not used; each value is read as the text of a JSON array, e.g. ["C1","Bank
        // One"] gives bankcode C1 and bankname Bank One.
        for (Map.Entry<String, String> entry : jsonDataMap.entrySet()) {
            JSONArray array = JSON.parseArray(entry.getValue());
            BankBean bankBean = new BankBean();
            bankBean.setBankcode(array.getString(0));
            bankBean.setBankname(array.getString(1));
            mBankBeans.add(bankBean);
            mListBanks.add(array.getString(1));
        }
        // Opened only after both lists have been refilled.
        mOpBank.show();
    }

    private void handleBankBranchData(String jsonStr) {
        if (CommonUtils.isActivityFinished((Activity) mContext)) {
            return;
        }
        // data must be an array of objects with bank_code and bank_name; a null or empty array
        // shows a toast and keeps the previous branch list.
        JSONArray array = JSON.parseObject(jsonStr).getJSONArray("data");
        if (array == null || array.size() == 0) {
            ToastUtil.showToast(mContext, "没有相关开户支行");
            return;
        }
        mListBankBranchs.clear();
        mBankBeanBranchs.clear();
        // Builds the name list and the BankBean list in the same order, so one picker index
        // selects both.
        for (int k = 0; k < array.size(); k++) {
            JSONObject data = array.getJSONObject(k);
            BankBean bankBean = new BankBean();
            bankBean.setBankcode(data.getString("bank_code"));
            bankBean.setBankname(data.getString("bank_name"));
            mListBankBranchs.add(data.getString("bank_name"));
            mBankBeanBranchs.add(bankBean);
        }
        mOpBankBranch.show();
    }

    private void initDialogBank() {
        mOpBank = new OptionsPickerView<>(mContext);
        mOpBank.setTitle("选择银行");
        mOpBank.setPicker(mListBanks);
        mOpBank.setCyclic(false);
        // The picker opens on the first entry.
        mOpBank.setSelectOptions(0);
        mOpBank.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the chosen index into both parallel bank lists.
                mBankBean = mBankBeans.get(options1);
                // Branches depend on the bank, so the old branch selection and text are cleared.
                mBankBeanBranch = null;
                et_bind_branch.setText("");
                tv_bind_bank.setText(mListBanks.get(options1));
            }
        });
    }

    private void initDialogBankBranch() {
        mOpBankBranch = new OptionsPickerView<>(mContext);
        mOpBankBranch.setTitle("选择支行");
        mOpBankBranch.setPicker(mListBankBranchs);
        mOpBankBranch.setCyclic(false);
        mOpBankBranch.setSelectOptions(0);
        mOpBankBranch.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Stores the branch BankBean whose code is later submitted, and shows its name in
                // the branch field.
                mBankBeanBranch = mBankBeanBranchs.get(options1);
                et_bind_branch.setText(mListBankBranchs.get(options1));
            }
        });
    }

    /**
     * 商户绑卡页取到商户资料后调用：显示法人姓名，并填入上次提交的持卡人身份和图片
     */
    public void initBindCardData(MechantBindInit.DataBean.CustomerInfoBean mCustomerInfoBean) {
        // Needs initView to have run, so this must be called after onActivityCreated.
        tv_bind_name.setText(mCustomerInfoBean.getLegal_person());
        et_third_name.setText(mCustomerInfoBean.getThird_name());
        et_third_idcard.setText(mCustomerInfoBean.getThird_idcard_no());
        // Prefilled addresses count as uploaded, so checkInputData passes without uploading the
        // images again.
        imageUrls[IMAGE_FRONT] = mCustomerInfoBean.getThird_idcard_img_front();
        imageUrls[IMAGE_BACK] = mCustomerInfoBean.getThird_idcard_img_end();
        imageUrls[IMAGE_HAND] = mCustomerInfoBean.getThird_idcard_img_hand();
        imageUrls[IMAGE_AUTHORIZE] = mCustomerInfoBean.getLegal_authorize_img();
        for (int i = 0; i < imageViews.length; i++) {
            // Only slots with an address are loaded; the others keep their current image.
            if (!StringUtils.isEmpty(imageUrls[i])) {
                ImageLoaderUtil.disPlay(imageUrls[i], imageViews[i], R.drawable.upload_icon_bg, null);
            }
        }
        // 解绑后只能按原来的持卡人重新提交
        if (ClearSysActivity.BIND_CARD_UNBINDED.equalsIgnoreCase(bindCardStatus)) {
            et_third_name.setEnabled(false);
            et_third_idcard.setEnabled(false);
        }
    }

    /**
     * 输入检查通过后提交绑卡申请
     */
    public void submitPersonElegalData(String acountType) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            return;
        }
        if (checkInputData()) {
            // Twelve strings in the order BankBindTask forwards them: method name, card number,
            // the bank's display name rather than its code, branch code, phone, account type,
            // holder name, ID number, and the four image addresses by IMAGE_* index.
            // mBankBeanBranch is non-null here because checkInputData checked it.
            new BankBindTask().execute("liquidation.HXEMerchantCustomerAccountController.personalBoundCard",
                    et_bind_bankcard.getText().toString(), tv_bind_bank.getText().toString(),
                    mBankBeanBranch.getBankcode(), et_bind_telephone.getText().toString(), acountType,
                    et_third_name.getText().toString(), et_third_idcard.getText().toString(),
                    imageUrls[IMAGE_FRONT], imageUrls[IMAGE_BACK], imageUrls[IMAGE_HAND], imageUrls[IMAGE_AUTHORIZE]);
        }
    }

    /**
     * 按界面顺序逐项检查，只提示第一个没填的
     */
    private boolean checkInputData() {
        // Example: with the name filled and the ID number empty, only the ID tip is shown and the
        // method returns false; the remaining fields are not checked.
        if (StringUtils.isEmpty(et_third_name.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_third_name_empty));
        } else if (StringUtils.isEmpty(et_third_idcard.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_third_idcard_empty));
        } else if (StringUtils.isEmpty(tv_bind_bank.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_name_empty));
        } else if (StringUtils.isEmpty(tv_bind_city.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_address_empty));
        } else if (StringUtils.isEmpty(et_bind_branch.getText().toString()) || mBankBeanBranch == null) {
            showErrorAlertTip(getString(R.string.bank_branch_empty));
        } else if (StringUtils.isEmpty(et_bind_bankcard.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_cardno_empty));
        } else if (StringUtils.isEmpty(et_bind_telephone.getText().toString())) {
            showErrorAlertTip(getString(R.string.bank_phone_empty));
        } else if (StringUtils.isEmpty(imageUrls[IMAGE_FRONT]) || StringUtils.isEmpty(imageUrls[IMAGE_BACK])
                || StringUtils.isEmpty(imageUrls[IMAGE_HAND]) || StringUtils.isEmpty(imageUrls[IMAGE_AUTHORIZE])) {
            showErrorAlertTip(getString(R.string.bank_image_empty));
        } else {
            return true;
        }
        return false;
    }

    private void showErrorAlertTip(String content) {
        // A single-button alert with no click handler, used for each validation message.
        new AlertView("提示", content, null, new String[]{"确认"}, null, mContext, AlertView.Style.Alert, null).show();
    }

    /**
     * Posts the binding request off the main thread and routes the reply.
     */
    class BankBindTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "绑卡中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] to params[11] follow the order built in submitPersonElegalData.
            return OkHttpUtilMerchant.bindPerBankElegalCard(mContext, params[0], params[1], params[2], params[3],
                    params[4], params[5], params[6], params[7], params[8], params[9], params[10], params[11]);
        }

        /**
         * 与对私绑卡相同：成功时带着鉴权流水号进入短信验证页
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing is shown once the host activity has finished.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                LogUtil.d(tag, "onPostExecute:" + result);
                if (!StringUtils.isEmpty(result)) {
                    BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);
                    // A non-null data is taken as success; an empty reply string does nothing
                    // beyond closing the dialog.
                    if (mBindSubmit.getData() != null) {
                        Intent intent = new Intent(mContext, MerchantBindValid.class);
                        intent.putExtra("extra_log_no", mBindSubmit.getData().getLog_no());
                        intent.putExtra("extra_merchant_bindtype", bindType);
                        startActivity(intent);
                        ToastUtil.showToast(mContext, mBindSubmit.getResult_msg());
                        // Finishing the host after starting MerchantBindValid removes the form, so
                        // going back does not return to it.
                        getActivity().finish();
                    } else {
                        // Falls back to the generic no-data text when the reply has no message.
                        ToastUtil.showToast(mContext, StringUtils.isEmpty(mBindSubmit.getResult_msg())
                                ? getString(R.string.data_null) : mBindSubmit.getResult_msg());
                    }
                }
            }
        }
    }
}
