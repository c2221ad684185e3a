/*
 * Holds a location-service permission name as a string constant inside a nested permission class.
 */
package com.quarafen.main;

/**
 * File: Manifest.java 
 * @Description: Application manifest.
 *
 */
public final class Manifest 
{
	public static final class permission
	{
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
