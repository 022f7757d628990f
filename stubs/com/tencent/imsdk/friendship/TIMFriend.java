// Stand-in for Tencent IM SDK: a friend (or blacklisted user) of the signed-in user.
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriend {
    private final TIMUserProfile profile;

    public TIMFriend(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getIdentifier() {
        return profile.getIdentifier();
    }

    public String getRemark() {
        return "";
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
