/*
 * Presents a bottom sheet with options to take a photo, pick an image from storage or cancel, and
 * hands the chosen action to TakePhotoEvent for the host activity. Each handled option dismisses
 * the sheet right after starting its action. Taking a photo first checks the camera and
 * storage-write permissions through EasyPermissions and asks for them when any is missing.
 */
package com.bellator.haowawang.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bellator.haowawang.R;
import com.bellator.haowawang.event.uploadImage.TakePhotoEvent;
import com.bellator.haowawang.util.ToastUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UploadImageDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private RelativeLayout take_photos, map_storage, save_img, cancel;

    public static final int CAMERA_PERM = 0X01;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException; the
     * activity is needed for the permission checks and for TakePhotoEvent.
     */
    public UploadImageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_img);
        setCanceledOnTouchOutside(true);
        // Pins the window to the bottom edge, full width and as tall as its content, with the
        // bottom-sheet animation.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        take_photos = findViewById(R.id.take_photos);
        map_storage = findViewById(R.id.map_storage);
        save_img = findViewById(R.id.save_img);
        cancel = findViewById(R.id.cancel);

        take_photos.setOnClickListener(this);
        map_storage.setOnClickListener(this);
        save_img.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.take_photos:
                // The sheet closes whether the camera started or a permission request was shown
                // instead.
                startTakePhotoByPermissions();
                this.dismiss();
                break;
            case R.id.map_storage:
                TakePhotoEvent.getInstance(activity).showImagePick();
                this.dismiss();
                break;
        }
    }

    /**
     * 启动拍照
     */
    @AfterPermissionGranted(CAMERA_PERM)
    private void startTakePhotoByPermissions() {
        String[]
                perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When both permissions are held the camera is started, and any exception from starting it
        // becomes an error toast. Otherwise a request for both is shown with the rationale string,
        // using CAMERA_PERM, the same request code the annotation above names.
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // Have permission, do the thing!
            try {
                TakePhotoEvent.getInstance(activity).startTakePhoto();
            } catch (Exception e) {
                ToastUtil.showToast(activity, R.string.permissions_camera_error);
            }
        } else {
            // Ask for both permissions
            EasyPermissions.requestPermissions(activity, activity.getResources().getString(R.string.str_request_camera_message),
                    CAMERA_PERM, perms);
        }
    }
}
