/*
 * Empty abstract fragment base layered over the UI kit's BaseFragment.
 */
package com.drareza.tim.base;

import com.tencent.qcloud.tim.uikit.base.BaseFragment;

public abstract class TimBaseFragment extends BaseFragment {

}
