/*
 * Wraps the IM SDK's friendship calls for up to three optional views: pending friend requests go
 * to FriendshipMessageView, add, respond and delete results go to FriendshipManageView, and
 * profile lookups go to FriendInfoView. Most instance methods start an asynchronous SDK request
 * and, in its callback, pass the result only to a view field that is not null, so a null view
 * simply drops the result. An instance registers with the shared FriendshipEvent observable only
 * when it is built with a message view; it then reloads the full pending list on each ADD_REQ
 * notification until stop() unregisters it. The static methods hand the caller's callback straight
 * to the SDK and touch no view.
 */
package com.bellator.haowawang.imsdk.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendResponseType;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.bellator.haowawang.imsdk.event.FriendshipEvent;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.imsdk.viewfeatures.FriendshipManageView;
import com.bellator.haowawang.imsdk.viewfeatures.FriendshipMessageView;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友关系：好友申请（未决列表）、加删好友、资料查询和修改自己的资料
 */
public class FriendshipManagerPresenter implements Observer {

    /**
     * Receives the pending request list and the newest request; whether it is null decides if the
     * constructor subscribes to FriendshipEvent.
     */
    private FriendshipMessageView friendshipMessageView;
    /**
     * Receives a status for add, accept, refuse and delete requests; on SDK errors it gets
     * TIM_FRIEND_STATUS_UNKNOWN instead.
     */
    private FriendshipManageView friendshipManageView;
    /**
     * Receives the profile lists from getMyProfile, searchUserInfo and searchFriendById.
     */
    private FriendInfoView friendInfoView;

    /**
     * Profile-only presenter: with no message view it never subscribes to FriendshipEvent, so
     * stop() has nothing to remove.
     */
    public FriendshipManagerPresenter(FriendInfoView view) {
        this(null, null, view);
    }

    public FriendshipManagerPresenter(FriendshipManageView view) {
        this(null, view, null);
    }

