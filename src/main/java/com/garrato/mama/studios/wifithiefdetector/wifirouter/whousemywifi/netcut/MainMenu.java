/*
 * Shows the connected Wi-Fi gateway address and gates ads behind a consent step. It also sends
 * button taps to the scanner screen or the graph screen, showing an interstitial ad first when one
 * is ready. onCreate starts both ad loaders, opens preferences, fills the Wi-Fi views and then
 * calls showGDPRandAdd. showGDPRandAdd either runs the User Messaging Platform consent flow or
 * goes straight to the native ad. The "consentgood" preference is shared with PointOfAgreement and
 * is set either when the consent form closes without error or when the fallback dialog is
 * accepted. The "rated" preference decides whether a back press leads to the like/rate dialogs.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.details.GraphDetails;

public class MainMenu extends AppCompatActivity {
    /**
     * Default shared preferences holding the "consentgood" and "rated" flags; PrefEditor is
     * created once in onCreate and reused for every write, each followed by apply().
     */
    SharedPreferences PrefsShared;
    SharedPreferences.Editor PrefEditor;
    /**
     * Filled once, by getWifiData during onCreate, and only when a connected network exists and
     * Wi-Fi is enabled; otherwise they keep the layout's text.
     */
    TextView BSSID, gateway, signals;
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    /**
     * alertDialog1 holds the most recent fallback privacy dialog so acceptAgreement can dismiss
     * it.
     */
    AlertDialog alertDialog1, alertDialog;
    /**
     * Application context, set in onCreate before getWifiData, which calls getSystemService on it.
     */
    Context context;
    AdGlobalInters adManager;
    AdGlobalNative adNative;
    LinearLayout ad;
    /**
     * The interstitial fetched at tap time by startScanner or opengGraphDetails; it is set back to
     * null as soon as the ad is shown.
     */
    InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    WifiInfo connectionInfo;
    NetworkInfo networkInfo;
    WifiManager wifiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menua);
        // Both ad loads start here, before any button can be tapped, so a later fetchAd can return
        // a ready ad; if this throws, adManager or adNative may stay null and later ad calls fail
        // inside their own try blocks.
        try {
            adManager = new AdGlobalInters(MainMenu.this);
            adManager.loadAd();

            adNative = new AdGlobalNative(MainMenu.this);
            adNative.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The analytics instance is obtained on a separate thread, so onCreate does not wait
            // for it; the field is written from that thread and not read anywhere in this class.
            Thread firebaseAnalyticsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainMenu.this);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
            });
            firebaseAnalyticsThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Must run before getWifiData: with context still null, getSystemService would throw, and
        // getWifiData's catch would swallow it, leaving the Wi-Fi views untouched.
        context = getApplicationContext();
        ad = findViewById(R.id.ad);
        try {
            PrefsShared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            PrefEditor = PrefsShared.edit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            BSSID = findViewById(R.id.bssid);
            gateway = findViewById(R.id.gateway);
            signals = findViewById(R.id.signals);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the three views are looked up, because getWifiData writes into them.
        getWifiData();

        showGDPRandAdd();

    }


    /**
     * Asks adNative for an already loaded ad. If one is returned, it makes the template view
     * visible, gives it a white background and binds the ad. If none is returned, it schedules
     * another attempt through tryAgainNative, so it keeps polling once per second until an ad
     * arrives or the activity is destroyed.
     */
    private void loadNativeAd() {

        try {
            NativeAd nativeAd = adNative.fetchAd();

            if (nativeAd != null) {


                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.parseColor("#ffffff"))).build();

                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(nativeAd);

            } else {
                tryAgainNative();
                Log.e("try", "Try again Native");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void tryAgainNative() {
        try {
            // One-shot timer, 1000 ms total with a 1000 ms interval; only onFinish does work, and
            // it re-enters loadNativeAd on the main thread.
            new CountDownTimer(1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        // Stops the retry loop once the activity is gone, so no view lookups run
                        // on a destroyed activity.
                        if (!isDestroyed()) loadNativeAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //gdpr
    private void showGDPRandAdd() {

        try {
            // A missing flag reads as false, so a first launch always goes through the consent
            // flow; once the flag is stored, later launches skip straight to the native ad.
            if (!PrefsShared.getBoolean("consentgood", false)) {
                getGDPRconsent();
            } else {
                showNativeFirstCall();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showNativeFirstCall() {

        try {
            loadNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests a consent status update. On success with a form available, it hands off to
     * loadForm. On success without a form, or on failure, it shows the local PrivacyDialog
     * instead, so every path ends in either a consent form or the fallback dialog.
     */
    private void getGDPRconsent() {
        try {

            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("")
                    .build();

            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder().setTagForUnderAgeOfConsent(false)
                    .build();
            // Kept in a field because loadForm reads its status later; loadForm depends on this
            // assignment having run first.
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            Log.e("yes", String.valueOf(consentInformation.getConsentStatus()));

            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            if (consentInformation.isConsentFormAvailable()) {
                                loadForm();
                            } else {
                                PrivacyDialog();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // Handle the error.
                            PrivacyDialog();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the consent form and shows it only when the status is REQUIRED. Any other status, and
     * any load failure, falls back to PrivacyDialog, so a user whose status is already settled
     * still sees the fallback dialog.
     */
    public void loadForm() {
        try {

            UserMessagingPlatform.loadConsentForm(
                    this,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm form) {
                            consentForm = form;
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                                form.show(
                                        MainMenu.this,
                                        new ConsentForm.OnConsentFormDismissedListener() {
                                            @Override
                                            public void onConsentFormDismissed(FormError formError) {
                                                // On a dismissal error the flag is not written, so
                                                // the whole consent flow repeats on the next launch.
                                                if (formError != null) {
                                                    PrivacyDialog();
                                                    return;
                                                }
                                                // Written whatever choice was made in the form; a
                                                // dismissal without an error is enough to stop the
                                                // flow on later launches.
                                                PrefEditor.putBoolean("consentgood", true).apply();
                                                showNativeFirstCall();
                                            }
                                        });
                            } else {
                                PrivacyDialog();
                            }
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                            // Handle the error.
                            PrivacyDialog();
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Takes a View so it can serve as a click handler; it closes the whole screen rather than just
     * the dialog.
     */
    public void agreeReject(View view) {
        finish();
    }


    /**
     * Relies on PrivacyDialog having set alertDialog1 first; if it is still null, dismiss throws,
     * the catch prints the error, and neither the flag nor the ad step happens.
     */
    public void acceptAgreement(View view) {
        try {
            alertDialog1.dismiss();
            PrefEditor.putBoolean("consentgood", true).apply();
            showNativeFirstCall();
        } catch (Exception ex) {
            ex.printStackTrace();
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

    /**
     * Builds the fallback agreement dialog from the same layout PointOfAgreement uses, and this
     * class declares the same three View handlers. Each call creates a new dialog and overwrites
     * alertDialog1, so only the latest one can be dismissed by acceptAgreement.
     */
    public void PrivacyDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);
            final LayoutInflater inflater = getLayoutInflater();
            View views = inflater.inflate(R.layout.agreement_pointcheck, null);

            // Not cancelable, so a back press or a touch outside cannot dismiss it; only the
            // layout's own handlers close it.
            builder.setCancelable(false);
            builder.setView(views);
            alertDialog1 = builder.create();
            alertDialog1.show();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the active network first and goes on only if it is connected, even when it is not
     * Wi-Fi. It then requires connection info and Wi-Fi enabled before setting the views. The
     * BSSID view gets a fixed string rather than a value from connectionInfo.
     */
    private void getWifiData() {
        try {
            ConnectivityManager conManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = conManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {

                wifiManager = (WifiManager) context.getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);
                connectionInfo = wifiManager.getConnectionInfo();

                if (connectionInfo != null && wifiManager.isWifiEnabled()) {
                    BSSID.setText("BSSID : " + "02:00:00:00:00:00");
                    signals.setText(" ");
                    // A separate try, so a DHCP failure still leaves the BSSID and signal text
                    // already set.
                    try {
                        // DhcpInfo.gateway is an int with the first octet in its lowest byte; for
                        // example 0x0101A8C0 formats as 192.168.1.1.
                        DhcpInfo d = wifiManager.getDhcpInfo();
                        String gate = Formatter.formatIpAddress(d.gateway);
                        gateway.setText("IP : " + gate);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When an interstitial is ready, navigation to MainFirst waits for the ad's dismissal
     * callback; with no ad, it starts MainFirst at once, so the tap always reaches the scanner
     * unless an exception occurs.
     */
    public void startScanner(View view) {

        try {
            mInterstitialAd = adManager.fetchAd();
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Intent intent = new Intent(MainMenu.this, MainFirst.class);
                        startActivity(intent);
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clears the reference as soon as the ad is shown so the same ad object is
                        // never shown twice, then calls adManager.NullandReload().
                        mInterstitialAd = null;
                        adManager.NullandReload();
                        Log.e("TAG", "The ad was shown.");
                    }
                });
                mInterstitialAd.show(MainMenu.this);
            } else {
                Intent intent = new Intent(MainMenu.this, MainFirst.class);
                startActivity(intent);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Same flow as startScanner, but the target is GraphDetails: with an ad, it opens after
     * dismissal; otherwise it opens at once.
     */
    public void opengGraphDetails(View view) {
        try {
            mInterstitialAd = adManager.fetchAd();
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Intent intent = new Intent(MainMenu.this, GraphDetails.class);
                        startActivity(intent);
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitialAd = null;
                        adManager.NullandReload();
                        Log.e("TAG", "The ad was shown.");
                    }
                });
                mInterstitialAd.show(MainMenu.this);
            } else {
                Intent intent = new Intent(MainMenu.this, GraphDetails.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the rate dialog. Yes records "rated" and opens the store app through a market URI,
     * falling back to the web store page if no activity handles it. No cancels the dialog and
     * closes this activity. Any exception while building the dialog is silently ignored.
     */
    public void AskRater() {
        try {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainMenu.this, R.style.ThemeDialog);
            builder.setTitle(getResources().getString(R.string.rate_title));
            builder.setMessage(getResources().getString(R.string.rate_ask))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes_rate), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                // Written before the store is launched, so the back-press prompt
                                // stops even if the user leaves the store without rating.
                                PrefEditor.putBoolean("rated", true).apply();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton(getResources().getString(R.string.no_rate), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                dialog.cancel();
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                finish();
                            }
                        }
                    });
            final android.app.AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
        }
    }

    /**
     * True only when an active network exists and reports connected; any connection type counts,
     * not just Wi-Fi.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Replaces the default back behaviour. Once "rated" is set it simply finishes. Otherwise, with
     * a network it opens AskLiked, and without one it finishes, since the store links would need
     * connectivity.
     */
    @Override
    public void onBackPressed() {
        if (PrefsShared.getBoolean("rated", false)) {
            try {
                finish();

            } catch (Exception ex) {
                finish();
            }
        } else {
            if (isNetworkAvailable()) {
                AskLiked();
            } else {
                finish();
            }
        }
    }

    /**
     * First of a two-step prompt: Yes chains into AskRater. No stores "rated" and exits, so after
     * a No this dialog never shows again.
     */
    public void AskLiked() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainMenu.this, R.style.ThemeDialog);
        builder.setTitle(getResources().getString(R.string.appLiked));

        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes_rate), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        try {
                            AskRater();
                        } catch (Exception ex) {
                            finish();
                        }
                        dialog.cancel();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.no_rate), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        try {
                            PrefEditor.putBoolean("rated", true).apply();
                            dialog.cancel();
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            finish();
                        }
                    }
                });
        final android.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
