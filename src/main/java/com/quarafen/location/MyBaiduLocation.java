package com.quarafen.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the location SDK's client: keeps the first fix it answers (null when there is none) and
 * reports finished after that first answer either way.
 */
public class MyBaiduLocation {
	public BDLocation myBDcoordinate = null;
	private LocationClient mLocationClient = null;
	private volatile boolean isFinish = false;

	public MyBaiduLocation(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only GPS and network fixes are kept; any other answer, null included, leaves the
				// earlier coordinate in place.
				if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
					myBDcoordinate = location;
				}
				// Set whatever the answer, and the client stops, so each start ends at its first
				// answer.
				isFinish = true;
				mLocationClient.stop();
			}
		});
	}

	/** starts the client, or stops it when it is already running */
	public void operateClient() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		} else {
			// Reset before starting so getIsFinish reports this run, not the previous one.
			isFinish = false;
			mLocationClient.start();
		}
	}

	public boolean getIsFinish() {
		return isFinish;
	}

	/**
	 * Throws when no fix has been kept; check myBDcoordinate first.
	 */
	public double getLongValue() {
		return myBDcoordinate.getLongitude();
	}

	public double getLatValue() {
		return myBDcoordinate.getLatitude();
	}
}
