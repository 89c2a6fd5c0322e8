/*
 * Consent gate screen. If "consentgood" is already stored it forwards straight to MainMenu and
 * closes. Otherwise it shows the agreement layout, where accepting stores the flag and opens
 * MainMenu and rejecting closes the app screen. Back needs two presses to exit.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public class PointOfAgreement extends Activity {
    SharedPreferences PrefsShared;
    SharedPreferences.Editor PrefEditor;

    boolean exitOk = false;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_pointcheck);
        PrefsShared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        PrefEditor = PrefsShared.edit();
        // Finishing after startActivity removes this screen from the back stack, so back from
        // MainMenu never returns here.
        if (PrefsShared.getBoolean("consentgood", false)) {
            Intent i = new Intent(PointOfAgreement.this, MainMenu.class);
            startActivity(i);
            finish();
        }
    }

    public void acceptAgreement(View view) {
        // The flag is stored before MainMenu starts, so MainMenu's own consent check sees it.
        PrefEditor.putBoolean("consentgood", true).apply();
        Intent i = new Intent(PointOfAgreement.this, MainMenu.class);
        startActivity(i);
        finish();
    }

    public void agreeReject(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // exitOk is never reset, so after the first warning any later back press exits at once.
        if (exitOk) {
            finish();
        } else {
            exitOk = true;
            Toast toast = Toast.makeText(PointOfAgreement.this, "Press again to Exit", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void linktoPrp(View view) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://privacy-policy.example/"));
            startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
