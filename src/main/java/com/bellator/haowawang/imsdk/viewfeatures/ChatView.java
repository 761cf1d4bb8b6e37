/*
 * Callback contract for a chat screen. The presenter reports each send as it moves through sending
 * and then success, or failure with the SDK's code and description. It also pushes single
 * messages, message lists, a message at a given position, drafts and revoked-message locators. The
 * screen in turn exposes its own input actions: voice recording, photo, file, video, image, text
 * and custom sends.
 */
package com.bellator.haowawang.imsdk.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * 会话好像需要监听sdk的消息回调，会话需要告诉界面有新消息，界面需要生成新消息或者状态改变等信息
 */

public interface ChatView extends MvpView {




    void sending();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messageList);

    void showMessage(TIMMessage message, int position);

    void showToast(String message);

    void clearAllMessage();

    void clearLocalMessage();

    void showDraft(TIMMessageDraft draft);

    void showRevokeMessage(TIMMessageLocator locator);


    void startSendVoice();

    void endSendVoice(boolean valid);

    void cancelSendVoice(boolean isRecording);

    void sendPhoto();

    void sendFile();

    void videoAction();

    void sendVideo(String videoPath);

    void sendImage();

    void sendText();


    void sendCustom();
}
