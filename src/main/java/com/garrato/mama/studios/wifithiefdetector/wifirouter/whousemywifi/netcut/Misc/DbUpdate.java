/*
 * Runs as an AsyncTask. onPreExecute shows a horizontal progress dialog scaled to the expected
 * size. doInBackground streams the file into a .part sibling while publishing the kilobytes
 * received, then opens it read-only and queries the given field and table before renaming it over
 * the destination. onPostExecute or onCancelled closes the dialog. The activity is held through a
 * WeakReference, so the task does not keep a closed screen alive.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.MainFirst;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Downloads one database file into the app's databases folder; the constructor starts it. A file
 * that arrives and holds the expected table is installed and "resetdb" gets the app's version.
 * Any failure deletes what was written and cancels the task, so onCancelled goes on instead.
 */
public class DbUpdate extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = "DbUpdate";
    protected WeakReference<Activity> mActivity;
    private final String url, file, table, field;
    private final int size;
    private final File dest;
    private ProgressDialog progress;

    /** size is the file's expected size in KB, the progress dialog's scale. */
    public DbUpdate(final Activity activity, final String file, final String table, final String field,
                    final int size) {
        mActivity = new WeakReference<Activity>(activity);
        url = PreferenceManager.getDefaultSharedPreferences(activity).getString(Prefs.KEY_DB_URL, Prefs.DEFAULT_DB_URL);
        this.file = file;
        this.table = table;
        this.field = field;
        this.size = size;
        dest = activity.getDatabasePath(file);
        // execute() is called from the constructor, so callers only construct. Executing the same
        // AsyncTask a second time would throw.
        execute();
    }

    @Override
    protected void onPreExecute() {
        final Activity activity = mActivity.get();
        // If the activity is already gone, no dialog is made and progress stays null;
        // onProgressUpdate and dismiss both check for that.
        if (activity != null)
            try {
                progress = new ProgressDialog(activity);
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setMax(size);
                progress.setMessage(activity.getString(R.string.task_db, file));
                progress.show();
            } catch (final Exception ex) {
                Log.e(TAG, ex.toString());
            }
    }

    @Override
    protected Void doInBackground(final Void... v) {
        // An empty address, which is the default, cancels before any network or file access, so
        // nothing is written and onCancelled only dismisses the dialog.
        if (url.isEmpty()) {
            cancel(false);
            return null;
        }
        // The old file stays in place until the new one has passed the check.
        final File part = new File(dest.getPath() + ".part");
        try {
            dest.getParentFile().mkdirs();
            // The address and the file name are joined with no separator, for example a base
            // ending in "/" followed by "nic.db".
            try (InputStream in = new URL(url + file).openStream(); OutputStream out = new FileOutputStream(part)) {
                final byte[] buf = new byte[8192];
                int n, total = 0;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    total += n;
                    // Progress is reported in whole kilobytes, matching the dialog's max: after
                    // 10,000 bytes it reports 9.
                    publishProgress(total / 1024);
                }
            }
            final SQLiteDatabase db = SQLiteDatabase.openDatabase(part.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                // This throws if the file is not a SQLite database or lacks the table or column,
                // which sends control to the catch that deletes the part file. The cursor is only
                // closed, never read.
                db.rawQuery("SELECT " + field + " FROM " + table + " LIMIT 1", null).close();
            } finally {
                db.close();
            }
            // renameTo returns false instead of throwing, so the failure is turned into an
            // exception to reach the same cleanup path.
            if (!part.renameTo(dest))
                throw new java.io.IOException("cannot install " + dest);
        } catch (final Exception ex) {
            Log.e(TAG, file + ": " + ex);
            part.delete();
            cancel(false);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(final Integer... kb) {
        if (progress != null) progress.setProgress(kb[0]);
    }

    @Override
    protected void onPostExecute(final Void t) {
        // This runs only when the task was not cancelled, so a skipped or failed download never
        // updates resetdb.
        dismiss();
        final Activity activity = mActivity.get();
        if (activity != null)
            try {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("resetdb",
                        activity.getPackageManager().getPackageInfo(MainFirst.PKG, 0).versionCode).commit();
            } catch (final PackageManager.NameNotFoundException ex) {
                Log.e(TAG, ex.toString());
            }
    }

    @Override
    protected void onCancelled() {
        dismiss();
    }

    private void dismiss() {
        if (progress != null && progress.isShowing()) progress.dismiss();
    }
}
