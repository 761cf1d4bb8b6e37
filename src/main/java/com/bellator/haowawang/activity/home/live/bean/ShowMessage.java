/*
 * Data holder for one chat line in the live room: the sender's nickname and avatar, whether the
 * sender is the anchor, the text, and an action string. All fields are plain values with getters
 * and setters, and there is no logic.
 */
package com.bellator.haowawang.activity.home.live.bean;

/**
 * 直播间里显示的一条互动文字消息
 */
public class ShowMessage {

    private String nickName;
    private String headPic;
    /**
     * Being an int, this reads as 0 when missing from the data.
     */
    private int isAnchor;//1 主播
    private String message;
    private String action;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
