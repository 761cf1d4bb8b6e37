/*
 * Shows the signed-in user's IM profile and lets the user change its text items or avatar.
 * onCreate wires the rows, then the presenter loads the profile and hands it back through
 * showUserInfo, which caches it and fills the views. Each text row opens EditActivity with a
 * callback that writes one profile attribute, and a successful return under REQ_CHANGE_PROFILE
 * reloads the profile. A new avatar goes from request code 1 or 2 to cropping, then an HTTP
 * upload, then a face-URL update on the IM profile, then a reload. Every successful change also
 * sets RESULT_OK for the caller.
 */
package com.bellator.haowawang.activity.home.user_manage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.setting.BusinessCardActivity;
import com.bellator.haowawang.activity.home.shopvisiter.model.UploadBean;
import com.bellator.haowawang.event.uploadImage.TakePhotoEvent;
import com.bellator.haowawang.imsdk.activity.EditActivity;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.dialog.UploadImageDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 个人信息修改activity
 */
public class UserInfoChangeActivity extends BaseActivity implements FriendInfoView,View.OnClickListener {
    private FrameLayout head_avatar;
    private ImageView head_protrait;
    private TextView img_text;
    private RelativeLayout rl_nickname,rl_field,rl_selfmark,rl_selfnotice;
    private TextView nickname,mobile,field,selfmark,selfnotice;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    /**
     * Cached profile from the last showUserInfo call with a non-empty list. It stays null until
     * then, and the nickname and business-card rows do nothing while it is null.
     */
    private TIMUserProfile timUserProfile;
    /**
     * Set through the annotation, not in initView. initView already registers a click listener on
     * it, so injection must be done by the time super.onCreate returns.
     */
    @InjectView(id= R.id.rv_card_layout)
    RelativeLayout rv_card_layout;

    /**
     * The crop step writes to this file name, and the crop result (UCrop.REQUEST_CROP) reads it back from the
     * external storage root, so both places must use the same name.
     */
    private final String fileName= "haowawang_avatar.jpg";
    /**
     * All four edit screens share this request code. It must stay distinct from 1, 2 and REQUEST_CROP in
     * onActivityResult, or an edit result would be treated as a photo step.
     */
    private final int REQ_CHANGE_PROFILE = 1000;
    /**
     * Ends with a separator so onActivityResult can append the user id and ".jpg". For id "u1" the
     * path ends in "haowawang/user_icon/u1.jpg" under the external storage root.
     */
    private static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator +"haowawang"+File.separator+"user_icon"+File.separator;

