// Stand-in for Tencent IM SDK: a friend request, seen from the signed-in user (identifier = the other user).
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.IMStandIn;

public class TIMFriendPendencyItem {
    public static final int TIM_PENDENCY_COME_IN = 1;
    public static final int TIM_PENDENCY_SEND_OUT = 2;

    private final String fromUser;
    private final String toUser;
    private final String addWording;

    public TIMFriendPendencyItem(String fromUser, String toUser, String addWording) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.addWording = addWording;
    }

    public String getIdentifier() {
        return fromUser.equals(IMStandIn.loginUser()) ? toUser : fromUser;
    }

    /** TIM_PENDENCY_COME_IN, TIM_PENDENCY_SEND_OUT, or 0 when the signed-in user is neither side. */
    public int getType() {
        String me = IMStandIn.loginUser();
        return toUser.equals(me) ? TIM_PENDENCY_COME_IN : fromUser.equals(me) ? TIM_PENDENCY_SEND_OUT : 0;
    }

    public String getNickname() {
        return IMStandIn.displayName(getIdentifier());
    }

    public String getAddWording() {
        return addWording;
    }
}
