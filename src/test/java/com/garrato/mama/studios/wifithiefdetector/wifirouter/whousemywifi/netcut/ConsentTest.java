/*
 * Robolectric tests of the consent flow, each starting with empty preferences. launch() resolves
 * the manifest's launcher, checks that it finishes at once, and returns the screen it forwarded
 * to, which depends on the consentgood flag. The agreement screen and the MainMenu dialog are then
 * driven through their policy, reject and accept buttons, checking what is stored and which
 * screens finish.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /** Starts the launcher that the manifest declares and returns the screen it opens. */
    @SuppressWarnings("unchecked")
    private static String launch() throws Exception {
        final Intent main = Fake.app().getPackageManager().getLaunchIntentForPackage(Fake.app().getPackageName());
        // The launcher class is looked up by the name in the manifest, so the test follows
        // whichever activity is declared there.
        final Activity launcher = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(main.getComponent().getClassName()), main).setup().get();
        // The launcher only routes: it must finish itself after starting the next screen.
        assertTrue(launcher.isFinishing());
        final String opened = shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
        System.out.println("Started " + launcher.getClass().getSimpleName() + "; it opened "
                + opened.substring(opened.lastIndexOf('.') + 1));
        return opened;
    }

    @Test
    public void freshInstallOpensAgreement() throws Exception {
        assertEquals(PointOfAgreement.class.getName(), launch());
    }

    @Test
    public void storedConsentOpensMainMenu() throws Exception {
        Fake.prefs().edit().putBoolean("consentgood", true).commit();
        assertEquals(MainMenu.class.getName(), launch());
    }

    @Test
    public void agreementScreenLinkBackRejectAndAccept() {
        final PointOfAgreement first = Robolectric.buildActivity(PointOfAgreement.class).setup().get();
        first.findViewById(R.id.policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(first).getNextStartedActivity().getAction());
        // Back needs two presses: the first shows a toast and keeps the screen, and the second
        // finishes it.
        first.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        first.onBackPressed();
        assertTrue(first.isFinishing());

        // A fresh activity is built for each case, since the previous one is already finishing.
        final PointOfAgreement rejected = Robolectric.buildActivity(PointOfAgreement.class).setup().get();
        rejected.findViewById(R.id.reject).performClick();
        assertTrue(rejected.isFinishing());
        // Rejecting finishes the screen without leaving consentgood true.
        assertFalse(Fake.prefs().getBoolean("consentgood", false));

        final PointOfAgreement accepted = Robolectric.buildActivity(PointOfAgreement.class).setup().get();
        accepted.findViewById(R.id.accept).performClick();
        assertTrue(Fake.prefs().getBoolean("consentgood", false));
        assertEquals(MainMenu.class.getName(), shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(accepted.isFinishing());
    }

    @Test
    public void mainMenuWithoutConsentShowsAgreementDialog() {
        final MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Without stored consent, MainMenu stays open and shows the agreement as a dialog instead
        // of forwarding.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.accept).performClick();
        assertTrue(Fake.prefs().getBoolean("consentgood", false));
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        // Clears the consent stored just above, so the second MainMenu shows the dialog again.
        Fake.prefs().edit().clear().commit();
        final MainMenu rejecting = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.reject).performClick();
        assertTrue(rejecting.isFinishing());
        assertFalse(Fake.prefs().getBoolean("consentgood", false));
    }
}
