// Stand-in for Tencent IM SDK: sign-in and conversations of the old TIM API, kept in this process by IMStandIn.
package com.tencent.imsdk;

import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Any non-empty sig is accepted; a signed-in user can later sign in again with autoLogin. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            cb.onError(IMStandIn.ERR_INVALID_PARAMETERS, "empty identifier");
            return;
        }
        if (userSig == null || userSig.isEmpty()) {
            cb.onError(IMStandIn.ERR_USER_SIG_EMPTY, "empty userSig");
            return;
        }
        signIn(identifier);
        cb.onSuccess();
    }

    /** Succeeds only for a user who signed in with a sig in this process and has not signed out. */
    public void autoLogin(String identifier, TIMCallBack cb) {
        if (identifier == null || !IMStandIn.tickets.contains(identifier)) {
            cb.onError(IMStandIn.ERR_NO_TICKET, "no login ticket for " + identifier);
            return;
        }
        signIn(identifier);
        cb.onSuccess();
    }

    private void signIn(String identifier) {
        IMStandIn.loginUser = identifier;
        IMStandIn.tickets.add(identifier);
        IMStandIn.profile(identifier);
        IMStandIn.changed();
    }

    public void logout(TIMCallBack cb) {
        if (IMStandIn.loginUser == null) {
            cb.onError(IMStandIn.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        IMStandIn.tickets.remove(IMStandIn.loginUser);
        IMStandIn.loginUser = null;
        IMStandIn.changed();
        cb.onSuccess();
    }

    /** The signed-in user's id, or null. */
    public String getLoginUser() {
        return IMStandIn.loginUser;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (IMStandIn.loginUser == null) {
            cb.onError(IMStandIn.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        IMStandIn.pushTokens.put(IMStandIn.loginUser, token);
        cb.onSuccess();
    }

    /** The signed-in user's conversations, latest first; empty when nobody is signed in. */
    public List<TIMConversation> getConversationList() {
        return IMStandIn.conversations();
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return IMStandIn.deleteConversation(type, peer);
    }
}
