/*
 * onCreate reads the Wi-Fi connection and, when connected, starts the Discover task. Discover
 * probes every host address of the subnet in parallel, then reads the ARP table to attach MACs and
 * looks each MAC up in saves.db and nic.db. It hands the lines to onPostExecute, which fills the
 * list and shows the count in the title. The task holds only a weak reference to the activity and
 * uses the application context, so the lookups still work after the screen is gone.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Internatworka.NetInfo;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc.Db;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Lists the hosts of the Wi-Fi subnet that answer, with their MAC, the name saved for it in
 * saves.db and the vendor from nic.db.
 */
public class ScannerMainAct extends ListActivity {
    private static final String TAG = "ScannerMainAct";
    private static final int TIMEOUT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final NetInfo net = new NetInfo(this);
        // An ip of 0 means there is no Wi-Fi connection, so nothing is scanned and the title alone
        // explains why.
        if (net.ip == 0) {
            setTitle(R.string.not_connected);
            return;
        }
        setTitle(R.string.scan_running);
        new Discover(this, net).execute();
    }

    static class Discover extends AsyncTask<Void, Void, List<String>> {
        private final WeakReference<ScannerMainAct> mActivity;
        private final NetInfo net;
        private final Context ctxt;

        Discover(final ScannerMainAct activity, final NetInfo net) {
            mActivity = new WeakReference<ScannerMainAct>(activity);
            this.net = net;
            ctxt = activity.getApplicationContext();
        }

        @Override
        protected List<String> doInBackground(final Void... v) {
            // Db is constructed first because it sets the folder path that Db.openDb, and so
            // lookup, depends on.
            new Db(ctxt);
            // Host byte order, so that the host part can be counted up.
            final int mask = Integer.reverseBytes(net.netmask), first = Integer.reverseBytes(net.ip) & mask;
            final List<Callable<String>> probes = new ArrayList<>();
            for (int host = first + 1; host < (first | ~mask); host++) {
                final int addr = Integer.reverseBytes(host);
                probes.add(new Callable<String>() {
                    @Override
                    public String call() {
                        final String ip = Formatter.formatIpAddress(addr);
                        try {
                            // Unreachable hosts and probe errors both yield null, which the
                            // collecting loop skips.
                            return InetAddress.getByName(ip).isReachable(TIMEOUT) ? ip : null;
                        } catch (final IOException ex) {
                            return null;
                        }
                    }
                });
            }
            final List<String> hosts = new ArrayList<>();
            // Eight threads with a one-second timeout means 254 hosts take about 32 rounds, so a
            // scan can last up to roughly half a minute.
            final ExecutorService pool = Executors.newFixedThreadPool(8);
            try {
                // invokeAll blocks until every probe is done, and the futures keep the order of
                // the probes, so hosts come out in ascending address order.
                final List<Future<String>> answers = pool.invokeAll(probes);
                // Read after the probes, which fill the ARP table.
                final Map<String, String> arp = readArp();
                // The phone's own address takes its MAC from NetInfo rather than from the ARP map.
                final String me = Formatter.formatIpAddress(net.ip);
                for (final Future<String> probe : answers) {
                    final String ip = probe.get();
                    if (ip != null)
                        hosts.add(describe(ip, ip.equals(me) ? net.macAddress : arp.get(ip)));
                }
            } catch (final Exception ex) {
                Log.e(TAG, ex.toString());
            } finally {
                pool.shutdownNow();
            }
            return hosts;
        }

        /** The host's line: IP, MAC, then its saved name and its vendor where known. */
        private String describe(final String ip, final String mac) {
            if (mac == null)
                return ip;
            // Saved names are matched on the MAC with colons removed and letters uppercased:
            // aa:bb:cc:00:11:22 becomes AABBCC001122, and its vendor prefix is AABBCC.
            final String key = mac.replace(":", "").toUpperCase();
            String line = ip + "\n" + mac;
            final String name = lookup("saves.db", "SELECT name FROM nic WHERE mac=?", key);
            if (name != null) line += "\n" + name;
            // A MAC shorter than six hex digits has no vendor prefix, so the nic.db query is
            // skipped.
            final String vendor = key.length() < 6 ? null : lookup("nic.db", "SELECT vendor FROM oui WHERE mac=?", key.substring(0, 6));
            if (vendor != null) line += "\n" + vendor;
            return line;
        }

        /**
         * Opens and closes the database on each call and returns the first column of the first
         * row, or null when there is no row or any error occurs.
         */
        private static String lookup(final String db, final String sql, final String arg) {
            try {
                final SQLiteDatabase d = Db.openDb(db);
                try (Cursor c = d.rawQuery(sql, new String[]{arg})) {
                    return c.moveToFirst() ? c.getString(0) : null;
                } finally {
                    d.close();
                }
            } catch (final Exception ex) {
                // nic.db is missing until a download succeeds.
                return null;
            }
        }

        /** IP to MAC from the kernel's ARP table, where the system lets the app read it. */
        private static Map<String, String> readArp() {
            final Map<String, String> arp = new HashMap<>();
            try (BufferedReader r = new BufferedReader(new FileReader("/proc/net/arp"))) {
                // The first line is the column header and is skipped.
                String line = r.readLine();
                while ((line = r.readLine()) != null) {
                    final String[] f = line.trim().split("\\s+");
                    // Column 3 is the hardware address. An all-zero address marks an entry with no
                    // resolved MAC, so it is left out.
                    if (f.length > 3 && !f[3].equals("00:00:00:00:00:00")) arp.put(f[0], f[3]);
                }
            } catch (final Exception ex) {
                Log.e(TAG, ex.toString());
            }
            return arp;
        }

        @Override
        protected void onPostExecute(final List<String> hosts) {
            final ScannerMainAct activity = mActivity.get();
            if (activity != null) {
                // Nothing happens when the activity is gone. Otherwise an empty list still sets
                // the title count to 0.
                activity.setListAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, hosts));
                activity.setTitle(activity.getString(R.string.scan_count, hosts.size()));
            }
        }
    }
}
