package com.drareza;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs before each test sets up its app (registered in META-INF/services). Robolectric keeps one
 * main thread and the app's singletons for all test classes, so image loads the last test left
 * running are let end, then what background threads posted to the main thread after that test
 * ended is dropped: run now, it would touch the last test's views before there is an app.
 */
public class SandboxReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            return; // the first test: nothing ran before it
        }
        awaitImageLoads();
        ShadowPausedLooper.resetLoopers();
        clearFileProviderRoots();
    }

    /** FileProvider keeps each authority's folders from the first app it saw; each test's app has its own. */
    private static void clearFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void awaitImageLoads() {
        try {
            Field engine = ImageLoader.class.getDeclaredField("engine");
            engine.setAccessible(true);
            Object loader = engine.get(ImageLoader.getInstance());
            if (loader == null) {
                return;
            }
            long end = System.currentTimeMillis() + 5000;
            for (String name : new String[]{"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
                Field field = loader.getClass().getDeclaredField(name);
                field.setAccessible(true);
                Object pool = field.get(loader);
                while (pool instanceof ThreadPoolExecutor && System.currentTimeMillis() < end
                        && (((ThreadPoolExecutor) pool).getActiveCount() > 0 || !((ThreadPoolExecutor) pool).getQueue().isEmpty())) {
                    Thread.sleep(5);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
