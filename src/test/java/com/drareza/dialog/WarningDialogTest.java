/*
 * Shows a WarningDialog in a bare activity and clicks its cancel button, then its sure button.
 * Each button must call only its own listener, the calls must come in click order, and the sure
 * listener's dismiss must close the dialog.
 */
package com.drareza.dialog;

import android.app.Activity;
import android.os.Looper;

import com.drareza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {

    @Test
    public void eachButtonCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final WarningDialog dialog = new WarningDialog(activity, R.style.NoTitleDialog);
        dialog.setWarning("确认要继续吗？");
        // Only the sure listener dismisses, so the dialog is still open when the second button is
        // clicked.
        dialog.setSureListener(v -> {
            calls.add("sure");
            dialog.dismiss();
        });
        dialog.setCanelListener(v -> calls.add("cancel"));
        dialog.show();

        // Cancel comes first; its listener records the call and leaves the dialog showing.
        dialog.findViewById(R.id.tv_cancel).performClick();
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel", "sure"), calls);
        assertEquals(false, dialog.isShowing());
    }
}
