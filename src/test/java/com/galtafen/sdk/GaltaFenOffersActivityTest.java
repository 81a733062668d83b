/*
 * Checks that an agent built on a plain host activity starts the offer wall through an intent that
 * the manifest resolves. It then checks that the wall, built from that same intent, loads a URL
 * carrying the agent's app, client and item values and matching the pattern of the wall's own
 * pages.
 */
package com.galtafen.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaltaFenOffersActivityTest {
    @Test
    public void showOffersOpensTheWallOnTheAgentsOffers() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // showOffers only starts the wall, so the test takes the started intent from the host's
        // shadow and builds the wall from it below.
        new GaltaFenAgent(host, "app7", "secret", "client9", "item3").showOffers();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("declared in the manifest", host.getPackageManager().resolveActivity(intent, 0));
        GaltaFenOffersActivity wall = Robolectric.buildActivity(GaltaFenOffersActivity.class, intent).setup().get();

        ViewGroup layout = (ViewGroup) wall.findViewById(android.R.id.content);
        // The web view is the first child of the first child of the content frame, so any change
        // to the wall's view nesting breaks this cast.
        GaltaFenWebView webView = (GaltaFenWebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The trailing "&" requires another parameter right after item3, so a value such as item30
        // would not pass.
        assertTrue(url, url.contains("app_id=app7&client_id=client9&item=item3&"));
        // The wall's own pages stay in the web view.
        assertTrue(url, GaltaFenConst.INTERNAL_URL_PATTERN.matcher(url).matches());
    }
}
