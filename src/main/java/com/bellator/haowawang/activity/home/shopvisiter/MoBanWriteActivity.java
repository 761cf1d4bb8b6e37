/*
 * Lets the user fill in a report from a server-side template. It loads the template's steps and
 * remind users by the id passed in the intent, lists them, attaches uploaded photos and videos to
 * steps, records a Baidu location fix and submits everything as one request. Capture results
 * arrive through onActivityResult: a photo first goes to a preview screen, and the file from that
 * preview or a recorded video is uploaded, with its server URL added to the media list of the step
 * keyed by Config.tpl_id_clicked. Latitude, longitude and address are shared between the location
 * listener and the report builder. The listener is registered in onStart and removed in onStop,
 * and sending validates every step before the request is built from adapter contents.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.MediaRvAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.PingKongAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.PingKongContactAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.ContactData;
import com.bellator.haowawang.activity.home.shopvisiter.model.MediaData;
import com.bellator.haowawang.activity.home.shopvisiter.model.PkDetailBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.UploadBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.SendReportJson;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.service.LocationService;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.apache.commons.collections4.CollectionUtils;

public class MoBanWriteActivity extends BaseActivity {
    private String tag = "PingKongActivity";
    /**
     * Last address, latitude and longitude from a successful fix. They stay null and 0.0 until one
     * arrives, and getSendReportJson sends whatever they hold at that moment.
     */
    private String address;
    private double latitude;
    private double lontitude;
    /**
     * Template id read from the intent in initView and used to fetch the template detail, so
     * initView has to run before initTplDetail.
     */
    private String tpl_id;
    /**
     * Taken from the application object again on every start in initBaiduLocation.
     */
    private LocationService locationService;
    /**
     * Writes the shared location fields and the label. It only receives results between
     * registration in onStart and unregistration in onStop.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // On a null result or a failed fix the previous coordinates and address are kept. The
            // label then shows the last address, or the failure text if none was ever set.
            if(LocationService.isFix(bdLocation)) {
                latitude = bdLocation.getLatitude();//获取纬度信息
                lontitude = bdLocation.getLongitude();    //获取经度信息
                address = bdLocation.getAddrStr();
            }
            tv_location_get.setText(StringUtils.isEmpty(address)? "位置获取失败,请重试":address);
        }

    };

    @InjectView(id = R.id.et_pingkong_mark)
    EditText et_pingkong_mark;
    @InjectView(id = R.id.rv_pingkong_list)
    RecyclerView rv_pingkong_list;
    @InjectView(id = R.id.rv_pingkong_contacts)
    RecyclerView rv_pingkong_contacts;
    @InjectView(id = R.id.tv_location_get)
    TextView tv_location_get;
    @InjectView(id = R.id.container)
    RelativeLayout container;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.liner_loading)
    LinearLayout loading;
    @InjectView(id = R.id.mNestedScrollView)
    NestedScrollView mNestedScrollView;
    @InjectView(id = R.id.tv_loading)
    TextView loading_text;
    @InjectView(id = R.id.bt_retry)
    Button bt_retry;
    @InjectView(id = R.id.bt_send_pingkong)
    Button bt_send_pingkong;

    private String tpl_name;
    @InjectView(id = R.id.expanded_image)
    ImageView expanded_image;
    private PingKongAdapter mPingKongAdapter;
    private PingKongContactAdapter mPingKongContactAdapter;
    /**
     * Detail of the loaded template, null until handlePkDetail runs; getSendReportJson reads its
     * id for the request.
     */
    private PkDetailBean.DataBean mPkDetailBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pingkong;
    }


    /**
     * Handles three request codes. 1 is a captured photo, which is sent to the preview screen; 5
     * is the preview's return, which uploads the file named in its extras; 4 is a recorded video,
     * uploaded directly. A result other than RESULT_OK, or a null target URI, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        LogUtil.d(tag, "requestCode:" + requestCode);
        LogUtil.e(tag, "resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) { //表示从照片或视频选择完成后返回

            // 录像返回时带回录好的视频；照片（含预览页返回）用拍照时记下的 Config.fileUri
            Uri targetFile = requestCode == 4 && mIntent != null && mIntent.getData() != null ? mIntent.getData() : Config.fileUri;
            LogUtil.d(tag, "original:" + targetFile);
            // Even for request 5 the switch runs only when Config.fileUri is non-null, although
            // the upload itself uses the preview's path extra rather than this URI.
            if (targetFile != null) {
                String fileSegment = targetFile.getLastPathSegment();
                switch (requestCode) {

                    case 1:
                        // The photo is addressed by file name under the picture folder: a URI
                        // ending in a.jpg gives XUNDIAN_PIC_FOLDER + "a.jpg".
                        String path = ConstantsConfig.XUNDIAN_PIC_FOLDER + fileSegment;
                        showImagePreview(path);
                        break;

                    case 4:
                        uploadVideoFile(fileSegment);
                        break;

                    case 5:
                        uploadImageFile(mIntent);
                        break;
                }
            }
        }
    }

    /**
     * Describe the pending upload. They are set by uploadImageFile or uploadVideoFile and read by
     * prepareUploadFile. Images use server type "1" and kind "img"; videos use "2" and "video".
     */
    private String fileUrl;
    private String fileType;
    private String upLoadFileType;

    /**
     * Validates the file named by the preview's "path" extra before uploading. isOri is only
     * logged and does not change the upload.
     */
    private void uploadImageFile(Intent mIntent) {
        boolean isOri = mIntent.getBooleanExtra("isOri", false);
        final String path = mIntent.getStringExtra("path");
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bmpFactoryOptions);
            // Bounds-only decoding reads just the dimensions. An empty file that also yields no
            // width (0, or -1 when decoding fails) counts as missing, not as an image.
            if (file.length() == 0 && bmpFactoryOptions.outWidth <= 0) {
                ToastUtil.showToast(this, getString(R.string.chat_file_not_exist));
                return;
            }
            // 10 MB limit
            if (file.length() > 10485760L) {
                ToastUtil.showToast(this, getString(R.string.chat_file_too_large));
                return;
            }

            LogUtil.e(tag, "path:" + path);
            LogUtil.e(tag, "isOri:" + isOri);
            fileUrl = path;
            upLoadFileType = "1";
            fileType = "img";
            prepareUploadFile();
        }else{
            ToastUtil.showToast(this, getString(R.string.chat_file_not_exist));
        }
    }

    /**
     * Request code 5 brings the preview's result back to onActivityResult, where it becomes an
     * image upload.
     */
    private void showImagePreview(String path) {
        if (path != null) {
            Intent intent = new Intent(this, ImagePictureActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Builds the video path from the file name under the video folder. An empty or null name shows
     * a toast and nothing is uploaded.
     */
    private void uploadVideoFile(String fileSegment) {
        if (!StringUtils.isEmpty(fileSegment)){
            fileUrl = ConstantsConfig.XUNDIAN_VIDEO_FOLDER + fileSegment;
            fileType = "video";
            upLoadFileType = "2";
            prepareUploadFile();
        }else{
            ToastUtil.showToast(this, "数据处理失败");
        }
    }

    /**
     * Shows the loading overlay before the request starts; the success and failure handlers hide
     * it again.
     */
    private void prepareUploadFile() {
        loading_text.setText("数据上传中...");
        showViewVisible(loading, true);
        uploadFile(new File(fileUrl), upLoadFileType,fileType,fileUrl);
    }

    /**
     * Sends the file with the given server type. fileType and fileUrl are captured as parameters,
     * so the reply uses the values of this call even if the fields change meanwhile. Both
     * callbacks post their work to handler, so the view updates run on that handler's thread
     * rather than in the network callback.
     */
    private void uploadFile(File file, String type, final String fileType, final String fileUrl) {
         LogUtil.e(tag,"upload");
        OkHttpUtilUsage.uploadFile(this, file, type, null, new RetrofitListener<UploadBean>() {
            @Override
            public void onSuccess(final UploadBean upload) {
                LogUtil.e(tag,"onSuccess");
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // A reply with the result flag set but no data only shows the empty-data
                        // toast and adds no media entry.
                        if (upload.isResult()){
                           if (upload.getData()!=null){
                                String url = upload.getData().getSrc();
                                handleUploadSuccess(url, fileType,fileUrl);
                            }else{
                                ToastUtil.showToast(mContext,R.string.data_null);
                            }
                        }else {
                            handleUploadFailed(upload.getMsg());
                        }
                    }
                });
            }
            @Override
            public void onError(final String description) {

         LogUtil.e(tag,"onError:"+description);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleUploadFailed(description);
                    }
                });
            }
        });
    }

    private void handleUploadFailed(String description) {
        showViewVisible(loading, false);
        ToastUtil.showToast(this,description);
    }

    /**
     * Adds an entry holding both the local path and the returned server URL to the media list
     * keyed by Config.tpl_id_clicked. getSendReportJson later sends only the server URLs.
     */
    private void handleUploadSuccess(final String url, String fileType, String fileUrl) {
        showViewVisible(loading, false);
        ToastUtil.showToast(this,"文件上传成功");
        MediaData mMediaData = new MediaData();
        mMediaData.setType(fileType);
        mMediaData.setUrl(fileUrl);
        mMediaData.setServer_url(url);
        mPingKongAdapter.getmMediaRvAdapters().get(Config.tpl_id_clicked).handleAddMedia(mMediaData);
    }

    /**
     * initView must come before initData, because it reads tpl_id and creates the adapters that
     * the loaded detail fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        initTplDetail();
    }

    /**
     * Also called by the retry button. Success shows the form and hides retry; an error flag or a
     * network failure hides the form and shows retry.
     */
    private void initTplDetail() {
        loading_text.setText("加载中...");
        showViewVisible(loading, true);
        OkHttpUtilUsage.getTplNameInfo(this, tpl_id, new RetrofitListener<PkDetailBean>() {
            @Override
            public void onSuccess(final PkDetailBean data) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handlePkDetail(data.getData());
                        } else {
                            handlePkError(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlePkError(description);
                    }
                });
            }
        });
    }

    private void handlePkError(String msg) {
        showViewVisible(mNestedScrollView, false);
        showViewVisible(loading, false);
        showViewVisible(bt_retry, true);
        ToastUtil.showToast(mContext, msg);
    }

    /**
     * Stores the detail for later submission, fills the step list and appends one contact per
     * remind user. A null or empty remind list leaves the contacts as they are.
     */
    private void handlePkDetail(PkDetailBean.DataBean data) {
        LogUtil.d(tag, "handlePkDetail");
        mPkDetailBean = data;
        showViewVisible(mNestedScrollView, true);
        showViewVisible(this.loading, false);
        showViewVisible(bt_retry, false);

        mPingKongAdapter.setData(data.getTpl_step());
        mPingKongAdapter.notifyDataSetChanged();


        List<PkDetailBean.DataBean.RemindUserBean> mRemind_user = data.getRemind_user();

        if (!CollectionUtils.isEmpty(mRemind_user)) {

            for (PkDetailBean.DataBean.RemindUserBean mRemindUserBean : mRemind_user) {
                ContactData mContactData = new ContactData();
                mContactData.setName(mRemindUserBean.getName());
                mContactData.setId(mRemindUserBean.getUser_id());
                mPingKongContactAdapter.addData(mContactData);
            }
            mPingKongContactAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        // The extras extra_tpl_id and extra_title_name give the template to load and the title
        // text.
        tpl_id = getIntent().getStringExtra("extra_tpl_id");
        tpl_name = getIntent().getStringExtra("extra_title_name");
        title_text.setText(tpl_name);
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv_pingkong_list.setLayoutManager(new LinearLayoutManager(this));
        rv_pingkong_list.addItemDecoration(new SpacesItemDecoration(10));
        // Contacts are laid out five per row. Change animations are turned off, so item updates
        // redraw without the default cross-fade.
        rv_pingkong_contacts.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        ((SimpleItemAnimator) rv_pingkong_contacts.getItemAnimator()).setSupportsChangeAnimations(false);
        // The step adapter exposes one media adapter per step through getmMediaRvAdapters, looked
        // up by step id both here and by Config.tpl_id_clicked.
        mPingKongAdapter = new PingKongAdapter(this, rv_pingkong_list);
        mPingKongContactAdapter = new PingKongContactAdapter(this, rv_pingkong_contacts);
        rv_pingkong_list.setAdapter(mPingKongAdapter);
        rv_pingkong_contacts.setAdapter(mPingKongContactAdapter);
        tv_location_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When BooleanConfig.isAfterM() holds, both location permissions must already be
                // granted. Otherwise they are requested with code 1, and this tap does not start
                // locating.
                if (BooleanConfig.isAfterM()) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getLocationAddress();
                    } else {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }
                } else {
                    getLocationAddress();
                }
            }
        });
        bt_send_pingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission starts only when every step passes; checkCanSendReport shows the
                // toast for the first step that fails.
                boolean can_send_report = checkCanSendReport();
                if (can_send_report) {
                    sendPingKongDetail();
                }
            }
        });
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTplDetail();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart, so no fix updates the views while the activity is
        // stopped.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the listener on each start, matching its removal in onStop.
        initBaiduLocation();
    }

    private void initBaiduLocation() {
        locationService = ((OrderApplication) getApplication()).locationService;
        //注册listener
        locationService.registerListener(mListener);
        // The "from" extra picks the option set. 0, which is also the default, uses the default
        // client option; 1 uses getOption; any other value leaves the current option unchanged.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
    }

    /**
     * Only starts the service. The result arrives later in mListener, which replaces the 定位中...
     * text.
     */
    private void getLocationAddress() {
        LogUtil.e(tag, "locationService.isStart():" + locationService.isStart());
        tv_location_get.setText("定位中...");
        //开始定位
        locationService.start();
    }

    /**
     * Walks the steps in adapter order and stops at the first incomplete one. img and video steps
     * need a media adapter with more than one item; getSendReportJson skips entries of type "add",
     * so a list holding just one such entry fails here. Any other resource type needs non-empty
     * text.
     */
    private boolean checkCanSendReport() {
        List<PkDetailBean.DataBean.TplStepBean> list = mPingKongAdapter.getList();
        for (PkDetailBean.DataBean.TplStepBean mTplStepBean : list) {
            MediaRvAdapter mMediaRvAdapter = mPingKongAdapter.getmMediaRvAdapters().get(mTplStepBean.getId());
            if ("img".equals(mTplStepBean.getResource_type())) {
                if (mMediaRvAdapter != null && mMediaRvAdapter.getItemCount() > 1) {
                } else {
                    ToastUtil.showToast(mContext, R.string.img_null);
                    return false;
                }
            } else if ("video".equals(mTplStepBean.getResource_type())) {
                if (mMediaRvAdapter != null && mMediaRvAdapter.getItemCount() > 1) {
                } else {
                    ToastUtil.showToast(mContext, R.string.video_null);
                    return false;
                }
            } else {
                if (!StringUtils.isEmpty(mTplStepBean.getText())) {

                } else {
                    ToastUtil.showToast(mContext, R.string.text_null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows the overlay and builds the request from the current form state. On success the
     * activity closes; on failure the form stays, so the user can send again.
     */
    private void sendPingKongDetail() {
        loading_text.setText("数据提交中...");
        showViewVisible(loading, true);
        final SendReportJson bean = getSendReportJson();
        OkHttpUtilUsage.sendPingKongDetail(mContext, bean, new RetrofitListener<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handleSubmitSuccess();
                        } else {
                            handleSubmitFailed(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleSubmitFailed(description);
                    }
                });
            }
        });
    }

    private void handleSubmitSuccess() {
        showViewVisible(loading, false);
        ToastUtil.showToast(this,"发送成功");
        finish();
    }

    private void handleSubmitFailed(String error) {
        showViewVisible(loading, false);
        ToastUtil.showToast(this,error);
    }

    /**
     * Assembles the request from the stored token, the device id, the last location fields, the
     * remark, the contacts and every step. It relies on mPkDetailBean having been set by
     * handlePkDetail.
     */
    private SendReportJson getSendReportJson() {
        SendReportJson bean = new SendReportJson();
        bean.setToken(PreferenceUtils.getPrefString(this, "new_login_token", ""));
        bean.setDevice_sid(GlobalData.getDeviceSId(this));
        // Coordinates go as decimal strings, so before any fix both are sent as "0.0".
        bean.setLatitude(latitude+"");
        bean.setLongitude(lontitude+"");
        bean.setRemark(et_pingkong_mark.getText().toString());
        bean.setDetail_address(address);
        List<ContactData> mContactDatas = mPingKongContactAdapter.getList();
        StringBuffer userIds = new StringBuffer();
        for (ContactData mContactData : mContactDatas) {
            userIds.append(mContactData.getId());
            userIds.append("|");
        }
        // Drops the trailing separator: ids 12 and 34 give "12|34|" and then "12|34". With no
        // contacts lastIndexOf returns -1, nothing is deleted and the empty string is sent.
        int lastSeparator = userIds.lastIndexOf("|");
        if (lastSeparator >= 0) {
            userIds.deleteCharAt(lastSeparator);
        }
        bean.setAccept_user(userIds.toString());

        SendReportJson.ContentBean mContentBean = new SendReportJson.ContentBean();
        mContentBean.setTpl_id(mPkDetailBean.getId());

        List<SendReportJson.ContentBean.TplStep> mTplSteps = new ArrayList<>();
        // Each step sends its id, its text and the server URLs of its media in list order,
        // skipping entries of type "add".
        for (int position = 0; position < mPingKongAdapter.getItemCount(); position++) {
            PkDetailBean.DataBean.TplStepBean mTplStepBean = mPingKongAdapter.getItem(position);
            SendReportJson.ContentBean.TplStep mTplStep = new SendReportJson.ContentBean.TplStep();
            mTplStep.setStep_id(mTplStepBean.getId());
            mTplStep.setText(mTplStepBean.getText());
            List<String> recource_urls = new ArrayList<>();
            MediaRvAdapter mMediaRvAdapter = mPingKongAdapter.getmMediaRvAdapters().get(mTplStepBean.getId());
            for (int i = 0; i < mMediaRvAdapter.getItemCount(); i++) {
                if (!"add".equals(mMediaRvAdapter.getItem(i).getType())) {
                    recource_urls.add(mMediaRvAdapter.getItem(i).getServer_url());
                }
            }
            mTplStep.setRecource_url(recource_urls);
            mTplSteps.add(mTplStep);
        }
        mContentBean.setTpl_step(mTplSteps);
        bean.setContent(mContentBean);
        LogUtil.e(tag, "SendReportJson:" + FastJsonUtil.toJsonString(bean));
        return bean;
    }

    /**
     * Expose the expanded_image and container views to code outside this activity.
     */
    public ImageView getExpandedImageView() {
        return expanded_image;
    }

    public View getContainerView() {
        return container;
    }

}
