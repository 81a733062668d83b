/*
 * Checks, in a fresh Robolectric application, that a CONNECTIVITY_ACTION broadcast leads to
 * ZaltatorService being started with ACTION_INIT.
 */
package com.zaltator.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {
    @Test
    public void firstConnectWithoutPackageRequestsInit() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it must be idled before the receiver
        // runs and any service start is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // Null if no service was started, so the next line would then fail with an exception
        // rather than an assertion.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ZaltatorService.class.getName(), service.getComponent().getClassName());
        assertEquals(ZaltatorService.ACTION_INIT, service.getAction());
    }
}
