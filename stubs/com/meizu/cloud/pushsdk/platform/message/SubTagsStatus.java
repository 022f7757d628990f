// Stand-in for the Meizu push SDK: the result of a tag subscription (the app reads nothing from it).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
