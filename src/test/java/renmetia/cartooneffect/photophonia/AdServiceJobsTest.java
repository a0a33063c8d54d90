/*
 * Robolectric tests of the main screen's three ad features against a local HTTP ad service: the
 * entry strip, the top-trending dialog and the exit dialog. Before each test, setUp points the ad
 * service address at that server and marks the device online. Each test then builds MainActivity
 * and waits for the matching AsyncTask field to finish. It then checks visibility, row texts, the
 * store intents clicks start, and toasts. Offline and no-list cases show how the dialogs fall back
 * to a message or a hidden list.
 */
package renmetia.cartooneffect.photophonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AdServiceStub;

@RunWith(RobolectricTestRunner.class)
public class AdServiceJobsTest {

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, so the requests the activity starts go to the
        // local server; it also restores the address that a test may have changed.
        AppHost.useStubServers();
        // Wi-Fi connected and mobile disconnected; offline tests switch this off again after
        // setUp.
        AppHost.network(true);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click started no activity.
     */
    private Intent storeIntentAfterClick(MainActivity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void enterAdsStripShowsOtherAppsAndOpensTheirStorePages() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request runs in the background; waitUntil keeps idling the main looper so the task's
        // completion on the main thread can fill the strip.
        AppHost.waitUntil(() -> activity.enterAds.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.horizontalScrollForAds).getVisibility());
        LinearLayout rows = activity.findViewById(R.id.llEnterAds);
        // The default catalogue served by the local server yields four apps, first and last
        // checked by name.
        assertEquals(4, rows.getChildCount());
        assertEquals("Sketch Pad", text(rows.getChildAt(0), R.id.tvAppName));
        assertEquals("Background Eraser", text(rows.getChildAt(3), R.id.tvAppName));

        Intent store = storeIntentAfterClick(activity, rows.getChildAt(1));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.collagemaker", store.getDataString());

        // From here startActivity fails when no activity resolves the intent, so the same click
        // now reaches the fallback toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rows.getChildAt(1).performClick();
        assertEquals("you don't have Google play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceWithoutAMobileRadioGetsTheAdsOverWifi() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the mobile network entry altogether, so the four rows prove the request goes
        // ahead over Wi-Fi alone.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitUntil(() -> activity.enterAds.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.llEnterAds)).getChildCount());
    }

    private Dialog tapTopTrending(MainActivity activity) {
        activity.findViewById(R.id.toptrending).performClick();
        // One second of looper time lets delayed posts run before the latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void topTrendingDialogListsTheAppsAndOpensTheirStorePages() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting first means the dialog opens straight away with the list rather than through the
        // progress path.
        AppHost.waitUntil(() -> activity.topTrendingApp.getStatus() == AsyncTask.Status.FINISHED);

        Dialog dialog = tapTopTrending(activity);
        assertEquals("Top Trending Apps", text(dialog.getWindow().getDecorView(), R.id.tvHeading));
        ListView list = dialog.findViewById(R.id.lvTopTrendingAppAds);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getAdapter().getCount());
        // Builds a fresh row for the fourth and last app; passing null forces a new view.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Photo Phonia", text(row, R.id.tvAppName));

        // The item id 0 is not what selects the app; position 3 is.
        list.performItemClick(row, 3, 0);
        assertEquals("market://details?id=renmetia.cartooneffect.photophonia",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // tvBack only dismisses the dialog.
        dialog.findViewById(R.id.tvBack).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topTrendingDialogShowsTheServersMessageWhenItHasNoList() throws Exception {
        // A one-line catalogue for which the top-trending answer carries no list, so the dialog
        // shows the server's message in place of the list.
        File catalogue = File.createTempFile("catalogue", ".tsv");
        Files.write(catalogue.toPath(), "7\tcom.example.other\tOther\tdesc\t3\t2\n".getBytes("UTF-8"));
        // Port 0 lets the system pick a free port; the address property then overrides the one set
        // in setUp for this test only, as the next setUp resets it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        new AdServiceStub(catalogue.toPath()).register(server);
        server.start();
        System.setProperty("adservice.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppHost.waitUntil(() -> activity.topTrendingApp.getStatus() == AsyncTask.Status.FINISHED);

            Dialog dialog = tapTopTrending(activity);
            assertEquals(View.GONE, dialog.findViewById(R.id.lvTopTrendingAppAds).getVisibility());
            assertEquals("No top trending list 1", text(dialog.getWindow().getDecorView(), R.id.tvSubHeading));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void topTrendingDialogAsksForTheNetworkWhenThereIsNone() {
        // Offline before the activity is built, so the dialog has nothing to show but the
        // connection prompt.
        AppHost.network(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog dialog = tapTopTrending(activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.lvTopTrendingAppAds).getVisibility());
        assertEquals("Please Check your Internet Connection and try again.!!",
                text(dialog.getWindow().getDecorView(), R.id.tvSubHeading));
    }

    @Test
    public void topTrendingDialogWaitsForTheRequestAndOpensByItself() throws Exception {
        // Offline while the activity starts and online by the tap, so the tap is what makes the
        // top-trending request go out.
        AppHost.network(false);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.network(true);

        tapTopTrending(activity);
        // The tap shows a progress dialog while the request is still running.
        assertEquals("Please wait...", shadowOf(activity.progressDialog).getMessage().toString());
        AppHost.waitUntil(() -> activity.topTrendingApp.getStatus() == AsyncTask.Status.FINISHED);

        // Once the request finishes, the progress dialog is gone and the list dialog shows without
        // a second tap.
        assertFalse(activity.progressDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(4, ((ListView) dialog.findViewById(R.id.lvTopTrendingAppAds)).getAdapter().getCount());
    }

    @Test
    public void exitDialogShowsExitAdsAndItsThreeChoices() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitUntil(() -> activity.exitAds.getStatus() == AsyncTask.Status.FINISHED);

        // Back opens the exit dialog instead of leaving.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to Exit!!!", text(dialog.getWindow().getDecorView(), R.id.tvHeading));
        ListView exitAds = dialog.findViewById(R.id.lvExitAds);
        assertEquals(View.VISIBLE, exitAds.getVisibility());
        assertEquals(4, exitAds.getAdapter().getCount());
        // No-later only dismisses the dialog; the activity keeps running.
        dialog.findViewById(R.id.tvNoLater).performClick();
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Rate-us opens this app's own store page.
        assertEquals("market://details?id=renmetia.cartooneffect.photophonia",
                storeIntentAfterClick(activity, dialog.findViewById(R.id.tvRateUs)).getDataString());
        // Yes both dismisses the dialog and finishes the activity.
        dialog.findViewById(R.id.tvYes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogHidesTheListWhenNoExitAdsCame() {
        // Offline, so no exit ads arrive and the list stays hidden.
        AppHost.network(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lvExitAds).getVisibility());
    }
}
