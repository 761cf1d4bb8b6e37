/*
 * Completes a new group before it is created: it takes member face entries and selected member ids
 * from the launching intent, builds a combined avatar and lets the user name the group. The avatar
 * is composed off the main thread from the face entries and can be swapped through
 * ChooseAvatarActivity. Tapping create snapshots the avatar view's drawing cache into a PNG,
 * uploads it, and then creates the group with the uploaded URL, or with null if the upload gave
 * none. The loading dialog opened before the upload and the disabled create button are both reset
 * only in the group-creation callbacks, so the upload step always has to be followed by
 * fastCreateGroup.
 */
package com.bellator.haowawang.imsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMValueCallBack;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.UploadBean;
import com.bellator.haowawang.imsdk.adapter.GroupDetailMemAdapter;
import com.bellator.haowawang.imsdk.presenter.GroupManagerPresenter;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.util.AvatarUtils;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.imsdk.util.FileUtil;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.CustomGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 创建讨论组页面
 */
public class CreateGroupDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout bottom_create;
    private CircleImageView group_avatar, avatar_edit;
    private EditText group_name_et;
    private CustomGridView gridView;
    /**
     * Request codes for reopening the member chooser and for the avatar picker's result.
     */
    private final int CHOOSE_MEM_CODE = 100, REQ_CHANGE_AVATAR = 200;
    private TextView group_number;//群的人数
    private GroupDetailMemAdapter groupMemberAdapter;
    /**
     * Holds the face entries from the intent, not the member ids; it backs the member grid.
     */
    private ArrayList<String> selectList = new ArrayList<>();
    private String mGroupId;


    public static void toGroupDetailActivity(Activity activity, ArrayList<String> groupFaceUrl, ArrayList<String> selectIdList){
        Intent intent = new Intent(activity, CreateGroupDetailActivity.class);
        // The "faceUrl" and "selectIds" keys are read in initData, and "selectIds" is read again
        // each time the group is created.
        intent.putStringArrayListExtra("faceUrl", groupFaceUrl);
        intent.putStringArrayListExtra("selectIds", selectIdList);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_create_group_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        group_avatar = (CircleImageView) findViewById(R.id.group_avatar);
        avatar_edit = (CircleImageView) findViewById(R.id.avatar_edit);
        group_name_et = (EditText) findViewById(R.id.group_name_et);
        group_number = (TextView) findViewById(R.id.group_number);
        gridView = (CustomGridView) findViewById(R.id.group_mem_gv);
        bottom_create = (RelativeLayout) findViewById(R.id.bottom_create);

        group_avatar.setOnClickListener(this);
        bottom_create.setOnClickListener(this);

        group_name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                // On losing focus the soft keyboard is hidden using the window token of whatever
                // view now has focus.
                if (!hasFocus){
                    View view = getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    group_name_et.clearFocus();
                }
            }
        });
    }

    private void initData(){
        ArrayList<String> faceUrl = getIntent().getStringArrayListExtra("faceUrl");
        final ArrayList<String> selectIds = getIntent().getStringArrayListExtra("selectIds");
        setAvatar(faceUrl);
        selectList.clear();
        selectList.addAll(faceUrl);
        // The shown count is one more than the selected ids; for example, 3 selected ids give
        // "4人".
        group_number.setText((selectIds.size() + 1) + "人");
        groupMemberAdapter = new GroupDetailMemAdapter(this, selectList);
        gridView.setAdapter(groupMemberAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                // Reopens the friend chooser with the current selection and finishes this screen,
                // so the chooser replaces it rather than returning a result here.
                ChooseFriendActivity.toChooseFriendActivity(CreateGroupDetailActivity.this,
                        selectIds, CHOOSE_MEM_CODE, true, true);
                finish();
            }
        });
    }

    //设置头像
    public void setAvatar(final List<String> faceUrls){
        // Runs on a worker thread because Glide's get() blocks until the bitmap is loaded.
        new Thread(new Runnable() {
            @Override
            public void run(){
                final List<Object> bitmapList = new ArrayList<>();
                for (String url : faceUrls) {
                    // Entries starting with "http" are loaded as 200×200 center-cropped bitmaps.
                    // Any other entry is passed on as a string with its last character cut, and
                    // AvatarUtils receives both kinds in one list.
                    if (url.startsWith("http")){
                        try {
                            Bitmap bitmap = Glide.with(CreateGroupDetailActivity.this)
                                    .load(url).asBitmap().centerCrop()
                                    .into(200, 200).get();
                            bitmapList.add(bitmap);
                        } catch (InterruptedException e) {
                            // A failed load is logged and that face is skipped, so the combined
                            // avatar may have fewer tiles than entries.
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }else {
                        bitmapList.add(StringUtils.cutStringFromEnd(url, 1));
                    }
                }
                final Bitmap avatar = AvatarUtils.getAvatar(bitmapList, 200, 200);
                // The view is updated on the UI thread, and the drawing cache is enabled so
                // onClick can later read the composed image.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        group_avatar.setDrawingCacheEnabled(true);
                        group_avatar.setImageBitmap(avatar);
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick(View v){
        // The avatar's current drawing cache is captured before the switch, because both the
        // avatar-change and create paths use it.
        group_avatar.setDrawingCacheEnabled(true);
        Bitmap bitmap = group_avatar.getDrawingCache();
        switch (v.getId()) {
            case R.id.group_avatar:
                // The snapshot is written to a file so the avatar picker can show the current
                // image and group name.
                String filePath = FileUtil.createFile(bitmap, "group_url");
                startActivityForResult(new Intent(this, ChooseAvatarActivity.class)
                        .putExtra("group_name", group_name_et.getText().toString())
                        .putExtra("group_url", filePath), REQ_CHANGE_AVATAR);
                break;
            case R.id.bottom_create:
                // Disabled to block repeat taps; re-enabled only in fastCreateGroup's callbacks.
                bottom_create.setEnabled(false);
                String groupName = group_name_et.getText().toString();
                // The PNG is named after the group, or "群聊" when no name was typed, matching the
                // default name used at creation.
                File file = FileUtil.createFileReturnFile(bitmap,
                        (StringUtils.isEmpty(groupName) ? "群聊" : groupName) + ".png");
                uploadFile(file, "1");
                break;
        }
    }

    /**
     * 创建讨论组
     * @param selectIds
     * @param group_name
     * @param faceUrl
     */
    public void fastCreateGroup(ArrayList<String> selectIds, String group_name, String faceUrl){
        // An empty name falls back to "群聊"; the group is created with type "Public" and the
        // selected ids.
        GroupManagerPresenter.createGroup(faceUrl,
                StringUtils.isEmpty(group_name) ? "群聊" : group_name,
                "Public",
                selectIds,
                new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int i, String s){
                        CustomDialogUtils.dismissLoadingDialog();
                        bottom_create.setEnabled(true);
                        // Error code 80001 gets the create_group_fail_because_wording message;
                        // every other code gets the generic failure text.
                        if (i == 80001){
                            Toast.makeText(mContext,
                                    getString(R.string.create_group_fail_because_wording),
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext,
                                    getString(R.string.create_group_fail),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onSuccess(String s){
                        CustomDialogUtils.dismissLoadingDialog();
                        bottom_create.setEnabled(true);
                        // On success the screen closes.
                        finish();
                    }
                });
    }

    public void uploadFile(File file, String type){
        // This dialog is dismissed in fastCreateGroup's callbacks, not here.
        CustomDialogUtils.showLoadingDialog(mContext, null);

        OkHttpUtilUsage.uploadFile(mContext, file, type, "1", new RetrofitListener<UploadBean>() {
            @Override
            public void onSuccess(final UploadBean upload){
                // The callback is posted to the main-thread handler because the steps that follow
                // read the EditText and change views.
                handler.post(new Runnable() {
                    @Override
                    public void run(){
                        // Each outcome continues to group creation: only a successful upload with
                        // data supplies a URL, and a failed result or a missing data field passes
                        // null.
                        if (upload.isResult()){
                            if (upload.getData() != null){
                                String url = upload.getData().getSrc();
                                fastCreateGroup(getIntent().getStringArrayListExtra("selectIds"),
                                        group_name_et.getText().toString(), url);
                            }else {
                                fastCreateGroup(getIntent().getStringArrayListExtra("selectIds"),
                                        group_name_et.getText().toString(), null);
                            }
                        }else {
                            fastCreateGroup(getIntent().getStringArrayListExtra("selectIds"),
                                    group_name_et.getText().toString(), null);
                        }
                    }
                });
            }

            @Override
            public void onError(String description){
                handler.post(new Runnable() {
                    @Override
                    public void run(){
                        // A failed upload still creates the group, just without an avatar URL.
                        fastCreateGroup(getIntent().getStringArrayListExtra("selectIds"),
                                group_name_et.getText().toString(), null);
                    }
                });
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for the avatar picker are handled; cancelled picks leave the composed
        // avatar in place.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQ_CHANGE_AVATAR:
                    //读取返回的头像文件
                    String filePath = data.getStringExtra("filePath");
                    File file = new File(filePath);
                    // The picker's file is decoded and shown only if it exists at the returned
                    // path.
                    if (file.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(filePath);
                        group_avatar.setImageBitmap(bm);
                    }
                    break;
            }
        }
    }

}
