// Stand-in for the Meizu push SDK: the result of an alias subscription (the app reads nothing from it).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
}
