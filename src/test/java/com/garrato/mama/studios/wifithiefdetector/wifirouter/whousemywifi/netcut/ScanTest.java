/*
 * Robolectric tests for the scan flow: MainMenu starts MainFirst, which fetches nic.db and
 * probes.db from the URL stored in preferences and then starts ScannerMainAct. Each test runs a
 * local HttpServer and sets the consentgood preference before calling Fake.connect(). serve()
 * publishes one file and points Prefs.KEY_DB_URL at the server, and database() builds the bytes of
 * a real SQLite file. The tests cover three cases: valid files, missing or bad files, and Wi-Fi
 * turned off.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc.Db;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc.Prefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port; serve() reads it back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        Fake.prefs().edit().putBoolean("consentgood", true).commit();
        Fake.connect();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void serve(String name, byte[] body) {
        server.createContext("/" + name, exchange -> {
            // The body's length is sent as the content length, so each response is a fixed-length
            // 200.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The same base URL is rewritten on every call; its trailing slash lets the app append the
        // file name.
        Fake.prefs().edit().putString(Prefs.KEY_DB_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    /** A database file made by the statements given. */
    private static byte[] database(String... sql) throws Exception {
        final File file = File.createTempFile("served", ".db");
        // The empty temp file is removed so openOrCreateDatabase creates the database itself.
        file.delete();
        final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String s : sql) db.execSQL(s);
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    /** MainMenu's Scan starts MainFirst; runs its chain and returns what it opened at the end. */
    private static Intent scanFromMenu() throws Exception {
        final MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.scan).performClick();
        final Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainFirst.class.getName(), open.getComponent().getClassName());
        final MainFirst first = Robolectric.buildActivity(MainFirst.class, open).setup().get();
        // MainFirst starts the scanner only after its downloads, so this polls until an activity
        // start appears.
        final Intent next = Fake.await(() -> shadowOf(first).getNextStartedActivity());
        assertEquals(ScannerMainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        return next;
    }

    @Test
    public void scanDownloadsDatabasesThenListsHosts() throws Exception {
        serve("nic.db", database("CREATE TABLE oui (mac TEXT, vendor TEXT)", "INSERT INTO oui VALUES ('AABBCC', 'Acme')"));
        serve("probes.db", database("CREATE TABLE probes (regex TEXT)"));
        final Intent scanner = scanFromMenu();
        // A value of 1 marks each download as stored; the failure test expects resetdb to be
        // absent.
        assertEquals(1, Fake.prefs().getInt("resetdb", 0));
        assertEquals(1, Fake.prefs().getInt("resetservicesdb", 0));
        assertTrue(Fake.app().getDatabasePath("nic.db").exists() && Fake.app().getDatabasePath("probes.db").exists());
        try (Cursor c = Db.openDb("saves.db").rawQuery("SELECT name FROM nic WHERE mac = ?", new String[]{"AABBCC001122"})) {
            assertTrue(c.moveToFirst());
            assertEquals("My phone", c.getString(0));
        }

        final ScannerMainAct scan = Robolectric.buildActivity(ScannerMainAct.class, scanner).setup().get();
        assertEquals("2 devices", Fake.await(() -> scan.getListAdapter() == null ? null : scan.getTitle().toString()));
        // The first row holds the address, Fake.MAC, the name saves.db keeps for AABBCC001122, and
        // Acme from the served oui row.
        assertEquals("127.0.0.1\n" + Fake.MAC + "\nMy phone\nAcme", scan.getListAdapter().getItem(0));
        assertTrue(((String) scan.getListAdapter().getItem(1)).startsWith("127.0.0.2"));

        // Later starts find the stored versions and go straight to the scanner.
        final MainFirst again = Robolectric.buildActivity(MainFirst.class).setup().get();
        // There is no await here, so the scanner must start during setup itself.
        assertEquals(ScannerMainAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedDownloadsStillReachTheScannerAndLeaveNoFile() throws Exception {
        // No serve call has been made yet, so the test has stored no download URL.
        scanFromMenu();
        assertFalse(Fake.prefs().contains("resetdb"));

        serve("nic.db", "not a database".getBytes());
        // nic.db is not SQLite and probes.db lacks a probes table, so both downloads must be
        // rejected.
        serve("probes.db", database("CREATE TABLE other (x TEXT)"));
        scanFromMenu();
        assertFalse(Fake.prefs().contains("resetdb"));
        final String[] left = Fake.app().getDatabasePath("nic.db").getParentFile().list();
        // Only saves.db remains, so neither rejected download is left on disk.
        assertEquals("[saves.db]", Arrays.toString(left));
    }

    @Test
    public void scannerSaysWhenWifiIsOff() {
        Fake.wifi().setWifiEnabled(false);
        final ScannerMainAct scan = Robolectric.buildActivity(ScannerMainAct.class).setup().get();
        // Built without an intent; with Wi-Fi disabled, the title must be the not_connected
        // string.
        assertEquals(scan.getString(R.string.not_connected), scan.getTitle().toString());
    }
}
