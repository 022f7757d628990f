/*
 * Event that carries an unread-message count fixed at construction; toString prints the count as
 * plain decimal text, so a count of 7 gives "7".
 */
package com.drareza.common.event;

public class UpdateUnreadMsgEvent {
    /**
     * 未读消息数量
     */
    private int mNumber;

    public UpdateUnreadMsgEvent(int number) {
        super();
        mNumber = number;
    }

    public int getNumber() {
        return mNumber;
    }

    @Override
    public String toString() {
        return mNumber + "";
    }

}
