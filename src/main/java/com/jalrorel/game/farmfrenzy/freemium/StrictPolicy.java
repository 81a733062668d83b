package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Policy that grants access only if the last response received from the
 * licensing server was LICENSED.
 */
public class StrictPolicy implements Policy {
   private Policy.LicenseResponse mLastResponse;
   private PreferenceObfuscator mPreferences;

   private static final String TAG = "StrictPolicy";

   public StrictPolicy() {
       // Starts at RETRY, so access is denied until a LICENSED response arrives.
       mLastResponse = LicenseResponse.RETRY;
   }

   @Override
   public void processServerResponse(LicenseResponse response, ResponseData rawData) {
       // rawData is ignored; each call overwrites the previous response.
       setLastResponse(response);
   }

   /**
    * Set the last license response received from the server.
 * @param l the response
    */
   private void setLastResponse(Policy.LicenseResponse l) {
       mLastResponse = l;
   }

   @Override
   public boolean allowAccess() {
       LicenseResponse ret = mLastResponse;

       if (ret == Policy.LicenseResponse.LICENSED)
           return true;

       return false;
   }
}
