/*
 * Checks that the launcher entry opens a screen showing the pick-photo and top-trending buttons
 * with their texts.
 */
package renmetia.cartooneffect.photophonia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainScreenWithItsTwoButtons() throws Exception {
        // Resolved through the launch intent, so the test also fails if the manifest's launcher
        // entry names a screen without these buttons.
        Activity activity = AppHost.launch();

        Button pick = activity.findViewById(R.id.pip);
        Button topTrending = activity.findViewById(R.id.toptrending);
        assertEquals(View.VISIBLE, pick.getVisibility());
        assertEquals("Pick Photo", pick.getText().toString());
        assertEquals(View.VISIBLE, topTrending.getVisibility());
        assertEquals("Top Trending", topTrending.getText().toString());
    }
}
