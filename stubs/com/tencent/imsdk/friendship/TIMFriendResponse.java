// Stand-in for Tencent IM SDK: the answer to a received friend request.
package com.tencent.imsdk.friendship;

public class TIMFriendResponse {
    /** The requester gets the signed-in user as a friend. */
    public static final int TIM_FRIEND_RESPONSE_AGREE = 0;
    /** Both become each other's friends. */
    public static final int TIM_FRIEND_RESPONSE_AGREE_AND_ADD = 1;
    public static final int TIM_FRIEND_RESPONSE_REJECT = 2;

    private String identifier;
    private int responseType;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public int getResponseType() {
        return responseType;
    }
}
