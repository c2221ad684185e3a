package com.quarafen.location;

import com.quarafen.utils.HttpUrlConstants;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding: asks the geocoding service for the address at a position.
 */
public class MyLocation {
	/** the service's address is a setting (system property), by default beside the album server */
	public static String GEOCODERURL = System.getProperty("quarafen.geocoder",
			HttpUrlConstants.COMMON_HEAD + "/geocoder");

	/**
	 * @return the address, such as 山东省青岛市崂山区…, or null when the service gives none
	 */
	public String getAddress(String lat, String lng) {
		try {
			HttpResponse response = new DefaultHttpClient()
					.execute(new HttpGet(GEOCODERURL + "?location=" + lat + "," + lng + "&output=json"));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			JSONObject obj = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			// A nonzero status means no address, even on HTTP 200.
			if (obj.getInt("status") != 0) {
				return null;
			}
			return obj.getJSONObject("result").getString("formatted_address");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Network and JSON failures end here as null, the same as a refused request.
		return null;
	}
}
