/* Stand-in for the location SDK's listener (the SDK is served by no registry here). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
