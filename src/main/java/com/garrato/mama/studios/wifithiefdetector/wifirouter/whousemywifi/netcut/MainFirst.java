/*
 * Startup screen that refreshes bundled databases when the installed versionCode differs from
 * values saved in default SharedPreferences, then opens ScannerMainAct. Control runs onCreate,
 * phase2, then phase3. phase2 checks "resetdb" and, on a mismatch, runs the NIC update and then
 * ProbesDbUpdate, whose completion or cancellation calls phase3. phase3 checks "resetservicesdb"
 * and either runs CreateServicesDb, which saves the versionCode and then opens the scanner, or
 * opens it at once.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Internatworka.NetInfo;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc.Db;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc.DbUpdate;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc.Prefs;

import java.lang.ref.WeakReference;

public final class MainFirst extends Activity {
	public static final String TAG = "ActivityMain";
	public static final String PKG = "com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut";
	/**
	 * Static so the static nested CreateServicesDb can write to it; it is set in onCreate before
	 * any phase runs.
	 */
	public static SharedPreferences prefs;
	SharedPreferences.Editor edit;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enables the title-bar spinner that CreateServicesDb turns on and off;
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);
		setTitle(R.string.app_loading);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		edit = prefs.edit();
		// Resets the interface preference to Prefs.DEFAULT_INTF on every launch.
		edit.putString("interface", Prefs.DEFAULT_INTF).apply();

		phase2(this); 
	}

	private void phase2(final Context context) {

		try {
			// On first run "resetdb" is absent, so the large default is compared and the update
			// chain runs unless the versionCode happens to equal it.
			final int appVersion = prefs
					.getInt("resetdb", 99999999), pkgVersion = getPackageManager()
					.getPackageInfo(PKG, 0).versionCode;

			if (appVersion != pkgVersion) {

				// Local subclass so the end of the NIC update, finished or cancelled, starts the
				// probes update, which in turn calls phase3.
				class DbUpdateNic extends DbUpdate {

					public DbUpdateNic() {
						super(MainFirst.this, "nic.db", "oui",
								"mac", 253);  
					}

					@Override
					protected void onPostExecute(final Void t) {
						super.onPostExecute(t);
                        new ProbesDbUpdate(MainFirst.this);

					}

					@Override
					protected void onCancelled() {
						super.onCancelled();
						new ProbesDbUpdate(MainFirst.this);

					}
				}

				new DbUpdateNic();

			}

			else 
				phase3(context);

		} catch (final PackageManager.NameNotFoundException ex) {

			// If this package cannot be looked up, the database refreshes are skipped.
			phase3(context);

		} catch (final ClassCastException ex) {

			// getInt throws ClassCastException when "resetdb" holds a non-int value; writing an
			// int here stops later reads from throwing.
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("resetdb", 1);
			editor.commit();

			phase3(context);
		}
	}

	final void phase3(final Context context) {

		try {
			final int appVersion = prefs
					.getInt("resetservicesdb", 9999999), pkgVersion = getPackageManager()
					.getPackageInfo(PKG, 0).versionCode;

			if (appVersion != pkgVersion)

				new CreateServicesDb(this).execute();

			else
				startDiscoverActivity(context);

		} catch (final PackageManager.NameNotFoundException ex) {
			startDiscoverActivity(context);
		}
	}

	// /////
	// Methods.

	private void startDiscoverActivity(final Context context) {
		startActivity(new Intent(context, ScannerMainAct.class));
		finish();	
	}

	// ////////////////
	// Static classes.

	


	static class CreateServicesDb extends AsyncTask<Void, String, Void> {
		private ProgressDialog progress;
		/**
		 * Weak reference so a running task does not keep a destroyed activity alive; each step
		 * checks for null and skips its work.
		 */
		private WeakReference<Activity> mActivity;
		public CreateServicesDb(final Activity context) {
			mActivity = new WeakReference<Activity>(context);
		}

		@Override
		protected void onPreExecute() {
			final Activity activity = mActivity.get();
			if (activity != null)
				try {
					activity.setProgressBarIndeterminateVisibility(true);
					progress = ProgressDialog.show(activity, "", activity.getString(R.string.task_services));
				} catch (final Exception ex) {
					Log.e(TAG, ex.getMessage());
				}
		}

		@Override
		protected Void doInBackground(final Void... v) {
			final Activity activity = mActivity.get();
			if (activity != null) {
				new Db(activity.getApplicationContext());

				try {
					final NetInfo info = new NetInfo(activity.getApplicationContext());

					final ContentValues values = new ContentValues();
					values.put("_id", 0);
					if(info.macAddress==null)
						info.macAddress="00:00:00:00:00:00";
					// Stores the MAC with colons removed and in upper case, e.g.
					// "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
					values.put("mac", info.macAddress.replace(":", "").toUpperCase());
					values.put("name", activity.getString(R.string.discover_myphone_name));

					final SQLiteDatabase db = Db.openDb("saves.db");
					db.insert("nic", null, values);
					db.close();

				} catch (final NullPointerException ex) {
					Log.e(TAG, ex.getMessage());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void t) {
			final MainFirst activity = (MainFirst) mActivity.get();
			if (activity != null) {
				activity.setProgressBarIndeterminateVisibility(false);
				if (progress.isShowing()) progress.dismiss();
				try {
					// App's version.
					final SharedPreferences.Editor editor = prefs.edit();
					// Saving the current versionCode makes phase3 skip this task on later launches
					// of the same version.
					editor.putInt("resetservicesdb", activity.getPackageManager()
							.getPackageInfo(PKG, 0).versionCode);
					editor.commit();

				} catch (final PackageManager.NameNotFoundException ex) {
					Log.e(TAG, ex.getMessage());
				} finally {
					// In finally so the scanner opens even if the version lookup fails.
					activity.startDiscoverActivity(activity);
				}
			}
		}
	}
}
