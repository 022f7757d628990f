package com.drareza.common.event;

/**
 * 下载apk成功
 *
 */
public class DownloadApkSuccessEvent {


}
