/*
 * Static helpers shared by the Robolectric tests. connect() installs a fake Wi-Fi connection on
 * the shadow WifiManager, DhcpInfo and ConnectivityManager. addr() converts dotted addresses into
 * the int byte order those APIs use, and await() polls for a value while draining the main looper.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.function.Supplier;

/** Test helpers: a faked Wi-Fi connection on loopback, the app's preferences, waiting for tasks. */
final class Fake {
    static final String MAC = "aa:bb:cc:00:11:22";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** Wi-Fi on and connected as 127.0.0.1/30 with gateway 127.0.0.2. */
    static void connect() throws Exception {
        wifi().setWifiEnabled(true);
        final WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf(info).setBSSID("02:00:00:00:00:00");
        shadowOf(info).setMacAddress(MAC);
        shadowOf(info).setRssi(-60);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifi()).setConnectionInfo(info);
        final DhcpInfo d = new DhcpInfo();
        d.ipAddress = addr("127.0.0.1");
        d.gateway = addr("127.0.0.2");
        d.netmask = addr("255.255.255.252");
        d.dns1 = addr("127.0.0.2");
        shadowOf(wifi()).setDhcpInfo(d);
        // The active network is also marked as a connected Wi-Fi network, so code that asks
        // ConnectivityManager sees the same state.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    /** An address in WifiManager's byte order. */
    static int addr(String ip) throws Exception {
        final byte[] b = InetAddress.getByName(ip).getAddress();
        return (b[3] & 255) << 24 | (b[2] & 255) << 16 | (b[1] & 255) << 8 | (b[0] & 255);
    }

    /** Runs the main looper until the background work yields a value. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // It tries up to 300 rounds with a 50 ms sleep each, so about 15 seconds pass before it
        // gives up.
        for (int i = 0; i < 300; i++) {
            // Idling runs posted main-thread work, such as an AsyncTask's onPostExecute, before
            // the value is checked.
            shadowOf(Looper.getMainLooper()).idle();
            final T t = value.get();
            if (t != null) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
