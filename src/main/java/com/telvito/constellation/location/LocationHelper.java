package com.telvito.constellation.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.data.device.AppInfo;
import com.telvito.constellation.entity.LocationInfo;
import com.telvito.constellation.utils.UserPrefs;

/**
 * Finds the device's position with the platform's location service: the last known fix of an
 * enabled provider, else the next fix one of them reports.
 */
public class LocationHelper {
    private static LocationHelper instance;

    /**
     * Hears one position request: onStart when it begins, then onLocated with the fix or onError
     * when no enabled provider can give one. onLocated hands on to onLocation, the name some
     * callers override.
     */
    public interface LocationListener {
        default void onLocated(LocationInfo info) {
            onLocation(info);
        }

        default void onLocation(LocationInfo info) {
        }

        void onStart();

        void onError(ApiException e);
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /** A fix with the signed-in user's token and the device's id, for the pages it is handed to. */
    private static LocationInfo located(Location location) {
        Context ctx = MyApplication.getInstance();
        return new LocationInfo(location.getLatitude(), location.getLongitude(),
                UserPrefs.getCurrentUser(ctx).getToken(), AppInfo.getUdid(ctx));
    }

    public void requestLocation(final LocationListener listener) {
        listener.onStart();
        LocationManager manager = (LocationManager) MyApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            String provider = null;
            for (String name : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(name);
                if (last != null) {
                    listener.onLocated(located(last));
                    return;
                }
                if (provider == null) {
                    provider = name;
                }
            }
            if (provider == null) {
                listener.onError(new ApiException("定位服务未开启"));
                return;
            }
            manager.requestSingleUpdate(provider, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocated(located(location));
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
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener.onError(new ApiException("没有定位权限"));
        }
    }
}
