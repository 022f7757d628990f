// Stand-in for the Meizu push SDK: the state of the push switches (the app reads nothing from it).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
}
