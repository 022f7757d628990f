// Shared by the vendor push SDK stand-ins: hands a push service's broadcast to the app's receivers.
package pushstandin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public final class ManifestReceivers {

    private ManifestReceivers() {
    }

    /**
     * Hands the intent to each receiver of the app (from its manifest) that extends base, on the main
     * thread, as the push service's broadcast would.
     */
    public static void deliver(Context context, Intent intent, Class<? extends BroadcastReceiver> base) {
        final Context app = context.getApplicationContext();
        ActivityInfo[] receivers;
        try {
            receivers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
            final BroadcastReceiver receiver;
            try {
                Class<?> type = Class.forName(info.name, true, app.getClassLoader());
                if (!base.isAssignableFrom(type)) {
                    continue;
                }
                receiver = (BroadcastReceiver) type.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            final Intent explicit = new Intent(intent).setComponent(new ComponentName(app, info.name));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(app, explicit);
                }
            });
        }
    }
}
