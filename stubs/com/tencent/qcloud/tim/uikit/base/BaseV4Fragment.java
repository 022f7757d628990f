// Stand-in for TUIKit: base class of the kit's support-library fragments.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseV4Fragment extends Fragment {
}
