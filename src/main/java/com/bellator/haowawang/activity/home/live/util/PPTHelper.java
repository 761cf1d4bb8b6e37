/*
 * Fetches the image attachments (PPT pages) of a live session as soon as it is constructed, and
 * shows them in a BrowsePPTDialog. The request runs as an async ConvertBeanTask, and its reply
 * comes back through the event bus to onLoadedAttachment. That handler caches the pages, passes
 * them to the dialog and sets mGotPPT. The open methods show the dialog once pages are loaded,
 * show the empty tip if the loaded list is empty, or just request again if nothing has loaded yet.
 * In that last case the dialog does not open by itself when the pages arrive. The static overloads
 * accept a null helper. After destroy the instance holds null references and is no longer
 * registered.
 */
package com.bellator.haowawang.activity.home.live.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.bellator.haowawang.activity.home.live.bean.PPTInfo;
import com.bellator.haowawang.activity.home.live.widget.BrowsePPTDialog;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.task.reset.ConvertBeanTask;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class PPTHelper {
    private Context mContext;
    private List<PPTInfo> mPPTInfoList;
    private BrowsePPTDialog mPPTDialog;
    private String mLiveId;
    private String mEmptyTips;
    private boolean mGotPPT;

    /**
     * 获取面授直播中老师上传的PPT图，并调起PPT界面
     */
    public PPTHelper(Context context, String liveId) {
        mContext = context;
        mLiveId = liveId;
        mPPTDialog = new BrowsePPTDialog(mContext);
        // Default empty-list message. setEmptyTips may replace it, and null or empty text turns
        // the toast off.
        mEmptyTips = "没有上传PPT哦!";
        mPPTInfoList = new ArrayList<>();
        // Registration comes before getPPT so the handler is already subscribed when the reply is
        // delivered.
        EventInjectUtil.inject(this);
        getPPT(mLiveId);
    }

    public PPTHelper setEmptyTips(String tips) {
        mEmptyTips = tips;
        return this;
    }

    public PPTHelper setClosable(boolean closable) {
        mPPTDialog.setClosable(closable);
        return this;
    }

    public PPTHelper setCanScroll(boolean canScroll) {
        mPPTDialog.setCanScroll(canScroll);
        return this;
    }

    /**
     * With a null helper the caller's tips are toasted instead, so a missing helper still gives
     * the user feedback.
     */
    public static void openPPT(PPTHelper helper, int page, String tips) {
        if (helper != null) {
            helper.openPPT(page);
        } else {
            ToastUtil.showToast(tips);
        }
    }

    /**
     * 打开PPT页面，从第pageNum页开始显示
     */
    public PPTHelper openPPT(int pageNum) {
        if (!mGotPPT) {
            getPPT(mLiveId);
        } else {
            if (mPPTInfoList.isEmpty()) {
                showTips();
            } else {
                // Clamps the start page into range. With 5 pages, 9 becomes 4 and -2 becomes 0.
                if (pageNum < 0) {
                    pageNum = 0;
                } else if (pageNum > mPPTInfoList.size() - 1) {
                    pageNum = mPPTInfoList.size() - 1;
                }
                mPPTDialog.setCurrentPage(pageNum);
                mPPTDialog.show();
            }
        }
        return this;

    }

    public static void openPPT(PPTHelper helper, String tips) {
        if (helper != null) {
            helper.openPPT();
        } else {
            ToastUtil.showToast(tips);
        }
    }

    /**
     * 打开PPT页面，如PPT获取失败他会再次去获取
     */
    public PPTHelper openPPT() {
        if (!mGotPPT) {
            getPPT(mLiveId);
        } else {
            if (mPPTInfoList.isEmpty()) {
                showTips();
            } else {
                mPPTDialog.show();
            }
        }
        return this;
    }

    public static void closePPT(PPTHelper helper) {
        if (helper != null) {
            helper.closePPT();
        }
    }

    /**
     * 关闭PPT界面
     */
    public PPTHelper closePPT() {
        // Only hides the dialog, so it can be shown again. destroy is the path that dismisses it.
        mPPTDialog.hide();
        return this;
    }

    public PPTHelper setPPTPageListener(BrowsePPTDialog.OnPageChangeListener pageChangeListener) {
        mPPTDialog.setPageChangeListener(pageChangeListener);
        return this;
    }

    public PPTHelper setOnKeyListener(@Nullable DialogInterface.OnKeyListener onKeyListener) {
        mPPTDialog.setOnKeyListener(onKeyListener);
        return this;
    }

    private void getPPT(String hashId) {
        //获取面授直播PPT图片、附件
        postEvent(false, "", Param.newTokenInstance()
                .addUrlParam("hash_id", hashId).addUrlParam("type", "img")
                .setUrl("https://api.example/hxe_cashier/live/getChannelAttachment")
                .setEventName("event_live_get_attachment")
                .setConvertType(Response.getListOfType(PPTInfo.class)));
    }

    private void postEvent(boolean showDialog, String loadingText, Param param) {
        TaskUtils.executeAsyncTask(new ConvertBeanTask(mContext, showDialog, loadingText), new Param[]{param});
    }

    private void showTips() {
        if (!StringUtils.isEmpty(mEmptyTips)) {
            ToastUtil.showToast(mContext, mEmptyTips);
        }
    }


    public static void destroy(PPTHelper helper) {
        if (helper != null) {
            helper.destroy();
        }
    }

    public void destroy() {
        mContext = null;
        mPPTInfoList = null;
        if (mPPTDialog != null) {
            mPPTDialog.setPageChangeListener(null);
            mPPTDialog.dismiss();
            mPPTDialog = null;
        }
        EventInjectUtil.unInject(this);
    }

    @OnEvent(name = "event_live_get_attachment", onBefore = false, ui = true)
    public void onLoadedAttachment(Response<List<PPTInfo>> response) {
        // The list is cleared before the result is checked. A failed reply therefore empties the
        // cache but leaves mGotPPT as it was, so after an earlier success openPPT shows the tip
        // instead of fetching again.
        mPPTInfoList.clear();
        if (Response.isSuccess(response)) {
            mGotPPT = true;
            List<PPTInfo> pptInfoList = response.getData();
            // The dialog is only handed a non-empty list.
            if (pptInfoList != null && pptInfoList.size() > 0) {
                mPPTInfoList.addAll(pptInfoList);
                mPPTDialog.setItems(mPPTInfoList);
            }
        }
        // The tip is shown both on failure and on an empty success, since the list is empty in
        // either case.
        if (mPPTInfoList.isEmpty()) {
            showTips();
        }
    }

}
