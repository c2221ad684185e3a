/*
 * Stand-in for the location SDK's client (the SDK is served by no registry here). A device is not
 * rebuilt: half a second after start() has returned, its own thread answers each listener once
 * with the position that Android's LocationManager last knows (GPS when the option opens it, else
 * network), or with a TypeNone answer when there is no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** how long taking a fix lasts */
	static final long FIX_MILLIS = 500;
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		new Thread() { // like the SDK, answers after start() has returned
			@Override
			public void run() {
				try {
					sleep(FIX_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
				BDLocation answer = new BDLocation(BDLocation.TypeNone, 0, 0);
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location gps = option.openGps ? lastKnown(manager, LocationManager.GPS_PROVIDER) : null;
				Location net = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
				if (gps != null) {
					answer = new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
				} else if (net != null) {
					answer = new BDLocation(BDLocation.TypeNetWorkLocation, net.getLatitude(), net.getLongitude());
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(answer);
				}
			}
		}.start();
	}

	public void stop() {
		started = false;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager == null ? null : manager.getLastKnownLocation(provider);
		} catch (RuntimeException e) { // no permission, or no such provider
			return null;
		}
	}
}
