package renmetia.cartooneffect.photophonia;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in servers, opens the launcher activity in
 * Robolectric on a connected device, waits for its ad requests and prints what its screen shows.
 * Surefire runs it only when asked for by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in servers at " + AppHost.useStubServers());
        AppHost.network(true);
        final MainActivity activity = (MainActivity) AppHost.launch();
        AppHost.waitUntil(() -> activity.enterAds.getStatus() == AsyncTask.Status.FINISHED
                && activity.exitAds.getStatus() == AsyncTask.Status.FINISHED
                && activity.topTrendingApp.getStatus() == AsyncTask.Status.FINISHED);
        System.out.println("Started " + activity.getClass().getName() + ", showing:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
