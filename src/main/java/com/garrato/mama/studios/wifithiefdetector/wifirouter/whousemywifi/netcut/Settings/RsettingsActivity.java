/*
 * Shows the router's web admin page in a WebView, addressed at the gateway reported by the Wi-Fi
 * DHCP info. onCreate gets preferences, enables the up button, requests a banner ad whose
 * container becomes visible only once the ad loads, then configures the WebView and loads the
 * gateway over HTTP. When the page asks for HTTP authentication, the WebView client opens a login
 * dialog and passes the typed credentials, or a cancel, to the handler. The back key first steps
 * back through page history, then closes an open drawer or finishes the activity.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.R;

public class RsettingsActivity extends AppCompatActivity {
    /**
     * Default shared preferences and an editor on them, set in onCreate; if that fails the
     * exception is swallowed and both stay null.
     */
    SharedPreferences PrefsShared;
    SharedPreferences.Editor PrefEditor;
    WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Looked up before the ad request because the ad listener makes this container visible
        // once an ad loads.
        LayoutOfAdd = findViewById(R.id.LayoutOfAdd);

        try {

            PrefsShared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            PrefEditor = PrefsShared.edit();

        } catch (Exception ignored) {

        }
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

        } catch (Exception ignored) {

        }

        try {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Until an ad actually loads, the container keeps the visibility set in the
                    // layout.
                    LayoutOfAdd.setVisibility(View.VISIBLE);
                }

            });
        }catch (Exception e){


            e.printStackTrace();
        }




        try {

            webView = findViewById(R.id.webView1);


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {


            WifiManager wifiManager = (WifiManager) super.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // The DHCP gateway is an int IPv4 address. formatIpAddress turns it into dotted form,
            // which becomes the host of the page loaded below.
            String gatewayAddress = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
            Log.e("my Gatewat",gatewayAddress);
            // If the WebView lookup gave null, this throws and the whole setup, including the page
            // load, falls into the catch.
            WebSettings websettings = webView.getSettings();


            websettings.setJavaScriptEnabled(true);
            websettings.setLoadWithOverviewMode(true);
            websettings.setUseWideViewPort(true);
            websettings.setBuiltInZoomControls(true);
            websettings.setDisplayZoomControls(false);
            websettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // Lets the back key walk the WebView's history first; see backInWB.
            webView.setOnKeyListener(new backInWB());


            // Without this client, HTTP auth challenges from the router page would get
            // WebViewClient's default handling instead of the login dialog.
            webView.setWebViewClient(new MyCustomizedWebClient());

            // Open the router's admin page at the gateway address
            webView.loadUrl("http://" + gatewayAddress + "/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyCustomizedWebClient extends WebViewClient {
        @Override
        public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm){


            // Title, name and password are passed as null; the handler gets only what the user
            // types.
            showHttpAuthDialog(handler,host,realm, null,null,null);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow enabled in onCreate acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a dialog with a user name field and a password field. It is not cancelable, so back
     * or an outside touch cannot dismiss it and the pending request is answered only by its ok or
     * cancel button.
     */
    private void showHttpAuthDialog(final HttpAuthHandler handler, final String host,
                                    final String realm, final String title,
                                    final String name,final String password ) {



        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.ThemeDialog);

            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.login_dialog, null);



            final EditText login_user_name = view.findViewById(R.id.login_user_name);
            final EditText login_password = view.findViewById(R.id.login_password);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(login_user_name, InputMethodManager.SHOW_IMPLICIT);
            imm.showSoftInput(login_password, InputMethodManager.SHOW_IMPLICIT);

            builder.setView(view).setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            String username = login_user_name.getText().toString();
                            String enteredPassword = login_password.getText().toString();

                            webView.setHttpAuthUsernamePassword(host,
                                    realm, name, password);
                            // Answers the router's challenge with the typed user name and
                            // password, so the page load can continue.
                            handler.proceed(username, enteredPassword);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Tells the WebView to give up on the request that needed
                            // authentication.
                            handler.cancel();

                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void onReceivedHttpAuthRequest (WebView view, final HttpAuthHandler handler, final String host,
                                           final String realm){

        // Same handling as MyCustomizedWebClient, opening the login dialog with no preset title or
        // credentials.
        showHttpAuthDialog(handler,host,realm, null,null,null);

    }




    class backInWB implements View.OnKeyListener{
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Only key-down is handled, so one press gives one goBack instead of reacting to both
            // down and up.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                WebView webView = (WebView) v;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // With no history left, it returns false so the key passes on to the
                        // activity, whose onBackPressed closes the drawer or finishes.
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                        break;
                }
            }

            return false;
        }

    }


    @Override
    public void onBackPressed() {
        try{

            // If the layout has no drawer_layout, findViewById gives null, and the exception that
            // follows lands in the catch, which just finishes.
            DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }else {

                finish();
            }

        }catch (Exception e){
            finish();
        }
    }

    /**
     * Container of the banner ad, made visible once an ad loads.
     */
    LinearLayout LayoutOfAdd;
}
