// Stand-in for Tencent IM SDK: the in-process store behind TIMManager, TIMFriendshipManager and V2TIM* (sign-in, conversations, messages, profiles, friends, requests, blacklists).
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One store for every user of this process, so what one user sends shows in the other user's
 * conversations once that user signs in. The methods named *ForTests are the only test hooks.
 */
public final class IMStandIn {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_USER_SIG_EMPTY = 6206;
    public static final int ERR_NO_TICKET = 6208;
    public static final int ERR_IN_PEER_BLACKLIST = 20007;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    /** Told after any change of the store. */
    public interface Listener {
        void onStoreChanged();
    }

    static String loginUser;
    static final Set<String> tickets = new HashSet<>();
    static final Map<String, TIMOfflinePushToken> pushTokens = new HashMap<>();
    static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    static final Map<String, LinkedHashMap<String, TIMConversation>> conversations = new HashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    static final Map<String, Set<String>> blacklists = new HashMap<>();
    static final List<TIMFriendPendencyItem> pendencies = new ArrayList<>();
    static final Map<String, String> groupNames = new LinkedHashMap<>();
    static final Map<String, Set<String>> groupMembers = new HashMap<>();
    private static final List<Listener> listeners = new ArrayList<>();
    private static long msgSeq;

    private IMStandIn() {
    }

    public static String loginUser() {
        return loginUser;
    }

    /** The offline push token (vendor and token) last set for this user, or null. */
    public static TIMOfflinePushToken pushToken(String userId) {
        return pushTokens.get(userId);
    }

    static TIMUserProfile profile(String id) {
        TIMUserProfile profile = profiles.get(id);
        if (profile == null) {
            profile = new TIMUserProfile(id);
            profiles.put(id, profile);
        }
        return profile;
    }

    /** The nickname of a user, or the id while none is set. */
    public static String displayName(String id) {
        TIMUserProfile profile = profiles.get(id);
        return profile == null || profile.nickName.isEmpty() ? id : profile.nickName;
    }

