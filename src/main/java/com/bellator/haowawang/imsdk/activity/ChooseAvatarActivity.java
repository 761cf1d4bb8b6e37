/*
 * Lets the user pick an avatar. The current name and image come from intent extras, and a grid
 * offers ten built-in drawables. Grid position 0 opens an upload dialog instead of selecting.
 * Camera results (request 1) and gallery results (request 2) go through TakePhotoEvent into a
 * UCrop crop, and the cropped file then replaces the preview. The title's action button snapshots
 * whatever the preview view shows, saves it through FileUtil.createFile, and returns the saved
 * path with RESULT_OK.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.event.uploadImage.TakePhotoEvent;
import com.bellator.haowawang.imsdk.adapter.ChooseAvatarAdapter;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.util.FileUtil;
import com.bellator.haowawang.view.CustomGridView;
import com.bellator.haowawang.view.dialog.UploadImageDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 修改头像
 */
public class ChooseAvatarActivity extends BaseActivity {
    private CircleImageView group_avatar;
    private TextView  group_name;
    private CustomGridView choose_gridview;
    private TemplateTitle chooseTitle;

    private ChooseAvatarAdapter chooseAvatarAdapter;
    /**
     * The grid position equals the index into this list. Index 0 is never shown as chosen, because
     * a tap on position 0 opens the upload dialog.
     */
    private final int[] avatar_array = {R.drawable.avatar0, R.drawable.avatar1, R.drawable.avatar2
            ,R.drawable.avatar3, R.drawable.avatar4, R.drawable.avatar5, R.drawable.avatar6,R.drawable.avatar7,R.drawable.avatar8,
            R.drawable.avatar9};
    /**
     * The camera output directory is computed once, when the class loads, from the external
     * storage root.
     */
    private static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "haowawang" + File.separator + "user_icon" + File.separator;

    /**
     * One file name serves as the camera target, the crop output and the saved result, so each new
     * pick overwrites the previous file.
     */
    private String fileName="haowawang_avatar.jpg";
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_avatar_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        group_avatar = (CircleImageView) findViewById(R.id.group_avatar);
        group_name = (TextView) findViewById(R.id.group_name);
        choose_gridview = (CustomGridView) findViewById(R.id.choose_gridview);
        chooseTitle = (TemplateTitle) findViewById(R.id.chooseTitle);
    }

    private void initData(){
        String name = getIntent().getStringExtra("group_name");
        String url =  getIntent().getStringExtra("group_url");
        String id = getIntent().getStringExtra("group_id");
        String group_num =  getIntent().getStringExtra("group_num");

        group_name.setText(name);
        File file = new File(url);
        // The preview is decoded only when the path exists; otherwise the layout's default image
        // stays.
        if(file.exists()){
            Bitmap bm = BitmapFactory.decodeFile(url);
            group_avatar.setImageBitmap(bm);
        }

        // Arrays.asList needs an object array, so the int resource ids are boxed into an Integer
        // array first.
        Integer[] integerArr = new Integer[avatar_array.length];
        for (int i = 0; i < avatar_array.length; i++) {
            integerArr[i] = avatar_array[i];
        }
        final List<Integer> list = Arrays.asList(integerArr);
        chooseAvatarAdapter = new ChooseAvatarAdapter(this,list);
        choose_gridview.setAdapter(chooseAvatarAdapter);
        choose_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    new UploadImageDialog(ChooseAvatarActivity.this, R.style.BottomDialog).show();
                    return;
                }
                Integer resId = list.get(position);
                group_avatar.setImageResource(resId);
                // The adapter is told the picked position so it can mark that cell. The preview
                // has already been set from the same list entry.
                chooseAvatarAdapter.setSelected(position);
            }
        });

        chooseTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache captures what the circular view currently renders, whether
                // that is a built-in drawable or a cropped bitmap.
                group_avatar.setDrawingCacheEnabled(true);
               Bitmap bitmap =  group_avatar.getDrawingCache();
                String filePath = FileUtil.createFile(bitmap, fileName);
                Intent intent = new Intent();
                intent.putExtra("filePath",filePath);
                // The caller reads the saved image's location from the "filePath" extra.
                setResult(RESULT_OK,intent);
                finish();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 选择拍照调用的相机
                    // The camera case builds its input from FILE_SAVE_PATH plus fileName, then
                    // hands the temp file from TakePhotoEvent to the cropper.
                    Uri path = Uri.parse(FILE_SAVE_PATH + fileName);
                    Uri filePath = TakePhotoEvent.getInstance(this).getUploadTempFile(path, true);
                    TakePhotoEvent.getInstance(this).startCropActivity(filePath,fileName );
                    break;
                case 2:// 选择打开本地图片
                    // For a gallery pick, the selected image's Uri comes from the result intent
                    // and goes straight to the cropper.
                    Uri data1 = data.getData();
                    TakePhotoEvent.getInstance(this).startCropActivity(data1,fileName );
                    break;
                case UCrop.REQUEST_CROP:// 裁剪完成
                    // The cropped image is read from the external storage root plus fileName. The
                    // preview changes only if that file exists.
                    String path2 = Environment.getExternalStorageDirectory()+File.separator + fileName;
                    File file = new File(path2);
                    if(file.exists()){
                        Bitmap bm = BitmapFactory.decodeFile(path2);
                        group_avatar.setImageBitmap(bm);
                    }
                    break;
            }
        }
    }
}
