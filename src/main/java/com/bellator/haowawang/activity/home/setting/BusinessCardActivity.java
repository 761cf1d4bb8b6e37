/*
 * Builds a QR-code card for an enterprise, a person or a group, then saves the card to storage or
 * shares it. A caller starts it through the static launcher, whose extras onCreate reads back.
 * onCreate chooses the title, the tip and the encoded URL from the type, renders the QR bitmap,
 * and only if that works wires the save and share buttons. Both buttons take a snapshot of the
 * card layout from its drawing cache, so they capture the avatar, name and code together rather
 * than the bare QR bitmap.
 */
package com.bellator.haowawang.activity.home.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.util.ImageUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.WeiXinUtil;
import com.zbar.lib.encoding.EncodingHandler;

import java.io.File;
import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.DhUtil;

import pub.devrel.easypermissions.EasyPermissions;

public class BusinessCardActivity extends BaseActivity {
    private String tag = "BusinessCardActivity";
    /**
     * Set from the launch extras in onCreate; code is the ID that goes into the QR URL and into
     * the saved file name.
     */
    private String face_url;
    private String name;
    private String code;
    /**
     * The text encoded in the QR code. It is set only when qtype is one of "enterprise",
     * "personal" or "group".
     */
    private String url;
    private String qtype;
    private Bitmap qrCodeBitmap;
    /**
     * Holds the last drawing-cache snapshot of the card layout, refreshed on each save or share
     * tap.
     */
    private Bitmap cardBitmap;
    private WeiXinUtil mWeiXinUtil;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;

    @InjectView(id = R.id.group_number)
    TextView group_number;

    //personal info
    @InjectView(id = R.id.tv_card_name)
    TextView tv_card_name;
    @InjectView(id = R.id.circle_user_icon)
    ImageView circle_user_icon;
    @InjectView(id = R.id.iv_user_icon)
    TextView iv_user_icon;

    @InjectView(id = R.id.iv_card_qrcode)
    ImageView iv_card_qrcode;

    @InjectView(id = R.id.bt_save_qrcode)
    Button bt_save_qrcode;

    @InjectView(id = R.id.bt_share_qrcode)
    Button bt_share_qrcode;

    @InjectView(id = R.id.tv_cart_title)
    TextView tv_cart_title;

    @InjectView(id = R.id.liner_business_card)
    LinearLayout liner_business_card;

    @InjectView(id = R.id.tv_qrcode_tip)
    TextView tv_qrcode_tip;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_business_card;
    }

    /**
     * The extra keys set here must match the ones onCreate reads. The id becomes code, person is
     * shown only for groups, and qtype picks the card kind.
     */
    public static void toBusinessCardActivity(Context mContext, String name, String id, String faceUrl,String person,String qtype) {
        mContext.startActivity(new Intent(mContext, BusinessCardActivity.class).
                putExtra("extra_name", name).
                putExtra("extra_user_id", id).
                putExtra("extra_face_url", faceUrl).
                putExtra("extra_person_num",person).
                putExtra("qrcode_type",qtype));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("名片");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        face_url = intent.getStringExtra("extra_face_url");
        name = intent.getStringExtra("extra_name");
        code = intent.getStringExtra("extra_user_id");
        String person = intent.getStringExtra("extra_person_num");
        qtype = intent.getStringExtra("qrcode_type");
        // Each type sets its own query parameter on the download URL. For example, qtype "group"
        // with id "g7" and person "12" shows "12人" and encodes a URL ending in addGroup=g7.
        if("enterprise".equals(qtype)){
            tv_cart_title.setText("企业二维码名片");
            url = "http://qr.example/download/app?addMerchant="+code;
            tv_qrcode_tip.setText("用好哇旺旺 扫一扫加入企业群");
        }else if("personal".equals(qtype)){
            tv_cart_title.setText("二维码名片");
            url = "http://qr.example/download/app?addFriend="+code;
            tv_qrcode_tip.setText("用好哇旺旺 扫一扫加我");
        }else if("group".equals(qtype)){
            group_number.setVisibility(View.VISIBLE);
            group_number.setText(person+"人");
            tv_cart_title.setText("群二维码");
            url = "http://qr.example/download/app?addGroup="+code;
            tv_qrcode_tip.setText("用好哇旺旺 立即加入该群");
        }
        tv_card_name.setText(name);
        // The last argument is the name cut by StringUtils.cutStringFromEnd(name, 2), which is
        // given to AvatarShow along with the face URL.
        AvatarShow.setUserIcon(circle_user_icon,iv_user_icon,face_url, StringUtils.cutStringFromEnd(name, 2));
        try {
            // The bitmap size is DhUtil.dip2px applied to 600. A WriterException is only printed,
            // which leaves qrCodeBitmap null.
            qrCodeBitmap = EncodingHandler.createQRCode(url, DhUtil.dip2px(this,600));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // With no bitmap, a toast is shown and neither button gets a listener, so tapping them
        // does nothing.
        if(qrCodeBitmap==null) {
            ToastUtil.showToast(this,R.string.qrcode_create_failed);
        }else {
            iv_card_qrcode.setImageBitmap(qrCodeBitmap);
            mWeiXinUtil = new WeiXinUtil(this);
            bt_save_qrcode.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saving needs WRITE_EXTERNAL_STORAGE. Without it, the click asks for the
                    // permission under the STORAGE_PERM request code and saves nothing, so the
                    // user has to tap again once it is granted.
                    if(EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        String foleder = ConstantsConfig.QRCODE_DOWNLOAD_FOLEDER;
                        String filePath = "";
                        if ("enterprise".equals(qtype)) {
                            filePath = ConstantsConfig.QRCODE_DOWNLOAD_FOLEDER + code + ".png";
                        } else {
                            filePath = ConstantsConfig.QRCODE_DOWNLOAD_FOLEDER + code + ".png";
                        }
                        // Creates the folder chain if it does not exist yet, before the image is
                        // written into it.
                        File fileDirPath = new File(foleder);
                        if (!fileDirPath.exists()) {
                            fileDirPath.mkdirs();
                        }
                        try {
                            // The drawing cache is enabled at the end of onCreate, before any
                            // click can happen, so this returns a render of the whole card layout.
                            cardBitmap = liner_business_card.getDrawingCache();
                            // Writes the snapshot to code + ".png" in the QR folder, so saving the
                            // same code again targets the same path. An IOException shows the
                            // failure toast instead of the success path.
                            ImageUtils.saveImageToSD(mContext, filePath, cardBitmap, 100);
                            ToastUtil.showToast(mContext, mContext.getString(R.string.file_save_success) + filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(mContext, R.string.file_save_failed);
                        }
                    }else{
                        EasyPermissions.requestPermissions((Activity) mContext,mContext.getResources().getString(R.string.str_request_storage_message),
                                EasyPermissionConfig.STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                }
            });
            bt_share_qrcode.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardBitmap = liner_business_card.getDrawingCache();
                    // Sends the same layout snapshot through WeiXinUtil with 150 by 150 as size
                    // arguments, to the WeChat timeline scene.
                    mWeiXinUtil.sharePicToWeixin(mContext, cardBitmap, 150, 150, SendMessageToWX.Req.WXSceneTimeline);
                }
            });
            // Must be on for the getDrawingCache calls in both listeners to render the card.
            liner_business_card.setDrawingCacheEnabled(true);

        }
    }
}
