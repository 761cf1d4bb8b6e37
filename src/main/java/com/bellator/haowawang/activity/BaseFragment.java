/*
 * Base fragment that keeps the host activity as its Context between onAttach and onDetach, loads
 * the stored user and registers for events in onCreate, and unregisters in onDestroy. The
 * outMessageSend overloads record the request in Config.allChannelMap under a caller-given key and
 * then fire "event_send_message" on the event bus in the format the active channel flag selects.
 * If no channel flag is set, they dismiss the dialog and show a toast instead. getBaseSendMessage
 * builds the JSON payload that callers pass in as sendMessage. The postEvent overloads run a
 * ConvertBeanTask for a Param through TaskUtils, showing a loading dialog by default.
 */
package com.bellator.haowawang.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.workman.MessageBeanUtil;
import com.bellator.haowawang.task.reset.ConvertBeanTask;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {

    protected UserInfo userInfo;
    protected Context mContext;

    protected LayoutInflater mInflater;
    /**
     * Page size of 10 for subclasses that page through lists.
     */
    protected int pageLimit = 10;
    private String tag = "BaseFragment";

    @Inject
    protected EventBus eventBus;

    /**
     * Created when the fragment is constructed, so it is bound to the Looper of the thread that
     * built the fragment.
     */
    protected Handler mHandler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Held only from here until onDetach sets it back to null, so code that uses mContext
        // after detach gets null.
        mContext = getActivity();
    }

    /**
     * 显示或隐藏view,用于需要被经常隐藏或显示的view，对该view提高了性能开销
     * show为true，显示
     */
    protected void showViewVisible(View view, boolean ifVisible) {
        // GONE, unlike INVISIBLE, also frees the view's layout space.
        view.setVisibility(ifVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by now in the fragment lifecycle, so mContext is set when it is
        // used here and for the inflater.
        userInfo = (UserInfo) PreferenceUtils.readObject(
                mContext, ConstantsConfig.USER_INFO, "");
        mInflater = LayoutInflater.from(mContext);
        // Pairs with unInject in onDestroy; eventBus is used by outMessageSend without a null
        // check.
        EventInjectUtil.inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
        EventInjectUtil.unInject(this);
    }


    /**
     * 长连接发送消息
     *
     * @param hasDialog
     * @param url
     * @param sendMessage
     * @param
     */
    public void outMessageSend(boolean hasDialog, String url, String sendMessage,
                               String keyId, Bundle bundle) {
        // The dialog is shown before the channel check, which is why the last else branch has to
        // dismiss it.
        if (hasDialog) {//显示 加载框
            DialogUtil.showDialog(mContext, R.string.loading);
        }
        // 放进 + 消息 map
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url);
        resultInfo.setBundle(bundle);
        // The entry is stored before the event fires, so it is in place once the event is handled;
        // it is stored even when the last else branch finds no channel to send on.
        Config.allChannelMap.put(keyId, resultInfo);
        // The flags are tested in order WORKMAN, XMPP, ANDROID_LAN; WORKMAN and ANDROID_LAN send
        // sendMessage wrapped in a MessageBean as JSON, while XMPP sends the raw string.
        if (BooleanConfig.IS_WORKMAN) {
            eventBus.fireEvent("event_send_message", FastJsonUtil.
                    toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            eventBus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            //发送澎湃消息
            eventBus.fireEvent("event_send_message", FastJsonUtil.
                    toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, R.string.tip_pc_none);//当前未开启连接客户端
        }
    }

    /**
     * 长连接发送消息
     *
     * @param hasDialog
     * @param url       接口类型
     */
    public void outMessageSend(boolean hasDialog, String url, String sendMessage,
                               String field_id) {
        // Same flow as the overload above, but the ResultInfo stored under field_id carries only
        // the url and no Bundle.
        if (hasDialog) {//显示 加载框
            DialogUtil.showDialog(mContext, R.string.loading);
        }
        // 放进 消息 map
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url);
        Config.allChannelMap.put(field_id, resultInfo);
        if (BooleanConfig.IS_WORKMAN) {
            //使用wfc发送
            eventBus.fireEvent("event_send_message", FastJsonUtil.
                    toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            //使用smackx消息发送
            eventBus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            //发送澎湃消息
            eventBus.fireEvent("event_send_message", FastJsonUtil.
                    toJsonString(MessageBeanUtil.createMessageBean(mContext, userInfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, R.string.tip_pc_none);//当前未开启连接客户端
        }
    }


    /**
     * 组装socket 提交的json
     *
     * @param api    业务路径
     * @param params 所有的条件
     * @return String toString
     */
    public String getBaseSendMessage(String api, String task_id, JSONObject params) throws JSONException {
        // Wraps the request in a "custom_content" object, e.g. api "a" and task_id "t" give
        // {"custom_content":{"api":"a","task_id":"t","param":{...},"platform":"cmember","action":"android.api"}};
        // the last two values are fixed.
        JSONObject tempObj = new JSONObject();
        tempObj.put("api", api);
        tempObj.put("task_id", task_id);
        tempObj.put("param", params);
        tempObj.put("platform", "cmember");
        tempObj.put("action", "android.api");

        JSONObject sendMesObj = new JSONObject();
        sendMesObj.put("custom_content", tempObj);
        return sendMesObj.toString();
    }


    /**
     * Shows the loading dialog with its default text.
     */
    protected void postEvent(Param param) {
        postEvent(true, param);
    }

    protected void postEvent(boolean showDialog, Param param) {
        postEvent(showDialog, null, param);
    }

    protected void postEvent(boolean showDialog, String loadingText, Param param) {
        // Uses getActivity(), so the fragment must be attached when this is called; loadingText
        // may be null, as the overload above passes.
        TaskUtils.executeAsyncTask(new ConvertBeanTask(getActivity(), showDialog, loadingText), new Param[]{param});
    }
}