    /**
     * 返回当前Activity的布局id
     *
     * @return
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_userinfo_change;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the layout and injected views exist. initView runs before
        // initData because the profile callback writes into the views that initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        nickname=(TextView)findViewById(R.id.nickname);
        mobile=(TextView)findViewById(R.id.mobile);
        field=(TextView)findViewById(R.id.field);
        selfmark=(TextView)findViewById(R.id.selfmark);
        selfnotice=(TextView)findViewById(R.id.selfnotice);
        head_avatar= (FrameLayout) findViewById(R.id.head_avatar);
        head_protrait = (ImageView) findViewById(R.id.head_protrait);
        img_text = (TextView) findViewById(R.id.img_text);

        rl_nickname= (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_field= (RelativeLayout) findViewById(R.id.rl_field);
        rl_selfmark= (RelativeLayout) findViewById(R.id.rl_selfmark);
        rl_selfnotice= (RelativeLayout) findViewById(R.id.rl_selfnotice);

        rl_nickname.setOnClickListener(this);
        rl_field.setOnClickListener(this);
        rl_selfmark.setOnClickListener(this);
        rl_selfnotice.setOnClickListener(this);
        head_avatar.setOnClickListener(this);
        rv_card_layout.setOnClickListener(this);
    }

    private void initData() {
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        friendshipManagerPresenter.getMyProfile();
    }

    /**
     * Dismisses the loading dialog even when the list is null or empty, and then changes nothing.
     * Only the first profile is used, and it is also stored in the IMUserInfo singleton for other
     * screens. An exception inside the try block stops the remaining view updates and is only
     * printed.
     */
    @Override
    public void showUserInfo(List<TIMUserProfile> users) {
        CustomDialogUtils.dismissLoadingDialog();
        if(users != null && users.size() > 0){
            timUserProfile = users.get(0);
            IMUserInfo.getInstance().setTimUserProfile(users.get(0));

            Map<String, byte[]> customInfo = timUserProfile.getCustomInfo();

            try {
                nickname.setText(timUserProfile.getNickName());
                mobile.setText(timUserProfile.getIdentifier());
                selfmark.setText(timUserProfile.getSelfSignature());

                // The last argument is the nickname cut to two characters by
                // StringUtils.cutStringFromEnd, handed to AvatarShow together with the face URL.
                AvatarShow.setUserIcon(head_protrait,img_text,timUserProfile.getFaceUrl(),
                        StringUtils.cutStringFromEnd(timUserProfile.getNickName(),2));

                // Custom entries are raw bytes decoded as UTF-8, and the keys must match those
                // written by setMyCustomInfo in onClick. A missing or empty entry leaves the
                // view's previous text in place.
                byte[] field_bytes = customInfo.get("Tag_Profile_Custom_field");
                byte[] attention_bytes = customInfo.get("Tag_Profile_Custom_attention");
                if(field_bytes!=null&&field_bytes.length>0){
                    String filed = new String(field_bytes,"utf-8");
                    field.setText(filed);
                }
                if(attention_bytes!=null&&attention_bytes.length>0){
                    String attention = new String(attention_bytes,"utf-8");
                    selfnotice.setText(attention);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every edit row passes the current value as the starting text, the shared request code
        // and a callback that writes the new value. The final int is 20 for the nickname and 128
        // for the other three rows.
        switch (v.getId()){
            case R.id.head_avatar:
                //显示头像选择
                new UploadImageDialog(this,R.style.BottomDialog).show();
                break;
            case R.id.rl_nickname:
                //修改昵称
                if (timUserProfile == null) break;
                EditActivity.navToEdit(this, getResources().getString(R.string.setting_nick_name_change),
                        timUserProfile.getNickName(), REQ_CHANGE_PROFILE, new EditActivity.EditInterface() {
                            @Override
                            public void onEdit(String data, TIMCallBack callBack) {
                                FriendshipManagerPresenter.setMyNick(data, callBack);
                            }
                        },20);
                break;
            case R.id.rl_field:
                EditActivity.navToEdit(this, getResources().getString(R.string.setting_mine_info_change),
                        field.getText().toString().trim(), REQ_CHANGE_PROFILE, new EditActivity.EditInterface() {
                            @Override
                            public void onEdit(String data, TIMCallBack callBack) {
                                FriendshipManagerPresenter.setMyCustomInfo("Tag_Profile_Custom_field",data,callBack);
                            }
                        },128);
                break;
            case R.id.rl_selfmark:
                EditActivity.navToEdit(this, getResources().getString(R.string.setting_mine_info_change),
                        selfmark.getText().toString().trim(), REQ_CHANGE_PROFILE, new EditActivity.EditInterface() {
                            @Override
                            public void onEdit(String data, TIMCallBack callBack) {
                                FriendshipManagerPresenter.setMySignature(data,callBack);
                            }
                        },128);
                break;
            case R.id.rl_selfnotice:
                EditActivity.navToEdit(this, getResources().getString(R.string.setting_mine_info_change),
                        selfnotice.getText().toString().trim(), REQ_CHANGE_PROFILE, new EditActivity.EditInterface() {
                            @Override
                            public void onEdit(String data, TIMCallBack callBack) {
                                FriendshipManagerPresenter.setMyCustomInfo("Tag_Profile_Custom_attention",data,callBack);
                            }
                        },128);
                break;
            case R.id.rv_card_layout:
                //跳转到名片分享的页面
                if (timUserProfile == null) break;
                // Passes the nickname, identifier and face URL from the cached profile, an empty
                // fourth string and the type "personal".
                BusinessCardActivity.toBusinessCardActivity(mContext, timUserProfile.getNickName(), timUserProfile.getIdentifier(), timUserProfile.getFaceUrl(), "", "personal");
                break;
        }
    }


    /**
     * 拍照、图库、裁剪及资料修改的回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled crop or edit, is ignored.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // For request 1 the path is built from the stored IM user id, so an empty id
                    // yields ".../user_icon/.jpg". TakePhotoEvent turns that path into a temp Uri,
                    // which is then cropped into fileName.
                    String userId = PreferenceUtils.getPrefString(this, "im_user_id", "");
                    Uri parse = Uri.parse(FILE_SAVE_PATH + userId + ".jpg");
                    Uri tempFile = TakePhotoEvent.getInstance(this).getUploadTempFile(parse, true);
                    TakePhotoEvent.getInstance(this).startCropActivity(tempFile, fileName);
                    break;
                case 2:
                    // Request 2 crops the Uri returned in the result intent directly.
                    Uri uri = data.getData();//返回uri
                    TakePhotoEvent.getInstance(this).startCropActivity(uri, fileName);
                    break;
                case UCrop.REQUEST_CROP: //裁剪完成
                    // With no network the cropped image is not uploaded, and the user must pick
                    // and crop again.
                    if(!NetworkUtils.isNetworkAvailable()){
                        ToastUtil.showToast(this,R.string.tip_nonet);
                        return ;
                    }
                    File file= new File(Environment.getExternalStorageDirectory(),fileName);
                    if(file == null){
                        ToastUtil.showToast(this, getString(R.string.title_icon_null));
                        return;
                    }
                    // Upload type "1". uploadFile shows the loading dialog, which stays up until
                    // the profile reload or an error path closes it.
                    uploadFile(file, "1");
                    break;
                case REQ_CHANGE_PROFILE:
                    // Reloads so the edited text appears, and sets RESULT_OK so the screen that
                    // opened this one knows the profile changed.
                    ToastUtil.showToast(mContext, "修改成功");
                    friendshipManagerPresenter.getMyProfile();
                    setResult(RESULT_OK);
                    break;
            }
        }
    }

    /**
     * 最新获取个人信息
     */
    public void refreshUserInfo() {
        // Creates the presenter if none exists, then reloads. The reload's result arrives in
        // showUserInfo, which closes the loading dialog left open since uploadFile.
        if (friendshipManagerPresenter == null) {
            friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        }
        friendshipManagerPresenter.getMyProfile();
        setResult(RESULT_OK);
    }


    /**
     * 附件上传后，再请求接口保存数据
     * @param url
     */
    public void handleIdentityUpload(String url) {
        // The dialog from uploadFile must be closed on every exit. That happens here for an empty
        // URL, in onError for a failed profile change, and through showUserInfo after success.
        if(StringUtils.isEmpty(url)){
            CustomDialogUtils.dismissLoadingDialog();
            return;
        }
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setFaceUrl(url);
        // A failed profile change only closes the dialog, with no message to the user.
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                CustomDialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess() {
                refreshUserInfo();
            }
        });
    }


    /**
     * Each callback posts its work through the base class handler before touching dialogs or
     * toasts.
     */
    private void uploadFile(File file,String type) {
        CustomDialogUtils.showLoadingDialog(mContext, null);
        OkHttpUtilUsage.uploadFile(this, file, type, "1", new RetrofitListener<UploadBean>() {

            @Override
            public void onSuccess(final UploadBean upload) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // There are three outcomes. Result true with data hands the returned src
                        // URL on to handleIdentityUpload. Result true without data and result
                        // false both close the dialog and show a message.
                        if (upload.isResult()) {
                            if(upload.getData() != null) {
                                String url = upload.getData().getSrc();
                                handleIdentityUpload(url);
                            }else{
                                CustomDialogUtils.dismissLoadingDialog();
                                ToastUtil.showToast(mContext, R.string.data_null);
                            }
                        } else {
                            CustomDialogUtils.dismissLoadingDialog();
                            ToastUtil.showToast(mContext, upload.getMsg());
                        }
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

}