    /**
     * Any of the three views may be null; each callback checks its own view before using it.
     */
    public FriendshipManagerPresenter(FriendshipMessageView friendshipMessageView, FriendshipManageView friendshipManageView,
                                      FriendInfoView friendInfoView) {
        this.friendshipMessageView = friendshipMessageView;
        this.friendshipManageView = friendshipManageView;
        this.friendInfoView = friendInfoView;
        // 有新的好友申请时刷新申请列表
        if (friendshipMessageView != null) {
            // The observable keeps a reference to this presenter, so it stays registered and
            // reachable until stop() deletes it.
            FriendshipEvent.getInstance().addObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any other observable or payload type is ignored, and of the NotifyCmd types only ADD_REQ
        // triggers a reload.
        if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent.NotifyCmd) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            if (cmd.type == FriendshipEvent.NotifyType.ADD_REQ) {
                getFriendshipMessage();
            }
        }
    }

    /**
     * 不再收听好友申请
     */
    public void stop() {
        FriendshipEvent.getInstance().deleteObserver(this);
    }

    /**
     * 最近一条好友申请和未读数；没有任何申请时不回调
     */
    public void getFriendshipLastMessage() {
        // Errors are dropped silently, so on failure the view is not called at all.
        TIMFriendshipManagerExt.getInstance().getFutureFriends(new TIMValueCallBack<List<TIMFriendFutureItem>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMFriendFutureItem> items) {
                if (friendshipMessageView != null && items != null && items.size() > 0) {
                    // The unread count is read from the SDK when the callback runs, not derived
                    // from the list size; for example, three items with two unread pass
                    // items.get(0) and 2.
                    friendshipMessageView.onGetFriendshipLastMessage(items.get(0),
                            TIMFriendshipManagerExt.getInstance().getPendencyUnreadCount());
                }
            }
        });
    }

    /**
     * 全部未决的好友申请
     */
    public void getFriendshipMessage() {
        TIMFriendshipManagerExt.getInstance().getFutureFriends(new TIMValueCallBack<List<TIMFriendFutureItem>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMFriendFutureItem> items) {
                if (friendshipMessageView != null) {
                    // The list goes to the view as given, even when it is empty, because there is
                    // no size check here.
                    friendshipMessageView.onGetFriendshipMessage(items);
                }
            }
        });
    }

    /**
     * 好友申请标为已读
     */
    public void readFriendshipMessage() {
        TIMFriendshipManagerExt.getInstance().readFutureFriends(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
                // Success is reported through the FriendshipEvent singleton rather than a view, so
                // every observer of it is told.
                FriendshipEvent.getInstance().OnFriendshipMessageRead();
            }
        });
    }

    /**
     * 申请添加好友，结果交给 FriendshipManageView.onAddFriend
     */
    public void addFriend(String id, String remark, String group, String message) {
        // id is the target account; remark, group and message go to the SDK unchanged, and the
        // result arrives later through the callback.
        TIMFriendshipManagerExt.getInstance().addFriend(id, remark, group, message, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int i, String s) {
                if (friendshipManageView != null) {
                    // An error becomes the UNKNOWN status, so a non-null view gets exactly one
                    // onAddFriend call per request, whether it succeeds or fails.
                    friendshipManageView.onAddFriend(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN);
                }
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                if (friendshipManageView != null) {
                    friendshipManageView.onAddFriend(result.getStatus());
                }
            }
        });
    }

    /**
     * 同意好友申请，结果交给 FriendshipManageView.onAddFriend
     */
    public void acceptFriendRequest(String identify) {
        // Accept and refuse share responseFriendRequest, so both outcomes reach the view through
        // onAddFriend.
        responseFriendRequest(identify, TIMFriendResponseType.AgreeAndAdd);
    }

    /**
     * 拒绝好友申请，结果交给 FriendshipManageView.onAddFriend
     */
    public void refuseFriendRequest(String identify) {
        responseFriendRequest(identify, TIMFriendResponseType.Reject);
    }

    /**
     * Maps results and errors the same way addFriend does, so the view cannot tell from the status
     * alone whether it came from an add or a response.
     */
    private void responseFriendRequest(String identify, TIMFriendResponseType type) {
        TIMFriendshipManagerExt.getInstance().addFriendResponse(identify, type, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int i, String s) {
                if (friendshipManageView != null) {
                    friendshipManageView.onAddFriend(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN);
                }
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                if (friendshipManageView != null) {
                    friendshipManageView.onAddFriend(result.getStatus());
                }
            }
        });
    }

    /**
     * 删除好友，结果交给 FriendshipManageView.onDelFriend
     */
    public void delFriend(final String id) {
        // Sends the single id as a one-element list; id is final so both callbacks can capture it
        // and echo it back to the view.
        TIMFriendshipManagerExt.getInstance().delFriend(Collections.singletonList(id), new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                if (friendshipManageView != null) {
                    friendshipManageView.onDelFriend(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN, id);
                }
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                if (friendshipManageView != null) {
                    // Only the first result is read because the request carried exactly one id.
                    friendshipManageView.onDelFriend(results.get(0).getStatus(), id);
                }
            }
        });
    }

    /**
     * 自己的资料，交给 FriendInfoView
     */
    public void getMyProfile() {
        // Errors are dropped; only a successful fetch reaches the view.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                if (friendInfoView != null) {
                    // Wrapped in a one-element list so the own profile and searched profiles share
                    // the same showUserInfo entry point.
                    friendInfoView.showUserInfo(Collections.singletonList(profile));
                }
            }
        });
    }

    /**
     * 按账号查一批用户的资料，交给 FriendInfoView
     */
    public void searchUserInfo(List<String> ids) {
        // Errors are dropped without calling the view; on success the SDK's list is passed on as
        // returned.
        TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                if (friendInfoView != null) {
                    friendInfoView.showUserInfo(profiles);
                }
            }
        });
    }

    /**
     * 按账号查一个用户的资料，交给 FriendInfoView；查不到时不回调
     */
    public void searchFriendById(String identify) {
        // Reuses the batch lookup with a one-element list; the view receives whatever list the SDK
        // returns for it.
        searchUserInfo(Collections.singletonList(identify));
    }

    /**
     * 设置加好友的验证方式，callBack 可为 null
     */
    public static void setFriendAllowType(TIMFriendAllowType type, TIMCallBack callBack) {
        // Each of these setters builds a fresh ModifyUserProfileParam and sets one field on it, so
        // changing several fields takes several calls.
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setAllowType(type);
        TIMFriendshipManager.getInstance().modifyProfile(param, callBack);
    }

    public static void setMyNick(String nick, TIMCallBack callBack) {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setNickname(nick);
        TIMFriendshipManager.getInstance().modifyProfile(param, callBack);
    }

    public static void setMySignature(String signature, TIMCallBack callBack) {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setSelfSignature(signature);
        TIMFriendshipManager.getInstance().modifyProfile(param, callBack);
    }

    /**
     * 设置自定义资料字段（UTF-8 编码存储）
     */
    public static void setMyCustomInfo(String key, String value, TIMCallBack callBack) {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        // The value is stored as UTF-8 bytes, so anything reading this field must decode it with
        // the same charset; for example, a two-character Chinese value becomes six bytes.
        param.setCustomInfo(key, value.getBytes(Charset.forName("UTF-8")));
        TIMFriendshipManager.getInstance().modifyProfile(param, callBack);
    }

    /**
     * Static pass-throughs to the SDK blacklist calls; results go only to the caller's callback.
     */
    public static void getBlackList(TIMValueCallBack<List<String>> callBack) {
        TIMFriendshipManagerExt.getInstance().getBlackList(callBack);
    }

    public static void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManagerExt.getInstance().delBlackList(identifiers, callBack);
    }
}
