/*
 * Binds a small SimpleAdapter subclass to a real RecyclerView in an activity and checks that
 * loadMoreData appends, refreshData replaces, and the shown rows follow the data. Rows reads each
 * child view's text, after idling the main looper so layout has run.
 */
package com.drareza.adapter;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drareza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    /**
     * Inflates item_tag_cloud, whose root view is a TextView, and writes the item into it.
     */
    static class Rows extends SimpleAdapter<String> {
        Rows(Activity activity) {
            super(activity, R.layout.item_tag_cloud, new ArrayList<String>());
        }

        @Override
        protected void convert(BaseViewHolder holder, String item, int position) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    /**
     * Few enough rows to fit, so child index equals adapter position.
     */
    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i)).getText().toString();
    }

    @Test
    public void loadMoreAppendsAndRefreshReplaces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows adapter = new Rows(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);

        // Two loads append in order: a, b, then c.
        adapter.loadMoreData(Arrays.asList("a", "b"));
        adapter.loadMoreData(Arrays.asList("c"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getDatas());
        assertEquals(3, list.getChildCount());
        assertEquals("c", row(list, 2));

        adapter.refreshData(Arrays.asList("x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("x"), adapter.getDatas());
        assertEquals(1, list.getChildCount());
        assertEquals("x", row(list, 0));

        // Refreshing with the adapter's own list keeps its items.
        adapter.refreshData(adapter.getDatas());
        // If refreshData cleared its list before copying from the argument, passing that same list
        // would leave it empty.
        assertEquals(Arrays.asList("x"), adapter.getDatas());
    }
}
