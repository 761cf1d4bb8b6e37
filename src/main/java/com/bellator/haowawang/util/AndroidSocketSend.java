/*
 * Builds the JSON text of an outgoing socket message for the logged-in user. A single shared
 * instance reads the stored UserInfo once, when it is constructed. Each call nests the API request
 * inside a custom_content object, hands that to MessageBeanUtil together with the user info, and
 * serialises the result with FastJson.
 */
package com.bellator.haowawang.util;

import android.content.Context;

import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.workman.MessageBeanUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidSocketSend {
    private Context mContext;
    /**
     * Lazily created on the first getInstance call and reused after that; the check is not
     * synchronised.
     */
    private static AndroidSocketSend instance;
    private UserInfo userinfo;

    public AndroidSocketSend(Context context) {
        this.mContext = context;
        // The user info is read only here, so the shared instance keeps whatever user was stored
        // when it was first built.
        userinfo = (UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, "");

    }

    /**
     * The context from the first call is kept for the life of the instance; later contexts are
     * ignored.
     */
    public static AndroidSocketSend getInstance(Context context) {
        if (null == instance) {
            instance = new AndroidSocketSend(context);
        }
        return instance;
    }

    /**
     * Example: api "a", taskId "t" and param {"k":1} produce
     * {"custom_content":{"api":"a","task_id":"t","param":{"k":1},"platform":"cmember","action":"android.api"}}.
     * That string is what goes into the message bean.
     */
    public String getBaseSendMessage(String api, String taskId, JSONObject paramJson) throws JSONException {

        JSONObject msgJson = new JSONObject();
        msgJson.put("api", api);
        msgJson.put("task_id", taskId);
        msgJson.put("param", paramJson);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);

        return FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext, userinfo, paramsXmpp.toString()));
    }


}
