package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Decides whether a licensed user may use the app on this device.
 */
public interface DeviceLimiter {
	Policy.LicenseResponse isDeviceAllowed(String userId);
}
