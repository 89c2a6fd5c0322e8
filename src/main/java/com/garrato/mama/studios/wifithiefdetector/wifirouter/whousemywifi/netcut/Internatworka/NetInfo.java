/*
 * Reads the Wi-Fi connection once, at construction, into public fields that are never refreshed
 * afterwards.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Internatworka;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi connection. Addresses are ints in WifiManager's byte order (first byte lowest),
 * the order Formatter.formatIpAddress reads; ip is 0 when Wi-Fi is off or not connected.
 */
public class NetInfo {
    public String macAddress;
    public int ip, netmask;

    public NetInfo(final Context ctxt) {
        final WifiManager wifi = (WifiManager) ctxt.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo info = wifi.getConnectionInfo();
        // When Wi-Fi is off or there is no connection info, all three fields keep their defaults:
        // macAddress stays null and netmask stays 0, as well as ip.
        if (wifi.isWifiEnabled() && info != null) {
            macAddress = info.getMacAddress();
            ip = info.getIpAddress();
            netmask = wifi.getDhcpInfo().netmask;
        }
    }
}
