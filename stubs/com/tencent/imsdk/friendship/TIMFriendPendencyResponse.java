// Stand-in for Tencent IM SDK: one page of friend requests; seq is where the next page starts.
package com.tencent.imsdk.friendship;

import java.util.List;

public class TIMFriendPendencyResponse {
    private final List<TIMFriendPendencyItem> items;
    private final long seq;

    public TIMFriendPendencyResponse(List<TIMFriendPendencyItem> items, long seq) {
        this.items = items;
        this.seq = seq;
    }

    public List<TIMFriendPendencyItem> getItems() {
        return items;
    }

    public long getSeq() {
        return seq;
    }
}
