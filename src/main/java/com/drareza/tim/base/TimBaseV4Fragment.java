/*
 * Empty abstract fragment base layered over the UI kit's BaseV4Fragment.
 */
package com.drareza.tim.base;

import com.tencent.qcloud.tim.uikit.base.BaseV4Fragment;

public abstract class TimBaseV4Fragment extends BaseV4Fragment {

}
