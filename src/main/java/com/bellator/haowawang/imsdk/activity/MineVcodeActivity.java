/*
 * Shows the signed-in user's own QR card. The nickname and location come from the TIMUserProfile
 * cached in IMUserInfo. The QR code encodes a download link that carries the user's id as the
 * addFriend parameter. initView has to run before initData, because initData writes into the views
 * it looks up.
 */
package com.bellator.haowawang.imsdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.util.StringUtils;
import com.zbar.lib.encoding.EncodingHandler;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.util.DhUtil;

public class MineVcodeActivity extends BaseActivity {
    private TextView mine_name;
    private TextView mine_city;
    private ImageView img_ecode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_vcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        TIMUserProfile timUserProfile= IMUserInfo.getInstance().getTimUserProfile();
        mine_name.setText(timUserProfile.getNickName());
        mine_city.setText(timUserProfile.getLocation());
        String uid=IMUserInfo.getInstance().getId();
        initVcode(uid);
    }

    private void initView() {
        mine_name = (TextView) findViewById(R.id.mine_name);
        mine_city = (TextView) findViewById(R.id.mine_city);
        img_ecode = (ImageView)findViewById(R.id.img_ecode);
    }
    /**
     * An empty uid shows a failure toast and no image. Otherwise the link is encoded into a QR
     * bitmap sized 215dp, converted to pixels by DhUtil.dip2px. A WriterException leaves bitmap
     * null, and that case gets the same failure toast.
     */
    private void initVcode(String uid){
        if (StringUtils.isEmpty(uid)){

            Toast.makeText(MineVcodeActivity.this, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
        }else {
            // The uid is appended as is; an id of 10086 yields a link ending in addFriend=10086.
            String uid_str = "http://qr.example/download/app?addFriend="+uid;
            Bitmap bitmap= null;
            try {
                bitmap = EncodingHandler.createQRCode(uid_str, DhUtil.dip2px(this,215));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            if (bitmap==null){
                Toast.makeText(MineVcodeActivity.this, R.string.qrcode_create_failed, Toast.LENGTH_SHORT).show();
            }else {
                img_ecode.setImageBitmap(bitmap);
            }
        }
    }
}
