// Stand-in for the SponsorPay mediation SDK's version constant, sent with ad requests.
package com.sponsorpay;

public class SdkVersion {
    public static final String VERSION_STRING = "0.0.0-stand-in";
}
