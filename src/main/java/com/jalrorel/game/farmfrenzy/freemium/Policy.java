/*
 * Contract for licensing policies: feed server responses in, then ask allowAccess for the
 * decision.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface Policy {
	public enum LicenseResponse {
		LICENSED, NOT_LICENSED, RETRY
	}


	void processServerResponse(LicenseResponse response, ResponseData rawData);

	boolean allowAccess();
}
