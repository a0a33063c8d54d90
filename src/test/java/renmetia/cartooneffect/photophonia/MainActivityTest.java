package renmetia.cartooneffect.photophonia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainScreenWithItsTwoButtons() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("renmetia.cartooneffect.photophonia");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> start = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(start, launch).setup().get();

        Button pick = activity.findViewById(R.id.pip);
        Button topTrending = activity.findViewById(R.id.toptrending);
        assertEquals(View.VISIBLE, pick.getVisibility());
        assertEquals("Pick Photo", pick.getText().toString());
        assertEquals(View.VISIBLE, topTrending.getVisibility());
        assertEquals("Top Trending", topTrending.getText().toString());
    }
}
