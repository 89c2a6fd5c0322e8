/*
 * Second stage of MainFirst's database refresh: updates the probes table in probes.db, then calls
 * MainFirst.phase3 when the task finishes or is cancelled, so startup continues.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Misc.DbUpdate;

class ProbesDbUpdate extends DbUpdate {

    final MainFirst mainFirst;

    public ProbesDbUpdate(MainFirst mainFirst) {
        super(mainFirst, "probes.db", "probes", "regex",
                298);
        this.mainFirst = mainFirst;
    }

    @Override

    protected void onPostExecute(final Void t) {

        super.onPostExecute(t);

        mainFirst.phase3(mActivity.get());

    }

    @Override

    protected void onCancelled() {

        super.onCancelled();

        mainFirst.phase3(mActivity.get());

    }
}
