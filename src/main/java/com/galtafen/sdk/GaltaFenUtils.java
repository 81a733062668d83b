/*
 * Static helpers for the offers SDK. They cover MD5 hex hashing, a blocking HTTP GET, a device
 * UUID kept in SharedPreferences, a one-button dialog, Wi-Fi MAC lookup, building offer URLs and a
 * regex test for floating-point strings. generateDeviceId keeps its result in the static
 * cachedUUID, so after the first call every later call in the process returns that same UUID.
 * generatePopupOfferUrl starts from generateOffersUrl, which calls getMacAddress. Each parameter
 * that generateOffersUrl appends ends with '&', so the next one can be appended directly.
 */
package com.galtafen.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class GaltaFenUtils {

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters (16 digest bytes, two each). If the MD5 algorithm is unavailable, it prints the
     * trace and returns an empty string.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            return toHexString(messageDigest);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 always yields three hex digits, so substring(1) keeps a zero-padded
            // pair. For example, byte 0x0A gives 266, then "10a", then "0a". Byte -1 masks to 255,
            // giving 511, then "1ff", then "ff".
            hexString.append(Integer.toString((bytes[i] & 0xFF) + 0x100, 16)
                    .substring(1));
        }
        return hexString.toString();
    }

    /**
     * Null until the first generateDeviceId call; after that it is returned directly by every call
     * in the process.
     */
    static protected UUID cachedUUID;

    /**
     * Sends a GET with a new DefaultHttpClient and blocks the calling thread until the whole body
     * is read. readLine strips line breaks, so a multi-line body comes back joined into one line.
     * Any failure, including checked URI and IO exceptions, is rethrown unchanged through
     * sneakyThrow, so callers get it without a throws clause.
     */
    static String executeHttpGet(String url) {
        try {
            BufferedReader bufferedReader = null;
            try {

                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(url));
                HttpResponse response = client.execute(request);
                bufferedReader = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent()));

                StringBuffer stringBuffer = new StringBuffer("");
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }

                return stringBuffer.toString();
            } finally {
                // The reader is closed on success and on failure. A close error is only printed,
                // so it never replaces the returned body or the original exception.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            // sneakyThrow always throws and never returns; writing 'throw' here just lets the
            // method end without a return value.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lookup order is the static cache, then the "device_id" key in the "device_id.xml"
     * preferences, then a new value. A new value is a name-based UUID of ANDROID_ID. If ANDROID_ID
     * is null or equals the fixed string the code flags as an emulator, the telephony device ID is
     * used instead, and a random UUID if that is null too. The result is committed, so it survives
     * restarts. synchronized keeps concurrent first calls from storing different IDs.
     */
    static synchronized UUID generateDeviceId(Context context) {
        if (null != cachedUUID) {
            return cachedUUID;
        }

        String uuidKey = "device_id";
        SharedPreferences prefs = context.getSharedPreferences(uuidKey
                + ".xml", 0);
        // Don't make new one if in cache
        String savedId = prefs.getString(uuidKey, null);
        if (savedId != null) {
            cachedUUID = UUID.fromString(savedId);
            return cachedUUID;
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            boolean isEmulator = "9774d56d682e549c".equals(androidId);
            if (androidId == null || isEmulator) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                if (deviceId != null) {
                    cachedUUID = UUID.nameUUIDFromBytes(deviceId
                            .getBytes("UTF8"));
                } else {
                    // A random UUID cannot be derived again later, so only the committed
                    // preferences copy keeps it stable across restarts.
                    cachedUUID = UUID.randomUUID();
                }
            } else {
                cachedUUID = UUID.nameUUIDFromBytes(androidId.getBytes("UTF8"));
            }
        } catch (UnsupportedEncodingException e) {
            // "UTF8" is a charset every Java platform must support, so this wraps a checked
            // exception the call never raises in practice.
            throw new RuntimeException(e);
        }

        // commit() writes synchronously while the method still holds its lock, so the next caller
        // sees the stored ID.
        prefs.edit().putString(uuidKey, cachedUUID.toString()).commit();
        return cachedUUID;
    }

    /**
     * Builds a dialog with an empty title and one OK button whose listener does nothing, so OK
     * only dismisses it. Any exception from show() is printed and swallowed, so callers carry on.
     */
    static void showMessageDialog(Context context, String message) {
        AlertDialog alert = new AlertDialog.Builder(context).setTitle("")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries to get the user's MAC address.
     *
     * @return user's MAC address, or null if it couldn't be retrieved.
     */
    static String getMacAddress(Context context) {
        // A null WifiManager or WifiInfo surfaces as a NullPointerException inside the try, which
        // is caught and logged. Every failure path therefore returns null.
        String macAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            Log.e("GaltaFen", "Couldn't retrieve MAC address: " + e.toString());
        }
        return macAddress;
    }

    /**
     * Creates the URL to the offers hosted by GaltaFen.
     *
     * @param appId    Galtafen App ID
     * @param clientId Galtafen Client ID
     * @param item     Passed as the item parameter unless empty or "0"
     * @param uuid     Passed URL-encoded as the uuid parameter unless empty or "0"
     * @param extra    Extra query parameters, appended as they are
     * @return URL of the offer
     */
    static String generateOffersUrl(Context context, String appId,
                                    String clientId, String item, String uuid, String extra) {
        // Parameters go in this order: app_id, encoded client_id, optional item, optional encoded
        // uuid, UA=2, optional encoded MAC, then extra. For example, with appId "5", clientId "a
        // b", item "0", uuid "", no MAC and extra "x=1", the result is the prefix plus
        // "app_id=5&client_id=a+b&UA=2&x=1&". appId and item are appended without encoding.
        StringBuilder url = new StringBuilder();
        url.append(GaltaFenConst.OFFERS_URL_PREFIX);
        url.append("app_id=").append(appId).append("&");
        url.append("client_id=").append(URLEncoder.encode(clientId)).append("&");
        if (item != null && item.length() > 0 && !item.equals("0"))
            url.append("item=").append(item).append("&");
        if (uuid != null && uuid.length() > 0 && !uuid.equals("0")) {
            url.append("uuid=").append(URLEncoder.encode(uuid)).append("&");
        }
        url.append("UA=2&");
        String macAddress = getMacAddress(context);
        if (macAddress != null && macAddress.length() > 0) {
            url.append("MAC=")
                    .append(URLEncoder.encode(macAddress))
                    .append("&");
        }
        if (extra != null && extra.length() > 0) {
            url.append(extra);
            // Keeps the URL ending in '&' in every case, so generatePopupOfferUrl can append its
            // own parameters directly.
            if (!extra.endsWith("&")) {
                url.append("&");
            }
        }
        return url.toString();
    }

    /**
     * Returns the generateOffersUrl result with style=mpopup and focus_cat=4 added. It relies on
     * that URL's trailing '&'.
     */
    static String generatePopupOfferUrl(Context context, String appId,
                                        String clientId, String item, String uuid, String extra) {
        StringBuilder url = new StringBuilder(generateOffersUrl(context, appId,
                clientId, item, uuid, extra));
        url.append("style=mpopup&");
        url.append("focus_cat=4&");
        return url.toString();
    }

    /**
     * These pieces build one regex for Java floating-point strings. It accepts decimals with an
     * optional exponent, leading-dot decimals, hex values with a binary 'p' exponent, NaN and
     * Infinity. Each may have an optional sign, an optional f/F/d/D suffix, and control or space
     * characters around it.
     */
    private static final String Digits = "(\\p{Digit}+)";
    private static final String HexDigits = "(\\p{XDigit}+)";
    // an exponent is 'e' or 'E' followed by an optionally
    // signed decimal integer.
    private static final String Exp = "[eE][+-]?" + Digits;
    // hexadecimal number with a binary exponent
    private static final String HexFpRegex = ("((0[xX]" + HexDigits + "(\\.)?)|(0[xX]"
            + HexDigits + "?(\\.)" + HexDigits + "))[pP][+-]?" + Digits);
    private static final String fpRegex =

            // optional leading whitespace and sign, NaN and Infinity
            ("[\\x00-\\x20]*[+-]?(NaN|Infinity|((("
                    +

                    // with leading digits (such as "57." or "5.7e3")
                    Digits + "(\\.)?(" + Digits + "?)(" + Exp + ")?)|"
                    +

                    // without leading digits (such as ".89")
                    "(\\.(" + Digits + ")(" + Exp + ")?)|" +

                    "(" + HexFpRegex + "))[fFdD]?))[\\x00-\\x20]*");

    private static final Pattern DOUBLE_PATTERN = Pattern.compile(fpRegex);

    /**
     * matches() requires the whole string to fit the pattern. So "1.5e3" and " -NaN " match, while
     * "1.5x" and "" do not; a null argument throws.
     */
    public static boolean isFloat(String s) {
        return DOUBLE_PATTERN.matcher(s).matches();
    }
}
