/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): UMShareConfig only keeps the values
 * it is given (UMShareAPI.setShareConfig keeps the config); the stand-in's sign-in does not read them.
 */
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;
    private boolean openShareEditActivity;
    private int sinaAuthType;
    private int facebookAuthType;
    private int linkedInFriendScope;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }

    public void isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
    }

    public void setSinaAuthType(int type) {
        sinaAuthType = type;
    }

    public void setFacebookAuthType(int type) {
        facebookAuthType = type;
    }

    public void setShareToLinkedInFriendScope(int scope) {
        linkedInFriendScope = scope;
    }
}
