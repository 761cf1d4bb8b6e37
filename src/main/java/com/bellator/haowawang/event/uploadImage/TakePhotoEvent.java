/*
 * Launches the camera, gallery, crop and short-video screens for a user's portrait or other
 * pictures, and chooses the output file names. One shared instance, fetched through getInstance,
 * keeps the latest Activity in a static field. Each instance method uses that Activity to start
 * screens, with request code 1 for the camera and 2 for the gallery, so results return to its
 * onActivityResult. getUploadTempFile builds the portrait path from the stored user id and the
 * source extension and keeps it in instance fields. startCropActivity passes a source URI to uCrop
 * for a square crop. The static helpers take their own Activity, check camera and storage
 * permissions, then either start capture or request them.
 */
package com.bellator.haowawang.event.uploadImage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.bigkoo.alertview.OnItemClickListener;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.VideoPlayerActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.util.AlertUtils;
import com.bellator.haowawang.util.FileUtil;
import com.bellator.haowawang.util.ImageUtils;
import com.bellator.haowawang.util.PermissionUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.io.File;

public class TakePhotoEvent {


    /**
     * Replaced on every getInstance call, so instance methods act on whichever Activity called
     * last.
     */
    private static Activity mActivity;
    private static TakePhotoEvent mEvent;
    /**
     * Resolved once when the class loads, under the external storage root, and always ends with a
     * separator so a file name can be appended directly.
     */
    private static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "haowawang" +
            File.separator + "user_icon" + File.separator;

    //头像文件
    private File mPortraitFile;
    //裁剪后存放的图片路径
    private String mPortraitPath;

    /**
     * Capture needs both permissions; the helpers below request both together when either is
     * missing.
     */
    private static final String[] REQUEST_PERMISSION_CAMERA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Creates the instance lazily on first use and afterwards only swaps the Activity it works
     * with.
     */
    public static TakePhotoEvent getInstance(Activity context) {
        mActivity = context;
        if (mEvent == null) {
            mEvent = new TakePhotoEvent();
        }

        return mEvent;
    }

    private static String tag = "TakePhotoEvent";


