/*
 * Tests that a fresh application start reads the device's last GPS fix into MyApplication's static
 * fields and a place name, that photo uploads carry that name, and that a start without a fix
 * leaves earlier values untouched. Each test first obtains a token, then restarts through
 * restartAt, which grants the permission and sets the fix before calling onCreate.
 */
package com.quarafen;

import static com.quarafen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quarafen.main.MyApplication;
import com.quarafen.main.R;
import com.quarafen.main.ShowPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LocationTest {

	/** The application starts again (a new process) on a device that knows this position, or none. */
	private static void restartAt(Double latitude, Double longitude) {
		// The fine location permission is granted on every restart, so the presence of a fix is
		// what differs between the tests.
		shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		if (latitude != null) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
			// A last known location is set for the GPS provider alone; with a null latitude none
			// is set, and longitude is unboxed only when latitude is non-null.
			shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
		((MyApplication) app()).onCreate();
	}

	@Test
	public void startTakesPositionAndDistrictThatUploadsSend() throws Exception {
		startedToken();
		restartAt(36.07, 120.38);
		// The place name arrives asynchronously after onCreate, so the test polls for it before
		// checking the coordinates, which are kept as strings.
		waitFor(() -> "青岛市市南区".equals(MyApplication.locName));
		assertEquals("36.07", MyApplication.latitudeValue);
		assertEquals("120.38", MyApplication.longtitudeValue);

		ShowPhotoActivity screen = showPhoto(fixture("photo.png"));
		loaded(() -> click(screen, R.id.tvsavephoto));
		assertEquals("青岛市市南区", resources().get(0).getString("location"));
	}

	@Test
	public void addressWithoutDistrictStaysWhole() {
		startedToken();
		restartAt(23.02, 113.75);
		waitFor(() -> "广东省东莞市".equals(MyApplication.locName));
	}

	@Test
	public void withoutFixTheValuesStay() {
		startedToken();
		String[] before = { MyApplication.locName, MyApplication.latitudeValue, MyApplication.longtitudeValue };
		restartAt(null, null);
		// Nothing changes that could be polled for here, so the test waits two seconds of wall
		// time before comparing the three values with those saved before the restart.
		long answered = System.currentTimeMillis() + 2000; // the SDK answers, then the app's poll reads it
		waitFor(() -> System.currentTimeMillis() > answered);
		assertArrayEquals(before, new String[] { MyApplication.locName, MyApplication.latitudeValue, MyApplication.longtitudeValue });
	}
}
