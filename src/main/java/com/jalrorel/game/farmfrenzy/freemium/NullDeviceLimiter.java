/*
 * Device limiter that accepts every user: isDeviceAllowed always answers LICENSED.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class NullDeviceLimiter implements DeviceLimiter {
	@Override
	public Policy.LicenseResponse isDeviceAllowed(String userId) {
	        return Policy.LicenseResponse.LICENSED;
	}
}
