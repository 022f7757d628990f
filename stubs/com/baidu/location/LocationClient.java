// Stand-in for the Baidu location SDK: hands on to the platform's LocationManager (GPS when the option opens it, and network); each fix reaches the listeners as the device reports it (no datum shift for setCoorType).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    // A one-fix request (scan span under 1000 ms) that has not been answered yet.
    private boolean waiting;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Results arrive on the main thread: the freshest known fix at once if there is one, else the
     * next fix the device reports; a failure (no provider on, no permission) arrives as a result
     * with TypeCriteriaException.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        waiting = true;
        List<String> providers = new ArrayList<>();
        if (option.isOpenGps() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location known = null;
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (known == null || last.getTime() > known.getTime())) {
                    known = last;
                }
            }
            if (known != null) {
                final Location fix = known;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFix(fix);
                    }
                });
                if (!isPeriodic()) {
                    return;
                }
            }
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 0), 0,
                        platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            providers.clear();
        }
        if (providers.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    answer(new BDLocation());
                }
            });
        }
    }

    public void stop() {
        started = false;
        waiting = false;
        locationManager.removeUpdates(platformListener);
    }

    private boolean isPeriodic() {
        return option.getScanSpan() >= 1000;
    }

    private void onFix(Location location) {
        // Only latitude, longitude and the fix type are filled in; the accuracy radius and fix
        // time that the Baidu SDK reports are not set from the device's fix.
        BDLocation result = new BDLocation();
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        answer(result);
    }

    private void answer(BDLocation result) {
        if (!started || (!isPeriodic() && !waiting)) {
            return;
        }
        if (!isPeriodic()) {
            waiting = false;
            locationManager.removeUpdates(platformListener);
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }
}
