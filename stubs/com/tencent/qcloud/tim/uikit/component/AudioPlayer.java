// Stand-in for TUIKit: voice player and recorder; voice messages are not kept, so nothing ever plays or records.
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void stopPlay() {
    }

    public void stopRecord() {
    }
}
