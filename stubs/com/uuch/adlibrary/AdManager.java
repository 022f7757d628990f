// Stand-in for the uuch ad library: shows the ads in a Dialog, one plain view per ad (its title, or its link when untitled; no image loading here), and passes ad taps and the close button to the app's listeners.
package com.uuch.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.uuch.adlibrary.bean.AdInfo;

import java.util.List;

public class AdManager {

    private final Activity context;
    private final List<AdInfo> adInfos;
    private boolean overScreen = true;
    private double speed = 1.0;
    private ViewPager.PageTransformer pageTransformer;
    private float widthPerHeight = 0.75f;
    private int backViewColor = Color.parseColor("#bf000000");
    private View.OnClickListener onCloseClickListener;
    private OnImageClickListener onImageClickListener;
    private Dialog dialog;

    public AdManager(Activity context, List<AdInfo> adInfos) {
        this.context = context;
        this.adInfos = adInfos;
    }

    public AdManager setOverScreen(boolean overScreen) {
        this.overScreen = overScreen;
        return this;
    }

    /**
     * Kept but never read: this stub shows the dialog without the library's entry animation, which
     * is what this speed sets.
     */
    public AdManager setSpeed(double speed) {
        this.speed = speed;
        return this;
    }

    /**
     * Kept but never applied: this stub stacks the ads in a LinearLayout instead of paging them in
     * a ViewPager, so no page transformer runs.
     */
    public AdManager setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
        return this;
    }

    public AdManager setWidthPerHeight(float widthPerHeight) {
        this.widthPerHeight = widthPerHeight;
        return this;
    }

    public AdManager setBackViewColor(int backViewColor) {
        this.backViewColor = backViewColor;
        return this;
    }

    public AdManager setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
        return this;
    }

    public AdManager setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        return this;
    }

    /**
     * animType is the entry animation's direction; this stand-in has none.
     */
    public void showAdDialog(int animType) {
        int width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(backViewColor);
        for (final AdInfo adInfo : adInfos) {
            TextView ad = new TextView(context);
            ad.setText(adInfo.getTitle() != null ? adInfo.getTitle() : adInfo.getActivityImg());
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.BLACK);
            ad.setBackgroundColor(Color.WHITE);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(v, adInfo);
                    }
                }
            });
            content.addView(ad, new LinearLayout.LayoutParams(width, (int) (width / widthPerHeight)));
        }
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(32);
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAdDialog();
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                }
            }
        });
        content.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (overScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.show();
    }

    public void dismissAdDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnImageClickListener {
        void onImageClick(View view, AdInfo advertisement);
    }
}
