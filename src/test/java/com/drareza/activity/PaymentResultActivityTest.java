/*
 * Checks that the payment result screen takes its text, icon and activity result from the int type
 * extra. Type 0 shows the failure text, slogan and icon and sets RESULT_CANCELED. Type 4 shows
 * success with the download slogan and sets RESULT_OK.
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drareza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentResultActivityTest {

    private static PaymentResultActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentResultActivity.class).putExtra("type", type);
        // setup runs the full lifecycle, so the result code is already set when the activity is
        // returned.
        return Robolectric.buildActivity(PaymentResultActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void failureType_showsTheFailure_paidTypes_showSuccess() {
        PaymentResultActivity failed = start(0);
        assertEquals(failed.getString(R.string.pay_result_fail), text(failed, R.id.tv_result));
        assertEquals(failed.getString(R.string.pay_result_slogan_fail), text(failed, R.id.tv_slogan));
        // The icon is checked by the resource id its drawable was created from, read through the
        // Robolectric shadow.
        assertEquals(R.drawable.icon_pay_fail, shadowOf(((android.widget.ImageView) failed.findViewById(R.id.iv_result))
                .getDrawable()).getCreatedFromResId());
        // A failure result reports RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());

        PaymentResultActivity download = start(4);
        assertEquals(download.getString(R.string.pay_result_success), text(download, R.id.tv_result));
        assertEquals(download.getString(R.string.pay_result_down), text(download, R.id.tv_slogan));
        // A paid download type reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
    }
}
