/*
 * Switches a user's avatar slot between an image view and a text view, showing exactly one of the
 * two and filling it from a face URL or from the name.
 */
package com.bellator.haowawang.imsdk.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;

public class AvatarShow {

    public static void showView(boolean isShowIamge, ImageView avatar, TextView avatar_tv) {
        if (isShowIamge) {
            avatar.setVisibility(View.VISIBLE);
            avatar_tv.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.GONE);
            avatar_tv.setVisibility(View.VISIBLE);
        }
    }

    public static void setUserIcon(ImageView avatar, TextView avatar_tv, String faceUrl, String name) {
        boolean isShow = false;
        // A faceUrl that StringUtils.isEmpty reports as empty falls back to showing the name;
        // otherwise ImageLoaderUtil loads the URL into the image view.
        if (!StringUtils.isEmpty(faceUrl)) {
            isShow = true;
        }
        showView(isShow, avatar, avatar_tv);
        if (isShow) {
            ImageLoaderUtil.disPlay(faceUrl, avatar);
        } else {
            avatar_tv.setText(name);
        }
    }
}
