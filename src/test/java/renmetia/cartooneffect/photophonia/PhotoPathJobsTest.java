/*
 * Robolectric tests that follow a picture from the gallery pick through cropping to the effect
 * screen, ArtifactActivity. That screen shows the picture, prepares a padded upload, applies a
 * tapped effect from the service, saves and handles back navigation. A shadow makes the media
 * store return the picked file's real pixels. setUp replaces AsyncTask's default executor so
 * background work is held until the screen is laid out, run at once, or run on the pool. Effect
 * requests reach the local server through the HTTP proxy properties AppHost sets. Banner and
 * interstitial no-fills are checked through PhotoPhoniaStore's flags and the "Ads" log.
 */
package renmetia.cartooneffect.photophonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.EffectServiceStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoPathJobsTest.Gallery.class)
public class PhotoPathJobsTest {

    /** The media store answers the picture itself, where Robolectric's gives a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Decodes the file behind a file URI, as picture() produces.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
    }

    /** Background work waits here until the test lets it go: the host's thread timing. */
    private final List<Runnable> held = new ArrayList<>();
    /**
     * While false, tasks started through the default executor are queued in held; while true, they
     * go straight to the thread pool.
     */
    private boolean running;

    @Before
    public void setUp() throws Exception {
        AppHost.useStubServers();
        AppHost.network(true);
        // setDefaultExecutor is a hidden static of AsyncTask, so it is called by reflection; tasks
        // started with execute() use it.
        setDefaultExecutor(runnable -> {
            if (running) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
            } else {
                held.add(runnable);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Restores the serial executor and re-runs useStubServers, which resets the proxy port
        // that one test points at a closed port.
        setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        AppHost.useStubServers();
    }

    private static void setDefaultExecutor(Executor executor) {
        ReflectionHelpers.callStaticMethod(AsyncTask.class, "setDefaultExecutor", ClassParameter.from(Executor.class, executor));
    }

    /** The gallery's picture: twice as wide as tall, red above and blue below. */
    private static Uri picture() throws Exception {
        // 200 by 100: rows 0 to 49 stay red and rows 50 to 99 become blue.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 0; x < 200; x++) {
            for (int y = 50; y < 100; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The picture that the effect screen prepared for upload. */
    private static Bitmap upload(ArtifactActivity activity) {
        // encodedImage holds the upload as Base64, which is decoded back into a bitmap for pixel
        // checks.
        byte[] png = Base64.decode(activity.encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Opens the effect screen, and lets its background work run once the screen is laid out. */
    private ArtifactActivity openEffectScreen(String extra) throws Exception {
        // Holding the tasks during setup() makes them run only after the screen is created and
        // laid out; they are then released to the pool in order.
        running = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtifactActivity.class);
        final ArtifactActivity activity = Robolectric.buildActivity(ArtifactActivity.class,
                intent.putExtra(extra, picture().toString())).setup().get();
        running = true;
        for (Runnable runnable : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
        }
        held.clear();
        // The upload is ready once encodedImage is no longer empty.
        AppHost.waitUntil(() -> !activity.encodedImage.isEmpty());
        return activity;
    }

    private static IntentForResult tapPick(MainActivity main) {
        main.findViewById(R.id.pip).performClick();
        // Lets delayed posts after the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void pickedPictureIsCroppedAndOpensTheEffectScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentForResult pick = tapPick(main);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The pick is started for result with request code 11, which the result below must match.
        assertEquals(11, pick.requestCode);

        // The picked picture leads the main screen to start the cropper for result. The cropper is
        // built from that intent, and its own result is fed back.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent effects = shadowOf(main).getNextStartedActivity();
        assertEquals(ArtifactActivity.class.getName(), effects.getComponent().getClassName());
        // The cropper writes to crop.jpg in the cache, and the effect screen gets that file's URI
        // as the "image" extra; width 200 shows the picture was not shrunk.
        File cropped = new File(main.getCacheDir(), "crop.jpg");
        assertEquals(Uri.fromFile(cropped).toString(), effects.getStringExtra("image"));
        assertEquals(200, BitmapFactory.decodeFile(cropped.getPath()).getWidth());

        // Runs the pending ad callbacks; a no-fill on the interstitial moves the flag from its
        // default false to true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the interstitial's no-fill turns to the other unit", new PhotoPhoniaStore(main).getPRE_isInterFirst());
    }

    @Test
    public void noPictureClosesTheScreenAndACancelledCropStartsItAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A pick result without data shows the "error" toast and closes the screen.
        shadowOf(main).receiveResult(tapPick(main).intent, Activity.RESULT_OK, null);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).receiveResult(tapPick(main).intent, Activity.RESULT_OK, new Intent().setData(picture()));
        // A cancelled crop starts the main screen again.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void effectScreenShowsThePictureAndTheEffectsAndPreparesThePaddedUpload() throws Exception {
        // Both extra names are accepted for the picture's URI.
        for (String extra : new String[] {"image", "ImageUri"}) {
            ArtifactActivity activity = openEffectScreen(extra);

            assertEquals(200, shown(activity, R.id.img).getWidth());
            assertEquals("Image Effect Prisma", activity.getSupportActionBar().getTitle());
            assertEquals(R.drawable.effect_background,
                    shadowOf(((ImageView) activity.findViewById(R.id.BackgroundBlurLayer)).getDrawable()).getCreatedFromResId());
            GridView effects = activity.findViewById(R.id.gridview1);
            assertEquals(View.VISIBLE, effects.getVisibility());
            assertEquals(activity.mSelectedPack.size(), effects.getAdapter().getCount());
            assertTrue("the picture has room", activity.findViewById(R.id.img).getHeight() > 0);
            assertTrue("the effects have room", effects.getHeight() > 0);

            Bitmap upload = upload(activity);
            int height = upload.getHeight();
            // The upload is the picture above black padding, with the height 0.6 times the width.
            // For a width of 200 that is 120 rows, with the picture filling the top 100. Row 24 is
            // then red, row 80 blue and row 119 black.
            assertEquals(upload.getWidth() * 0.6, height, 1);
            assertEquals(Color.RED, upload.getPixel(10, height / 5));
            assertEquals(Color.BLUE, upload.getPixel(10, height * 2 / 3));
            assertEquals(Color.BLACK, upload.getPixel(10, height - 1));
        }
    }

    @Test
    public void tappedEffectShowsTheServicesPictureLessItsPaddingOrAToastWhenItFails() throws Exception {
        ArtifactActivity activity = openEffectScreen("image");
        Bitmap upload = upload(activity);
        GridView effects = activity.findViewById(R.id.gridview1);
        View progress = activity.findViewById(R.id.progressloader);

        // Position 7, with the same id; the progress loader shows while the effect request runs
        // and hides when it ends.
        effects.performItemClick(effects.getAdapter().getView(7, null, effects), 7, 7);
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppHost.waitUntil(() -> progress.getVisibility() == View.GONE);
        Bitmap result = shown(activity, R.id.img);
        assertEquals(upload.getWidth(), result.getWidth());
        // The result drops the padding: same width, half as high, the 2:1 shape of the picture.
        assertEquals(upload.getWidth() / 2.0, result.getHeight(), 1);
        String effect = activity.mSelectedPack.get(7);
        int height = result.getHeight();
        // The mask drops the alpha byte so only RGB is compared; a quarter down is in the red half
        // and three quarters down in the blue.
        assertEquals(EffectServiceStub.effect(effect, Color.RED), result.getPixel(5, height / 4) & 0xffffff);
        assertEquals(EffectServiceStub.effect(effect, Color.BLUE), result.getPixel(5, height * 3 / 4) & 0xffffff);

        // Points the proxy at a port where nothing listens, so the next effect request fails to
        // connect and a toast is shown instead.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        effects.performItemClick(effects.getAdapter().getView(8, null, effects), 8, 8);
        AppHost.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals("Please Check Internet Connection !!", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the effect screen with its background work run at once, before the screen is laid out. */
    private ArtifactActivity openBeforeLayout() throws Exception {
        // Runnable::run makes the work run inside setup(), before the screen has been laid out;
        // later tasks go to the thread pool.
        setDefaultExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtifactActivity.class);
        ArtifactActivity activity = Robolectric.buildActivity(ArtifactActivity.class,
                intent.putExtra("image", picture().toString())).setup().get();
        setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return activity;
    }

    @Test
    public void pictureLoadedBeforeLayoutIsPreparedByTheTappedEffect() throws Exception {
        ArtifactActivity activity = openBeforeLayout();
        // Done right after opening finishes the screen even though the upload was prepared before
        // layout.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());

        activity = openBeforeLayout();
        GridView effects = activity.findViewById(R.id.gridview1);
        // A tapped effect still prepares the upload and shows the service's result; pixel (5, 5)
        // lies in the red top half.
        effects.performItemClick(effects.getAdapter().getView(7, null, effects), 7, 7);
        View progress = activity.findViewById(R.id.progressloader);
        AppHost.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(EffectServiceStub.effect(activity.mSelectedPack.get(7), Color.RED),
                shown(activity, R.id.img).getPixel(5, 5) & 0xffffff);
    }

    @Test
    public void saveWritesThePictureAndShowsIt() throws Exception {
        ArtifactActivity activity = openEffectScreen("image");
        // Done saves the result under a Photo Phonia folder in external storage, starts
        // SaveActivity with the file's path as "path", and finishes.
        shadowOf(activity).clickMenuItem(R.id.action_done);

        Intent save = shadowOf(activity).getNextStartedActivity();
        String path = save.getStringExtra("path");
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/Photo Phonia/"));
        assertTrue(activity.isFinishing());
        Activity saved = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        // Opening SaveActivity with the same intent shows a picture as tall as the saved result.
        assertEquals(activity.resultBitmap.getHeight(), shown(saved, R.id.savedImage).getHeight());
    }

    @Test
    public void backTwiceWithinThreeSecondsTheUpArrowOrTheFilterBackLeave() throws Exception {
        ArtifactActivity activity = openEffectScreen("image");
        // The first back only shows the toast.
        activity.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        // Three seconds pass, so the next back counts as a first press again and only toasts; the
        // third press, right after, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = openEffectScreen("image");
        View filterBack = activity.findViewById(R.id.ic_back_filter);
        // Opening the filter grid by hand, so the filter back button's undo can be checked.
        activity.findViewById(R.id.gridview).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.gridview1).setVisibility(View.GONE);
        filterBack.setVisibility(View.VISIBLE);
        filterBack.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridview1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.GONE, filterBack.getVisibility());

        // The action bar's up arrow finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachBannerNoFillTurnsTheNextRequestToTheOtherUnit() throws Exception {
        // Preferences persist between the two screens in one test, so the banner flag goes from
        // false to true and back. The log then lists each request's unit in order.
        openEffectScreen("image");
        assertTrue(new PhotoPhoniaStore(RuntimeEnvironment.getApplication()).getPRE_isBannerFirst());
        openEffectScreen("image");
        assertFalse(new PhotoPhoniaStore(RuntimeEnvironment.getApplication()).getPRE_isBannerFirst());

        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            requests.add(item.msg);
        }
        assertEquals("[No fill for banner unit photophonia-banner-b, No fill for interstitial unit photophonia-inter-b, "
                + "No fill for banner unit photophonia-banner-a, No fill for interstitial unit photophonia-inter-b]",
                requests.toString());
    }
}
