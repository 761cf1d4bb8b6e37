/*
 * Lets the user pick one of ten bundled template icons, then uploads the matching PNG from the
 * template folder and returns the server URL. On first run that folder is created and filled from
 * the "moban" assets. Tapping grid cell i previews icons[i] and points selected at names[i] in
 * that folder. The upload callback is posted through handler before any views are touched. On
 * success the URL is returned as extra_url with RESULT_OK, which CreateMoBanActivity reads under
 * request code 39.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.MoBanIconAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.UploadBean;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.util.FileHelper;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.io.File;
import java.util.Arrays;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MoBanIconActivity extends BaseActivity {

    private String tag=MoBanIconActivity.class.getSimpleName();

    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.rv_moban_icons)
    RecyclerView rv_moban_icons;
    @InjectView(id = R.id.iv_moban_icon)
    ImageView iv_moban_icon;
    @InjectView(id = R.id.bt_moban_icon)
    Button bt_moban_icon;
    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;
    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;
    @InjectView(id = R.id.bt_retry)
    Button bt_retry;
    private File selected;
    /**
     * icons and names are paired by index, so both arrays must keep the same order and length for
     * a tapped cell to upload the file that matches its preview.
     */
    private Integer[] icons = {R.drawable.moban1, R.drawable.moban2,R.drawable.moban3,R.drawable.moban4,R.drawable.moban5,R.drawable.moban6,R.drawable.moban7,
            R.drawable.moban8,R.drawable.moban9,R.drawable.moban10};

    private String[] names = {"moban1.png","moban2.png","moban3.png","moban4.png","moban5.png","moban6.png","moban7.png",
            "moban8.png","moban9.png","moban10.png"};



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_moban_icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        title_text.setText("新建");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Five columns lay the ten icons out as two rows.
        GridLayoutManager manager = new GridLayoutManager(this,5);
        rv_moban_icons.setLayoutManager(manager);
        MoBanIconAdapter mMoBanIconAdapter=new MoBanIconAdapter(this);
        mMoBanIconAdapter.setNewData(Arrays.asList(icons));
        rv_moban_icons.setAdapter(mMoBanIconAdapter);
        mMoBanIconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                iv_moban_icon.setImageResource(icons[position]);
                // Only a path is built here; whether the file is actually present in the folder is
                // not checked before upload.
                selected =new File(ConstantsConfig.XUNDIAN_MOBAN_FOLDER+names[position]);

            }
        });
        // If no icon has been tapped, selected is still null, and uploadIcon shows "文件为空" instead
        // of uploading.
        bt_moban_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //上传
                uploadIcon(selected,"1");
            }
        });

        File folder = new File(ConstantsConfig.XUNDIAN_MOBAN_FOLDER);
        // Assets are copied only when the folder does not exist yet; an existing folder is left as
        // it is, even if its files are missing.
        if (!folder.exists()) {
            folder.mkdirs();
            //复制模板到此文件夹
            FileHelper.copyFolderFromAssets(this,"moban",ConstantsConfig.XUNDIAN_MOBAN_FOLDER);
        }
    }

    private void uploadIcon(File file,String type) {
        tv_loading.setText("头像上传中...");
        showViewVisible(liner_loading,true);
        // The loader is shown before this check, so the null branch has to hide it again before
        // returning.
        if(file==null){
            showViewVisible(liner_loading,false);
            ToastUtil.showToast(mContext,"文件为空");
            return;
        }
        OkHttpUtilUsage.uploadFile(this, file,type,null, new RetrofitListener<UploadBean>() {
            @Override
            public void onSuccess(final UploadBean upload) {
                // The network callback is posted to handler so that the loader and toasts are
                // changed from the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Three outcomes: success with data returns the URL, success without data
                        // shows data_null, and a false result shows the server message.
                        if(upload.isResult()){
                            if(upload.getData()!=null){
                                String url= upload.getData().getSrc();
                               handleUploadIconSuccess( url);
                            }else {
                                showViewVisible(liner_loading,false);
                                ToastUtil.showToast(mContext,R.string.data_null);
                            }
                        }else {
                            handleUploadIconFailed(upload.getMsg());
                        }
                    }
                });
            }
            @Override
            public void onError(final String description) {
                LogUtil.e(tag, "onError:" + description);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleUploadIconFailed(description);
                    }
                });
            }
        });
    }

    private void handleUploadIconFailed(String description) {
        showViewVisible(liner_loading,false);
        ToastUtil.showToast(this,description);
    }

    private void handleUploadIconSuccess(String url) {
        showViewVisible(liner_loading,false);
        //关闭此activity
        setResult(Activity.RESULT_OK, new Intent().putExtra("extra_url", url));
        finish();
        ToastUtil.showToast(this,"模板图标上传成功");
    }
}
