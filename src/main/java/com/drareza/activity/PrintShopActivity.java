/*
 * The screen has no logic of its own beyond the chrome: the layout holds the content, and the code
 * only tints the status bar and sets up the top bar.
 */
package com.drareza.activity;

import android.os.Bundle;
import android.view.View;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.utils.TintBarUtils;

/**
 * 打印店地址: the print shop that prints and delivers an order, opened from the address screen's
 * print shop row. Started without extras.
 */
public class PrintShopActivity extends BaseActivity {

    private static final String TAG = "PrintShopActivity";
    private TopBar ll_topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_print_shop);
        TintBarUtils.setStatusBarTint(this);
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        ll_topbar.setTvTitle(R.string.print_shop_address);
        ll_topbar.setIvLeft(R.drawable.icon_back);
        // The back arrow is hidden unless made visible here. Its listener finishes the screen,
        // just as the system back key does.
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
