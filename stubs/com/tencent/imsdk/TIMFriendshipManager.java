// Stand-in for Tencent IM SDK: profiles, friends, friend requests and the blacklist, kept in this process by IMStandIn.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every method here runs its callback before returning, on the calling thread, while the SDK
 * answers later, once its server has replied.
 */
public class TIMFriendshipManager {
    /** deleteFriends: remove only from the signed-in user's list, or from both lists. */
    public static final int TIM_FRIEND_DEL_SINGLE = 1;
    public static final int TIM_FRIEND_DEL_BOTH = 2;

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private static String me(TIMValueCallBack<?> cb) {
        if (IMStandIn.loginUser == null) {
            cb.onError(IMStandIn.ERR_NOT_LOGGED_IN, "not logged in");
        }
        return IMStandIn.loginUser;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (me(cb) != null) {
            cb.onSuccess(IMStandIn.profile(IMStandIn.loginUser));
        }
    }

    /**
     * forceUpdate is ignored here and the in-process store is always read, while the SDK uses it
     * to choose between its local cache and its server.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : identifiers) {
            list.add(IMStandIn.profile(id));
        }
        cb.onSuccess(list);
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        if (me(cb) != null) {
            cb.onSuccess(users(IMStandIn.set(IMStandIn.friends, IMStandIn.loginUser)));
        }
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> cb) {
        if (me(cb) != null) {
            cb.onSuccess(users(IMStandIn.set(IMStandIn.blacklists, IMStandIn.loginUser)));
        }
    }

    private static List<TIMFriend> users(Set<String> ids) {
        List<TIMFriend> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new TIMFriend(IMStandIn.profile(id)));
        }
        return list;
    }

    /** Leaves a request with the other user (replacing an earlier one), to be answered by doResponse. */
    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        String me = me(cb);
        if (me == null) {
            return;
        }
        String to = request.getIdentifier();
        if (to == null || to.isEmpty() || to.equals(me)) {
            cb.onError(IMStandIn.ERR_INVALID_PARAMETERS, "invalid identifier");
            return;
        }
        if (IMStandIn.set(IMStandIn.blacklists, to).contains(me)) {
            cb.onSuccess(new TIMFriendResult(to, IMStandIn.ERR_IN_PEER_BLACKLIST, "in peer blacklist"));
            return;
        }
        removePendency(to, TIMFriendPendencyItem.TIM_PENDENCY_SEND_OUT);
        IMStandIn.profile(to);
        IMStandIn.pendencies.add(new TIMFriendPendencyItem(me, to, request.getAddWording()));
        IMStandIn.changed();
        cb.onSuccess(new TIMFriendResult(to, 0, ""));
    }

    private static boolean removePendency(String other, int type) {
        for (TIMFriendPendencyItem item : IMStandIn.pendencies) {
            if (item.getType() == type && item.getIdentifier().equals(other)) {
                return IMStandIn.pendencies.remove(item);
            }
        }
        return false;
    }

    public void doResponse(TIMFriendResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        String me = me(cb);
        if (me == null) {
            return;
        }
        String from = response.getIdentifier();
        if (!removePendency(from, TIMFriendPendencyItem.TIM_PENDENCY_COME_IN)) {
            cb.onError(IMStandIn.ERR_INVALID_PARAMETERS, "no request from " + from);
            return;
        }
        if (response.getResponseType() != TIMFriendResponse.TIM_FRIEND_RESPONSE_REJECT) {
            IMStandIn.set(IMStandIn.friends, from).add(me);
        }
        if (response.getResponseType() == TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD) {
            IMStandIn.set(IMStandIn.friends, me).add(from);
        }
        IMStandIn.changed();
        cb.onSuccess(new TIMFriendResult(from, 0, ""));
    }

    public void deleteFriends(List<String> identifiers, int delType, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = me(cb);
        if (me == null) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            boolean removed = IMStandIn.set(IMStandIn.friends, me).remove(id);
            if (delType == TIM_FRIEND_DEL_BOTH) {
                IMStandIn.set(IMStandIn.friends, id).remove(me);
            }
            results.add(new TIMFriendResult(id, removed ? 0 : IMStandIn.ERR_INVALID_PARAMETERS, removed ? "" : "not a friend"));
        }
        IMStandIn.changed();
        cb.onSuccess(results);
    }

    public void getPendencyList(TIMFriendPendencyRequest request, TIMValueCallBack<TIMFriendPendencyResponse> cb) {
        if (me(cb) == null) {
            return;
        }
        List<TIMFriendPendencyItem> page = new ArrayList<>();
        long seq = 0;
        for (TIMFriendPendencyItem item : IMStandIn.pendencies) {
            int type = item.getType();
            if (type != 0 && (request.getTimPendencyGetType() & type) != 0 && seq++ >= request.getSeq()
                    && page.size() < request.getNumPerPage()) {
                page.add(item);
            }
        }
        cb.onSuccess(new TIMFriendPendencyResponse(page, request.getSeq() + page.size()));
    }
}
