/*
 * Reads the connection from WifiManager once in onCreate and fills one text view through the
 * details format string. When Wi-Fi is off or has no address, it shows not_connected and hides the
 * signal bar.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.details;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.R;

/**
 * The current Wi-Fi connection's details, with its signal as a bar on a scale of 40 levels.
 */
public class GraphDetails extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_details);
        final TextView details = findViewById(R.id.details);
        final ProgressBar signal = findViewById(R.id.signal_bar);

        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo info = wifiManager.getConnectionInfo();
        if (!wifiManager.isWifiEnabled() || info == null || info.getIpAddress() == 0) {
            details.setText(R.string.not_connected);
            signal.setVisibility(View.GONE);
            return;
        }
        final DhcpInfo d = wifiManager.getDhcpInfo();
        // The arguments must stay in the format's order: first the SSID with its quotes removed,
        // so "HomeNet" in quotes shows as HomeNet, then BSSID, IP, gateway, netmask, first DNS
        // server and link speed.
        details.setText(getString(R.string.details, info.getSSID().replace("\"", ""), info.getBSSID(),
                Formatter.formatIpAddress(info.getIpAddress()), Formatter.formatIpAddress(d.gateway),
                Formatter.formatIpAddress(d.netmask), Formatter.formatIpAddress(d.dns1), info.getLinkSpeed()));
        // calculateSignalLevel maps the RSSI to a level from 0 through 39, so the progress never
        // reaches 40.
        signal.setProgress(WifiManager.calculateSignalLevel(info.getRssi(), 40));
    }
}
