/*
 * Checks that a LazyFragment placed in a ViewPager builds its own content only once it becomes the
 * shown page, and that it reports resume and pause as the shown page changes. A Page subclass
 * records each lazy callback in its own calls list. The test hands two Pages to a
 * CommonPagerAdapter and runs the main looper so the fragment transactions take effect, then reads
 * the lists. Moving to the second page must create and resume that page and pause the first.
 */
package com.drareza.base.component.fragment.lazy;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.drareza.base.CommonPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {

    /**
     * Records the order of lazy callbacks. Each instance keeps its own list, so the two pages can
     * be checked apart.
     */
    public static class Page extends LazyFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreateViewLazy(Bundle savedInstanceState) {
            calls.add("create");
            TextView text = new TextView(getContext());
            // The text1 id lets the test tell a built page from an empty frame by calling
            // findViewById.
            text.setId(android.R.id.text1);
            setContentView(text);
        }

        @Override
        protected void onResumeLazy() {
            calls.add("resume");
        }

        @Override
        protected void onPauseLazy() {
            calls.add("pause");
        }
    }

    @Test
    public void pageBuildsItsContentWhenFirstShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Page first = new Page();
        Page second = new Page();
        pager.setAdapter(new CommonPagerAdapter(activity.getSupportFragmentManager(), Arrays.<Fragment>asList(first, second)));
        // Fragment commits and pager layout run on the main looper. Without idling it, neither
        // page would have a view yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("create", "resume"), first.calls);
        // The neighbour page exists, but only as an empty frame.
        assertNotNull(second.getView());
        assertNull(second.findViewById(android.R.id.text1));
        assertEquals(0, second.calls.size());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("create", "resume"), second.calls);
        assertNotNull(second.findViewById(android.R.id.text1));
        // Leaving the first page adds only a pause to its calls, with no second create.
        assertEquals(Arrays.asList("create", "resume", "pause"), first.calls);
    }
}
