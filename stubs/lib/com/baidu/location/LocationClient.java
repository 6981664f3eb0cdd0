// Stand-in for the Baidu location client: start() reports one fix on the main looper, taken from
// the platform's last known location (GPS, else network) and described by the platform Geocoder
// (or by its coordinates when the Geocoder has no answer).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Posts a single fix for each start(). Baidu's client keeps reporting at the interval set by
     * the option's scan span, but this stub never repeats.
     */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            if (option.openGps) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix != null) {
                result.locType = BDLocation.TypeGpsLocation;
            } else {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (fix != null) {
                    result.locType = BDLocation.TypeNetWorkLocation;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
        result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(fix != null ? fix.getTime() : System.currentTimeMillis()));
        if (fix == null) {
            return result;
        }
        // The coordinates are the platform's own, whatever coordinate type the option names,
        // whereas Baidu's client converts its fix to the requested type, such as bd09ll.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        // without a geocoder answer the place is the point itself
        String place = result.latitude + "," + result.longitude;
        try {
            List<Address> list = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                place = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
                if (option.needAddress) {
                    result.addrStr = a.getAddressLine(0);
                }
            }
        } catch (IOException e) {
            // no geocoder: the point stands for the place
        }
        if (option.needDescribe && place != null) {
            result.locationDescribe = "在" + place + "附近";
        }
        return result;
    }
}
