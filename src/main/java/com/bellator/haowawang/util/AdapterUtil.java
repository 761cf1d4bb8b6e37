/*
 * Builds RecyclerView adapters on the kale CommonRcvAdapter for three row types. Each factory
 * wraps the caller's list in an anonymous adapter whose createItem ignores its type argument and
 * returns a new item object bound to the caller's context. As a result, every row of one adapter
 * uses the same item class.
 */
package com.bellator.haowawang.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bellator.haowawang.activity.home.shopvisiter.adapter.MediaItem;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.PingKongItem;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.WorkItem;
import com.bellator.haowawang.activity.home.shopvisiter.model.MediaData;
import com.bellator.haowawang.activity.home.shopvisiter.model.PkDetailBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.WorkModel;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class AdapterUtil {

    /**
     * Adapter for WorkModel rows, each drawn by a WorkItem built from mContext.
     */
    public static CommonRcvAdapter<WorkModel> getWorkModelAdapter(Context mContext, List<WorkModel> data) {
        CommonRcvAdapter<WorkModel> adapter = new CommonRcvAdapter<WorkModel>(data) {
            @Override
            @NonNull
            public AdapterItem createItem(Object type) {

                return new WorkItem(mContext);
            }
        };
        return adapter;
    }
    /**
     * Adapter for the TplStepBean steps of a PkDetailBean, each row drawn by a PingKongItem.
     */
    public static CommonRcvAdapter<PkDetailBean.DataBean.TplStepBean> getPingKongAdapter(Context mContext, List<PkDetailBean.DataBean.TplStepBean> data) {
        CommonRcvAdapter<PkDetailBean.DataBean.TplStepBean> adapter = new CommonRcvAdapter<PkDetailBean.DataBean.TplStepBean>(data) {
            @Override
            @NonNull
            public AdapterItem createItem(Object type) {

                return new PingKongItem(mContext);
            }
        };
        return adapter;
    }
    /**
     * Adapter for MediaData rows. Unlike the other two factories, the item also gets the list and
     * the adapter itself.
     */
    public static CommonRcvAdapter<MediaData> getPkMediaAdapter(Context mContext,List<MediaData> list) {
        // MediaItem also receives the list this adapter wraps, so item and adapter see the same
        // list object, and the adapter itself, to show the entries that the camera tile adds.
        CommonRcvAdapter<MediaData> adapter = new CommonRcvAdapter<MediaData>(list) {
            @Override
            @NonNull
            public AdapterItem createItem(Object type) {

                return new MediaItem(mContext, list, this);
            }
        };
        return adapter;
    }
}
