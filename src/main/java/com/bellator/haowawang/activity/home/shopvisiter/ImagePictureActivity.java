/*
 * Previews a local image file passed as "path". The image is sized to the screen and rotated
 * according to its EXIF orientation, and the transformed bitmap is handed to
 * ImageUtils.saveImageToSD with that same path. The title bar's more action compresses the file
 * with Luban into the upload folder. It then returns the compressed file's absolute path as the
 * "path" result with RESULT_OK and closes. A missing file, or an empty file whose bounds cannot be
 * decoded, closes the screen without setting a result.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.util.ImageUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片预览界面
 */
public class ImagePictureActivity extends BaseActivity {

    private String path;//文件路径
    @InjectView(id = R.id.liner_loading)
    LinearLayout loading;
    @InjectView(id = R.id.tv_loading)
    TextView loading_text;
    @InjectView(id = R.id.bt_retry)
    Button bt_retry;
    @InjectView(id = R.id.imagePreviewTitle)
    TemplateTitle title;
    @InjectView(id = R.id.image)
    ImageView imageView;
    private String tag = ImagePictureActivity.class.getSimpleName();
    private String targetPath;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compressPicture();
            }
        });
        // The upload folder is created up front so that Luban has an existing directory to write
        // into.
        targetPath= ConstantsConfig.XUNDIAN_UPLOAD_FOLDER;
        File fileDirPath =new File(targetPath);
        if(!fileDirPath.exists()){
            fileDirPath.mkdirs();
        }
        showImage(path);
    }

    private void compressPicture() {
        File file = new File(path);
        // Compression is attempted only if the file still exists at the path given in the intent.
        if (file.exists()) {
            //调用鲁班压缩
            compressWithLs(path,targetPath);
        } else {
            ToastUtil.showToast(this, R.string.file_not_found);
        }
    }

    /**
     * 鲁班图片压缩
     * @param oriPath 原路径
     * @param targetPath 目标路径
     */
    private void compressWithLs(final String oriPath, String targetPath) {
        // Luban leaves files below the 100 KB threshold uncompressed and writes output to
        // targetPath.
        Luban.with(this)
                .load(oriPath)                                   //传路径
                .ignoreBy(100)
                .setTargetDir(targetPath)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，显示 loading
                        showViewVisible(loading,true);
                    }
                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        path=file.getAbsolutePath();
                        LogUtil.e(tag, "absolutePath:" + path);
                        showViewVisible(loading,false);
                        // The result intent carries the compressed file's path, not the original
                        // one, under the same "path" key used for the input.
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }


                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        showViewVisible(loading,false);
                        // On failure the loader is hidden and the screen stays open, so the user
                        // can trigger compression again.
                        ToastUtil.showToast(mContext,e.getMessage());

                    }
                }).launch();
    }


    /**
     * 在View中显示图片
     *
     * @param path
     */
    private void showImage(String path) {
        if (!path.equals("")) {
            File file = new File(path);
            if (file.exists()) {
                int screenWidth;
                int screenHeight;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // does not allocate pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                // Finishes only when the file is zero bytes and no width could be read; a
                // zero-byte file with readable bounds still goes on to display.
                if (file.length() == 0 && opts.outWidth <= 0) {
                    finish();
                } else {
                    if (file.length() == 0) {
                        long scale = (opts.outWidth * opts.outHeight) / 3;
                    }
                    int imgWidth = opts.outWidth;
                    int imgHeight = opts.outHeight;
                    /**根据图片分辨率自适应显示*/
                    if (imgWidth > imgHeight) { // 图片宽度>高度
                        // Landscape images are fitted to the screen width. For example, 4000x3000
                        // on a 1080-wide display gives 1080x810.
                        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                        screenHeight = (screenWidth * imgHeight / imgWidth);
                    } else {
                        // Portrait or square images are fitted to the screen height. For example,
                        // 3000x4000 on a 1920-tall display gives 1440x1920.
                        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                        screenWidth = (screenHeight * imgWidth / imgHeight);
                    }

                    // Calculate inSampleSize
                    int inSampleSize = 1;
                    // Tracing 4000x3000 to 1080x810: the halves are 2000 and 1500, both above
                    // target, so the size doubles to 2; then 1500/2=750 is not above 810, so
                    // inSampleSize stays 2.
                    if (imgHeight > screenHeight || imgWidth > screenWidth) {
                        final int halfHeight = imgHeight / 2;
                        final int halfWidth = imgWidth / 2;

                        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                        // height and width larger than the requested height and width.
                        while ((halfHeight / inSampleSize) > screenHeight && (halfWidth / inSampleSize) > screenWidth) {
                            inSampleSize *= 2;
                        }
                    }

                    // Decode bitmap with inSampleSize set
                    try {
                        opts.inSampleSize = inSampleSize;
                        opts.inJustDecodeBounds = false;
                        // The scale maps the subsampled size onto the target. For example,
                        // 4000/2=2000 wide gives scaleX 1080/2000=0.54, and 3000/2=1500 high gives
                        // scaleY 810/1500=0.54.
                        float scaleX = (float) screenWidth / (imgWidth / inSampleSize);
                        float scaleY = (float) screenHeight / (imgHeight / inSampleSize);

                        Matrix mat = new Matrix();
                        mat.postScale(scaleX, scaleY);

                        // This second decode loads the pixels with the computed inSampleSize,
                        // since inJustDecodeBounds is now false.
                        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                        //判断翻转角度
                        ExifInterface exif = new ExifInterface(path);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Only the EXIF 90, 180 and 270 orientations are rotated; any other value is
                        // shown as decoded.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                mat.postRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                mat.postRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                mat.postRotate(270);
                                break;
                        }
                        // Applies the scale and any rotation from the matrix in one copy, with
                        // filtering on for smoother resampling.
                        Bitmap showBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                        // The transformed bitmap is then passed, with the same path it was read
                        // from and 100, to ImageUtils.saveImageToSD.
                        imageView.setImageBitmap(showBitmap);
                        //再次将图片保存
                        ImageUtils.saveImageToSD(this, path, showBitmap, 100);
                    } catch (IOException e) {
                        // Reached when ExifInterface cannot read the file; the screen stays open
                        // with whatever the image view already shows.
                        Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A path naming a file that does not exist closes the preview immediately.
                finish();
            }
        }
    }

    /**
     * 获取文件大小
     *
     * @param size
     * @return
     */
    private String getFileSize(long size) {
        // Integer division truncates each unit. For example, 1536 bytes gives "1K" and 5,000,000
        // bytes gives "4M".
        StringBuilder strSize = new StringBuilder();
        if (size < 1024) {
            strSize.append(size).append("B");
        } else if (size < 1024 * 1024) {
            strSize.append(size / 1024).append("K");
        } else {
            strSize.append(size / 1024 / 1024).append("M");
        }
        return strSize.toString();
    }
}
