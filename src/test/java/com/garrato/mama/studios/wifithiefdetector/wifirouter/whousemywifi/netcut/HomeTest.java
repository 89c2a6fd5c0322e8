/*
 * Robolectric tests of MainMenu with consent already stored and a fake Wi-Fi connection. They
 * check the shown BSSID and gateway, the hidden ad template, the details screen opened from the
 * graph button, and the rating dialogs reached from back and from AskRater. Dialog buttons are
 * pressed through click, so their handlers run before the next assertion.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.details.GraphDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainMenu menu;

    @Before
    public void consentedAndConnected() throws Exception {
        // Consent is stored and Wi-Fi is faked before the activity is built, so MainMenu skips the
        // agreement dialog and sees the fake connection during setup.
        Fake.prefs().edit().putBoolean("consentgood", true).commit();
        Fake.connect();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Dialog buttons deliver their clicks through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsWifiAndOpensDetailsWithoutAds() {
        assertEquals("BSSID : 02:00:00:00:00:00", text(menu, R.id.bssid));
        assertEquals("IP : 127.0.0.2", text(menu, R.id.gateway));
        // With no ad loaded, the template view is GONE.
        assertEquals(View.GONE, menu.findViewById(R.id.my_template).getVisibility());

        menu.findViewById(R.id.graph).performClick();
        final Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(GraphDetails.class.getName(), open.getComponent().getClassName());
        // The details screen is built from the started intent, as the app would launch it.
        final GraphDetails details = Robolectric.buildActivity(GraphDetails.class, open).setup().get();
        final String shown = text(details, R.id.details);
        assertTrue(shown, shown.contains("SSID : HomeNet\n") && shown.contains("IP : 127.0.0.1\n")
                && shown.contains("Gateway : 127.0.0.2\n") && shown.contains("Netmask : 255.255.255.252\n"));
        final ProgressBar bar = details.findViewById(R.id.signal_bar);
        // The -60 RSSI is turned into a level by the same call the screen uses, and that level
        // must be above zero.
        assertEquals(WifiManager.calculateSignalLevel(-60, 40), bar.getProgress());
        assertTrue(bar.getProgress() > 0);

        // Turning Wi-Fi off makes the next details screen take the not_connected branch.
        Fake.wifi().setWifiEnabled(false);
        final GraphDetails off = Robolectric.buildActivity(GraphDetails.class).setup().get();
        assertEquals(off.getString(R.string.not_connected), text(off, R.id.details));
    }

    @Test
    public void backAsksToRateUntilTheUserWentToRate() {
        menu.onBackPressed();
        // Back first asks whether the app is liked; the positive answer leads to a second,
        // separate rating dialog.
        final AlertDialog liked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.appLiked), shadowOf(liked).getTitle().toString());
        click(liked, DialogInterface.BUTTON_POSITIVE);
        final AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(liked, rate);
        click(rate, DialogInterface.BUTTON_POSITIVE);
        // Accepting opens the market URI for this package. The screen stays open, and the next
        // back finishes it with no prompt.
        assertEquals("market://details?id=" + menu.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageInABrowserWithoutAStoreApp() {
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // market URI fails and only the registered https store page can open.
        shadowOf(menu.getApplication()).checkActivities(true);
        final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + menu.getPackageName()));
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        menu.AskRater();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }

    @Test
    public void noToTheLikePromptStoresRatedAndFinishes() {
        menu.onBackPressed();
        // The neutral button stores rated and finishes the screen at once.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(Fake.prefs().getBoolean("rated", false));
        assertTrue(menu.isFinishing());
    }
}
