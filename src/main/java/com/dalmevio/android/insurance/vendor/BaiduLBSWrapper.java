/*
 * Passes a location client's callbacks on to an LBSListener. init must run before touch, because
 * touch uses the client that init creates. The listener can be set or replaced at any time, and a
 * callback that arrives with no listener set is dropped.
 */
package com.dalmevio.android.insurance.vendor;

import android.content.Context;

import lbs.LocationClient;

/**
 * Location: init, set the listener, then touch asks for one fix. The listener hears on the main
 * thread.
 */
public class BaiduLBSWrapper {

	public interface LBSListener {
		void onReceiveCoordinate(double latitude, double longitude, String city, String cityCode,
				String address, String description);

		void onErrorHappen(String description);
	}

	private LocationClient mLocationClient = null;
	private LBSListener mListener = null;

	public void init(Context context) {
		mLocationClient = new LocationClient(context);
		// A fix passes the location's fields on with a fixed success description, and an error
		// passes the client's own message on.
		mLocationClient.setListener(new LocationClient.Listener() {
			@Override
			public void onLocation(LocationClient.Location location) {
				if (mListener != null) {
					mListener.onReceiveCoordinate(location.latitude, location.longitude,
							location.city, location.cityCode, location.address, "定位成功");
				}
			}

			@Override
			public void onError(String message) {
				if (mListener != null) {
					mListener.onErrorHappen(message);
				}
			}
		});
	}

	public void setLBSListener(LBSListener listener) {
		mListener = listener;
	}

	public void touch() {
		// Throws NullPointerException if init has not been called first.
		mLocationClient.requestLocation();
	}
}
