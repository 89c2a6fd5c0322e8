/*
 * Constant preference keys and defaults shared by the scanner and the database downloader, which
 * reads KEY_DB_URL and falls back to DEFAULT_DB_URL.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc;

public final class Prefs {
    /** No fixed interface: the scanner works on the Wi-Fi connection. */
    public static final String DEFAULT_INTF = null;

    /** Address that the database files (nic.db, probes.db) are downloaded from, ending in "/". */
    public static final String KEY_DB_URL = "db_url";
    /** No download server is known, so updates are skipped until the address is set. */
    public static final String DEFAULT_DB_URL = "";
}