    //下面是拍用户头像的方法
    public void startTakePhoto() {
        // 判断存储卡可用，并创建目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File saveDir = new File(FILE_SAVE_PATH);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        }

        if (TextUtils.isEmpty(FILE_SAVE_PATH)) {
            ToastUtil.showToast(mActivity, R.string.title_error_photo);
        } else {
            // 文件名,改为用户的Id.jpg
            String userId = PreferenceUtils.getPrefString(mActivity, "im_user_id", "");
            // The preference default is "", so with no stored id the file becomes ".jpg"; with id
            // "42" it is "42.jpg".
            String fileName = userId + ".jpg";
            // 保存图片uri
            File mTmpFile = new File(FILE_SAVE_PATH, fileName);
            //创建一个拍照的intent
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//SDK 24 及以上
                uri = FileProvider.getUriForFile(mActivity, "com.bellator.haowawang.fileProvider", mTmpFile);
            } else {
                uri = Uri.fromFile(mTmpFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 identifies the camera result in the Activity's onActivityResult; the
            // photo lands at mTmpFile.
            mActivity.startActivityForResult(intent, 1);
        }
    }

    /**
     * 获取要上传到的图片的路径
     *
     * @param uri 图片的Uri
     */
    public Uri getUploadTempFile(Uri uri, boolean isCamera) {
        Uri imageUri = null;
        // Without mounted storage it returns null after the toast, so callers must handle a null
        // URI.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVE_PATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            ToastUtil.showToast(mActivity, "无法保存上传的图片，请检查SD卡是否挂载");
            return null;
        }

        String thePath = ImageUtils.getRealFilePath(mActivity, uri);

        //取不到扩展名时使用 jpg
        String ext = FileUtil.getFileFormat(thePath);

        //用当前用户的id + "." + ext去命名头像
        String userId = PreferenceUtils.getPrefString(mActivity, "im_user_id", "");
        // Example: user "42" and a source whose format comes back empty gives "42.jpg"; a format
        // of "png" gives "42.png".
        ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
        //bitmap格式化存储路径
        String cropFileName = userId + "." + ext;
        // These fields keep the portrait path for later use by this shared instance and are
        // overwritten on each call.
        mPortraitPath = FILE_SAVE_PATH + cropFileName;
        mPortraitFile = new File(mPortraitPath);
        //刷新媒体库

        if (isCamera) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//SDK 24 及以上
                imageUri = FileProvider.getUriForFile(mActivity, "com.bellator.haowawang.fileProvider", mPortraitFile);
            } else {
                imageUri = Uri.fromFile(mPortraitFile);
            }
        } else {
            imageUri = Uri.fromFile(mPortraitFile);
        }

        // Asks the media scanner to index the portrait file so it can show up in media queries.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
        mActivity.sendBroadcast(intent);
        return imageUri;
    }

    /**
     * 进入剪切界面
     *
     * @param uri      剪切图像的Uri
     * @param fileName 剪切到本地的文件名
     */
    public void startCropActivity(Uri uri, String fileName) {
        // The cropped output goes straight under the external storage root with the given file
        // name, not under FILE_SAVE_PATH.
        Uri cropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));

        UCrop uCrop = UCrop.of(uri, cropUri);

        UCrop.Options options = new UCrop.Options();

        //设置进入时认为有效的手势
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        //隐藏底部的折叠按钮
        options.setHideBottomControls(true);
        //设置标题栏颜色
        options.setToolbarColor(ActivityCompat.getColor(mActivity, R.color.colorPrimary));
        //设置状态栏颜色
        options.setStatusBarColor(ActivityCompat.getColor(mActivity, R.color.colorPrimary));
        //使用圆形遮罩
        options.setCircleDimmedLayer(true);
        //是否显示裁剪框
        options.setShowCropFrame(false);
        //是否显示线条
        options.setShowCropGrid(false);

        // A 1:1 ratio with a 200x200 cap makes the result a square of at most 200 pixels per side.
        uCrop.withOptions(options)
                //设置裁剪比例
                .withAspectRatio(1, 1)
                //设置我们需要的图片的大小
                .withMaxResultSize(200, 200);

        // uCrop starts its own crop screen, and the result returns to mActivity's
        // onActivityResult.
        uCrop.start(mActivity);
    }


    //下面是选择系统中的图片上传的方法
    public void showImagePick() {
        // Below KitKat a GET_CONTENT chooser is used; from KitKat on it picks from the MediaStore
        // image collection. Both use request code 2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            mActivity.startActivityForResult(Intent.createChooser(intent, mActivity.getString(R.string.action_select_picture)), 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            mActivity.startActivityForResult(Intent.createChooser(intent, mActivity.getString(R.string.action_select_picture)), 2);
        }
    }

    /**
     * 公共的拍照方法
     */
    public static void startTakePhoto(Activity mContext, String folderPath, String filename) {
        // When FileUtil.checkExternalSDExists() returns true, only the error toast is shown and no
        // camera is started.
        if (FileUtil.checkExternalSDExists()) {
            ToastUtil.showToast(mContext, R.string.title_error_photo);
        } else {

            File saveDir = new File(folderPath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            File file = new File(folderPath, filename);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//SDK 24 及以上
                uri = FileProvider.getUriForFile(mContext, "com.bellator.haowawang.fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            //记录拍照保存地址
            Config.fileUri = uri;
            mContext.startActivityForResult(intent, 1);
        }
    }


    /**
     * 拍照方法
     */
    public static void takePictureMethod(final Context mContext) {
        // The sheet has one item, so only position 0 acts; mContext is cast to Activity and must
        // be one.
        AlertUtils.showBottomAlert(mContext, new String[]{"照片"}, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0: {

                        // 有相机和存储权限才拍照，否则申请权限
                        if (PermissionUtil.hasPermissions(mContext, REQUEST_PERMISSION_CAMERA)) {
                            // The file name comes from FileUtil.getFileNameBySuffix with the
                            // "Pic_" prefix and ".png" suffix, inside
                            // ConstantsConfig.XUNDIAN_PIC_FOLDER.
                            startTakePhoto((Activity) mContext, ConstantsConfig.XUNDIAN_PIC_FOLDER, FileUtil.getFileNameBySuffix("Pic_", ".png"));
                        } else {
                            // Nothing is captured on this branch; the outcome arrives through the
                            // permission result for EasyPermissionConfig.CAMERA_PERM.
                            PermissionUtil.requestPermissions(
                                    (Activity) mContext,
                                    EasyPermissionConfig.CAMERA_PERM,
                                    REQUEST_PERMISSION_CAMERA);
                        }

                    }
                    break;
                }
            }
        });
    }

    /**
     * 拍摄视频
     */
    public static void takeVideoMethod(final Context mContext) {
        AlertUtils.showBottomAlert(mContext, new String[]{"视频"}, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0: {


                        // 有相机和存储权限才录像，否则申请权限
                        if (PermissionUtil.hasPermissions(mContext, REQUEST_PERMISSION_CAMERA)) {
                            // Records 480x800 video at up to 30 fps and 600000 bit/s, from 15 s
                            // (15 * 1000 ms) to 60 s (60 * 1000 ms).
                            MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                                    .fullScreen(false)
                                    .smallVideoWidth(480)
                                    .smallVideoHeight(800)
                                    .recordTimeMax(60 * 1000)
                                    .recordTimeMin(15 * 1000)
                                    .maxFrameRate(30)
                                    .videoBitrate(600000)//视频录制码率
                                    .captureThumbnailsTime(1)
                                    .build();
                            // The recorder is given VideoPlayerActivity's class name as the screen
                            // to open after recording.
                            MediaRecorderActivity.goSmallVideoRecorder((Activity) mContext, VideoPlayerActivity.class.getName(), config);
                        } else {
                            PermissionUtil.requestPermissions(
                                    (Activity) mContext,
                                    EasyPermissionConfig.CAMERA_PERM,
                                    REQUEST_PERMISSION_CAMERA);
                        }
                    }
                    break;
                }
            }
        });
    }

}
