/*
 * Robolectric tests for the router settings screen and its router list. The first test builds
 * RsettingsActivity after Fake.connect(), checks the page it loads, then raises an HTTP auth
 * challenge on the web view's client twice: once it answers the login dialog with credentials,
 * once with its negative button. The second test fills CustomAdapter with three Router rows,
 * checks one row view, and runs the filter two ways: its worker step alone by reflection, and
 * whole through filter().
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Settings.CustomAdapter;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Settings.Router;
import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Settings.RsettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void adminPageOpensGatewayAndAnswersAuthChallenges() throws Exception {
        Fake.connect();
        final RsettingsActivity settings = Robolectric.buildActivity(RsettingsActivity.class).setup().get();
        final WebView web = settings.findViewById(R.id.webView1);
        assertEquals("http://127.0.0.2/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, settings.findViewById(R.id.LayoutOfAdd).getVisibility());

        // An array of one because the anonymous handler can only capture final locals; each
        // callback overwrites the slot, so an assert sees only the latest answer.
        final String[] answer = new String[1];
        final HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer[0] = username + "/" + password;
            }

            @Override
            public void cancel() {
                answer[0] = "cancelled";
            }
        };
        // The challenge goes straight to the client the activity installed, which must open an
        // AlertDialog holding the two login fields.
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "127.0.0.2", "router");
        final AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("admin");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"admin/secret"}, answer);

        // A second challenge on the same handler: the negative button must call cancel, turning
        // admin/secret into cancelled.
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "127.0.0.2", "router");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"cancelled"}, answer);
    }

    /**
     * Count starts at -1, so the supplier given to Fake.await stays null until the filter listener
     * fires. The value returned is then the adapter's getCount, not the listener's count.
     */
    private static int filter(CustomAdapter adapter, String query) throws InterruptedException {
        final AtomicInteger count = new AtomicInteger(-1);
        adapter.getFilter().filter(query, count::set);
        return Fake.await(() -> count.get() < 0 ? null : adapter.getCount());
    }

    @Test
    public void routerListShowsRowsAndFiltersOnBrandOrModel() throws Exception {
        final CustomAdapter adapter = new CustomAdapter(Fake.app(), 0, new ArrayList<>(Arrays.asList(
                new Router("Acme", "AX-100", "admin", "1234"),
                new Router("Bolt", "Home Acme 5", "root", "pass"),
                new Router("Crest", "CR-9", "user", "user"))));
        final View row = adapter.getView(0, null, new FrameLayout(Fake.app()));
        assertEquals("Acme", ((TextView) row.findViewById(R.id.company)).getText().toString());
        assertEquals("AX-100", ((TextView) row.findViewById(R.id.model)).getText().toString());
        assertEquals("admin", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals("1234", ((TextView) row.findViewById(R.id.password)).getText().toString());

        // Robolectric runs a filter's worker step and its publish step together; on a device the
        // worker step runs alone on another thread and must leave the rows the list reads alone.
        final Method worker = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        worker.setAccessible(true);
        worker.invoke(adapter.getFilter(), "acme");
        // Still 3, so performFiltering alone must not change what getCount reads.
        assertEquals(3, adapter.getCount());
        // "acme" keeps Acme by brand and Bolt by its model "Home Acme 5", so the match ignores
        // case and checks brand or model.
        assertEquals(2, filter(adapter, "acme"));
        // "cR-" finds Crest through CR-9 even though the last filter left only Acme and Bolt, so
        // each query filters the full list.
        assertEquals(1, filter(adapter, "cR-"));
        assertEquals("Crest", adapter.getItem(0).getBrand());
        assertEquals(3, filter(adapter, ""));
    }
}