    static Set<String> set(Map<String, Set<String>> map, String id) {
        Set<String> set = map.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(id, set);
        }
        return set;
    }

    /** The signed-in user's groups (ids), in the order they were made. */
    public static List<String> groups() {
        List<String> ids = new ArrayList<>();
        for (String id : groupNames.keySet()) {
            if (loginUser != null && set(groupMembers, id).contains(loginUser)) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static String groupName(String groupId) {
        String name = groupNames.get(groupId);
        return name == null ? groupId : name;
    }

    static TIMConversation conversation(String owner, TIMConversationType type, String peer, boolean create) {
        LinkedHashMap<String, TIMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        String key = type.value() + "/" + peer;
        TIMConversation conversation = map.get(key);
        if (conversation == null && create) {
            conversation = new TIMConversation(type, peer);
            map.put(key, conversation);
        }
        return conversation;
    }

    /** The signed-in user's conversations, latest message first. */
    static List<TIMConversation> conversations() {
        List<TIMConversation> list = new ArrayList<>();
        if (loginUser != null && conversations.containsKey(loginUser)) {
            list.addAll(conversations.get(loginUser).values());
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastSeq, a.lastSeq));
        return list;
    }

    /** The messages the signed-in user holds in one conversation, oldest first. */
    public static List<V2TIMMessage> messages(TIMConversationType type, String peer) {
        TIMConversation conversation = loginUser == null ? null : conversation(loginUser, type, peer, false);
        return conversation == null ? new ArrayList<V2TIMMessage>() : new ArrayList<>(conversation.messages);
    }

    public static V2TIMMessage lastMessage(TIMConversation conversation) {
        List<V2TIMMessage> list = conversation.messages;
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Sends a created message from the signed-in user to a user (C2C) or to a group. */
    public static void send(V2TIMMessage msg, String userId, String groupId, TIMValueCallBack<V2TIMMessage> cb) {
        if (loginUser == null) {
            cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int code = store(loginUser, msg, userId, groupId);
        if (code != 0) {
            cb.onError(code, code == ERR_IN_PEER_BLACKLIST ? "in peer blacklist" : "cannot send");
            return;
        }
        cb.onSuccess(msg);
    }

    private static int store(String sender, V2TIMMessage msg, String userId, String groupId) {
        boolean group = groupId != null && !groupId.isEmpty();
        if (!group && (userId == null || userId.isEmpty())) {
            return ERR_INVALID_PARAMETERS;
        }
        if (group && !set(groupMembers, groupId).contains(sender)) {
            return ERR_NOT_GROUP_MEMBER;
        }
        if (!group && set(blacklists, userId).contains(sender)) {
            return ERR_IN_PEER_BLACKLIST;
        }
        msg.sentBy("msg-" + (++msgSeq), sender, group ? null : userId, group ? groupId : null,
                System.currentTimeMillis() / 1000);
        profile(sender);
        List<String> owners = group ? new ArrayList<>(set(groupMembers, groupId)) : Arrays.asList(sender, userId);
        for (String owner : new LinkedHashSet<>(owners)) {
            String peer = group ? groupId : (owner.equals(sender) ? userId : sender);
            TIMConversation conversation = conversation(owner, group ? TIMConversationType.Group : TIMConversationType.C2C, peer, true);
            conversation.messages.add(msg);
            conversation.lastSeq = msgSeq;
            if (!owner.equals(sender)) {
                conversation.unread++;
            }
        }
        changed();
        return 0;
    }

    public static void markRead(TIMConversationType type, String peer) {
        TIMConversation conversation = loginUser == null ? null : conversation(loginUser, type, peer, false);
        if (conversation != null && conversation.unread > 0) {
            conversation.unread = 0;
            changed();
        }
    }

    /** Removes a message from the signed-in user's copy of its conversation. */
    public static void deleteMessage(V2TIMMessage msg) {
        LinkedHashMap<String, TIMConversation> map = loginUser == null ? null : conversations.get(loginUser);
        for (TIMConversation conversation : map == null ? new ArrayList<TIMConversation>() : map.values()) {
            if (conversation.messages.remove(msg)) {
                changed();
                return;
            }
        }
    }

    static boolean deleteConversation(TIMConversationType type, String peer) {
        LinkedHashMap<String, TIMConversation> map = loginUser == null ? null : conversations.get(loginUser);
        boolean removed = map != null && map.remove(type.value() + "/" + peer) != null;
        if (removed) {
            changed();
        }
        return removed;
    }

    /** The server's side of the blacklist: userId blocks (or unblocks) peer, as the server's own records say. */
    public static void setBlocked(String userId, String peer, boolean blocked) {
        if (blocked) {
            set(blacklists, userId).add(peer);
        } else {
            set(blacklists, userId).remove(peer);
        }
    }

    public static void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    static void changed() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onStoreChanged();
        }
    }

    /** Test hook: empties the store (users, messages, friends, groups, listeners). */
    public static void resetForTests() {
        loginUser = null;
        msgSeq = 0;
        for (Map<?, ?> map : Arrays.<Map<?, ?>>asList(pushTokens, profiles, conversations, friends,
                blacklists, groupNames, groupMembers)) {
            map.clear();
        }
        tickets.clear();
        pendencies.clear();
        listeners.clear();
    }

    /**
     * Test hook: a message from another user (or the server's system account) reaches userId, as
     * when it arrives while userId is signed in. Returns the error code, 0 when stored.
     */
    public static int deliverForTests(String fromUser, String userId, V2TIMMessage msg) {
        return store(fromUser, msg, userId, null);
    }

    /** Test hook: a group that exists on the server, with its members. */
    public static void addGroupForTests(String groupId, String name, String... members) {
        groupNames.put(groupId, name);
        set(groupMembers, groupId).addAll(Arrays.asList(members));
        changed();
    }
}
