// Stand-in for Tencent IM SDK: a user's profile as the in-process store keeps it.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }
}
