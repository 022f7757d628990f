// Stand-in for com.hedgehog.ratingbar.RatingBar (not served here): five stars; a tap on star n makes the count n.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingBar extends LinearLayout {

    private static final int STARS = 5;
    private int mStarCount;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * The layout's own star attributes are not read, so there are always five text stars, where
     * the library takes its star count and images from XML.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            final int count = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(count);
                }
            });
            addView(star);
        }
        setStar(0);
    }

    private void setStar(int count) {
        mStarCount = count;
        for (int i = 0; i < STARS; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < count ? Color.parseColor("#FFB400") : Color.parseColor("#D8D8D8"));
        }
    }

    public int getStarCount() {
        return mStarCount;
    }
}
