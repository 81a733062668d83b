/*
 * Checks that an install-referrer broadcast sent to the app stores its referrer in the analytics
 * receiver's preferences and not in the other receiver's preferences. Idling the main looper
 * delivers the broadcast before the preferences are read.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.analytics.tracking.android.AnalyticsReceiver;
import com.sponsorpay.sdk.android.advertiser.InstallReferrerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonReceiverTest {
    @Test
    public void installReferrerGoesToAnalytics() {
        Application app = RuntimeEnvironment.getApplication();
        // "utm_source=test" is the exact value expected back from the analytics preferences below.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=test", app.getSharedPreferences(AnalyticsReceiver.PREFS, Context.MODE_PRIVATE)
                .getString(AnalyticsReceiver.KEY_REFERRER, null));
        // Null means the other receiver saved no referrer for this broadcast.
        assertNull(app.getSharedPreferences(InstallReferrerReceiver.PREFS, Context.MODE_PRIVATE)
                .getString(InstallReferrerReceiver.KEY_REFERRER, null));
    }
}
