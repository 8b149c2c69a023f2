/*
 * Stand-in for the location SDK that vendor/BaiduLBSWrapper wraps, which can't be had here.
 * It is a device whose fix comes from system properties: lbs.latitude, lbs.longitude, lbs.city,
 * lbs.citycode, lbs.address. Without lbs.latitude and lbs.longitude it has no fix and reports an
 * error. The listener is called on the main thread. It holds only what the wrapper calls.
 */
package lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    public interface Listener {
        void onLocation(Location location);

        void onError(String message);
    }

    public static class Location {
        public double latitude;
        public double longitude;
        public String city;
        public String cityCode;
        public String address;
    }

    private Listener mListener;

    public LocationClient(Context context) {
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Reads the fix now and reports it, or the error, on the main thread.
     */
    public void requestLocation() {
        final String latitude = System.getProperty("lbs.latitude");
        final String longitude = System.getProperty("lbs.longitude");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (latitude == null || longitude == null) {
                    mListener.onError("no location fix: lbs.latitude and lbs.longitude are not set");
                    return;
                }
                Location location = new Location();
                location.latitude = Double.parseDouble(latitude);
                location.longitude = Double.parseDouble(longitude);
                location.city = System.getProperty("lbs.city");
                location.cityCode = System.getProperty("lbs.citycode");
                location.address = System.getProperty("lbs.address");
                mListener.onLocation(location);
            }
        });
    }
}
