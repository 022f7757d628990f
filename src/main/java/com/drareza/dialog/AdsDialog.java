/*
 * Shows a dialog whose only content is an image loaded from a URL. findView inflates the layout,
 * then init hands the URL to Universal Image Loader with the app's common display options.
 * processClick has no cases, so clicks do nothing.
 */
package com.drareza.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drareza.R;
import com.drareza.common.utils.ImageOptions;

public class AdsDialog extends BaseDialog {
    private static final String TAG = "AdsDialog";
    private final Context mCtx;
    private final String mImgUrl;

    private View view_root;
    private ImageView iv_ads;


    protected AdsDialog(Context context, String imgUrl) {
        super(context);
        this.mCtx = context;
        this.mImgUrl = imgUrl;
    }

    @Override
    public void findView() {
        view_root = View.inflate(mCtx, R.layout.dialog_ads, null);
        setContentView(view_root);

        iv_ads = (ImageView) findViewById(R.id.iv_ads);
    }

    @Override
    public void init() {
        ImageLoader.getInstance().displayImage(mImgUrl, iv_ads, ImageOptions.getCommonOptions());
    }

    /**
     * Builds and shows the dialog in one step, which is the entry point for callers that cannot
     * reach the protected constructor.
     */
    public static void showAdsDialog(Context context, String imgUrl) {
        new AdsDialog(context, imgUrl).show();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
