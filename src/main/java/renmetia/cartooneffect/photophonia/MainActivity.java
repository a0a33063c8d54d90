/*
 * Runs the app's start screen: a button opens the gallery picker, the picked image is cropped with
 * UCrop into the cache directory, and the cropped image's URI is passed to ArtifactActivity,
 * followed by an AdMob interstitial when a data connection exists. When the network is up at
 * start, three AsyncTasks build their requests with the helper class, append them URL-encoded to
 * baseUrl plus their own endpoint, and post them. Their onPostExecute callbacks run on the UI
 * thread and write enterAdList, exitAdList, topTrendingList and the parserLogger flags. The
 * enter-ads strip, the top-trending dialog and the exit dialog opened by the back button then read
 * that shared state. Each AsyncTask instance can be executed only once, so the top-trending button
 * checks its task's status before starting it, waiting on it or showing its result.
 */
package renmetia.cartooneffect.photophonia;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The three tasks are inner classes so their callbacks can assign the activity's list fields
 * directly and open dialogs on this activity.
 */
public class MainActivity extends AppCompatActivity {

    /*Variable Declaration*/

    public static Uri fileUri;
    /**
     * Set once in onCreate, before any task starts, and read by all three tasks on their
     * background threads as the prefix of every request URL.
     */
    String baseUrl;
    EnterAds enterAds;
    ExitAds exitAds;
    TopTrendingApp topTrendingApp;
    ProgressDialog progressDialog;
    HttpProcessJsonRequestParserLogger parserLogger;
    /**
     * Assigned only in the same branch of onCreate that starts EnterAds, so
     * EnterAds.onPostExecute, which inflates with it, always finds it set.
     */
    private LayoutInflater mInflater;
    int animationCode;
    Animation bounceAnimation;
    Button pipButton;
    Button topTrendingButton;
    PhotoPhoniaStore photoStore;
    /**
     * These lists are null whenever there is nothing to show; both dialogs test for null to choose
     * between the ListView and a fallback.
     */
    ArrayList<AdsServicePackage> enterAdList;
    ArrayList<AdsServicePackage> exitAdList;
    ArrayList<AdsServicePackage> topTrendingList;
    DLFB cipher;
    /**
     * onActivityResult compares against this value to tell the gallery result apart from UCrop's
     * REQUEST_CROP result.
     */
    int pickRequestCode = 11;
    /**
     * Not used as a URL itself; onCreate passes it to cipher.RGBColor and stores the returned
     * string as baseUrl.
     */
    String encryptedServerKey = "AguCkqVQ0PB61IoyuydwinvaULEst8xR0tJeCotPGk5E/F/olEQ3LYAI8Fqe/m1kdkaK1BUQnGV5nYmAGV0rcQ==";
    /**
     * Each endpoint already ends in "?", so a task only appends "str=" and the encoded request,
     * giving baseUrl + "0_enter.php?str=...".
     */
    String enterEndpoint = "0_enter.php?";
    String exitEndpoint = "0_exit.php?";
    String topTrendingEndpoint = "0_toptrendingapps.php?";
    /**
     * Handed to the TopTrendingApp constructor and from there to the helper that builds the
     * top-trending request.
     */
    String topTrendingId = "1";

    /*Activity method-onCreate*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws;
        // the fullscreen flag is also applied before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        /*PhotoPhoniaStore-boolean values store*/

        photoStore = new PhotoPhoniaStore(getBaseContext());

        /*Bounce Animation*/

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        /*Button that picks an image from the gallery*/

        pipButton = findViewById(R.id.pip);
        pipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationCode = 15;
                // Amplitude 0.2 and frequency 20 make the button overshoot and settle;
                // MyBounceInterpolator below traces the values.
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                bounceAnimation.setInterpolator(interpolator);
                pipButton.startAnimation(bounceAnimation);
                pipButton.startAnimation(bounceAnimation);
                // The picker opens one second after the tap, so the bounce can play before the
                // gallery covers the screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent fromGalleryIntent = new Intent();
                        fromGalleryIntent.setType("image/*");
                        fromGalleryIntent.setAction(Intent.ACTION_PICK);
                        // The picked image comes back in onActivityResult, tagged with
                        // pickRequestCode.
                        startActivityForResult(fromGalleryIntent, pickRequestCode);
                    }
                }, 1000);
            }
        });
        enterAdList = new ArrayList<>();
        exitAdList = new ArrayList<>();
        topTrendingList = new ArrayList<>();
        String packageName = getPackageName();
        enterAds = new EnterAds(packageName);
        exitAds = new ExitAds(packageName);
        topTrendingApp = new TopTrendingApp(topTrendingId);
        progressDialog = new ProgressDialog(this);
        // The cipher is built from fixed name strings; only its RGBColor output is kept, as
        // baseUrl.
        cipher = DLFB.getDefault("AdService", "Salt", new byte[16]);
        baseUrl = cipher.RGBColor(encryptedServerKey);
        parserLogger = new HttpProcessJsonRequestParserLogger(getBaseContext());
        // Clearing the three flags before any task starts means the callbacks below are what turn
        // them true during this launch.
        parserLogger.setPRE_isTopTrendingApp(false);
        parserLogger.setPRE_isTopTrendingAppShow(false);
        parserLogger.setPRE_isBackAds(false);

        // Without network none of the tasks starts and all stay PENDING; of the three, only the
        // top-trending task is started again later, by its button.
        if (HttpProcessJsonRequestParserLogger.isNetworkAvailable(MainActivity.this)) {
            mInflater = LayoutInflater.from(this);
            enterAds.execute();
            exitAds.execute();
            topTrendingApp.execute();
        }

        /*Button onClick for TopTrendingApp*/

        topTrendingButton = findViewById(R.id.toptrending);
        topTrendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                bounceAnimation.setInterpolator(interpolator);
                topTrendingButton.startAnimation(bounceAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is true once TopTrendingApp has handled a non-blank response,
                        // so the dialog can open immediately with whatever list and message that
                        // parse left.
                        if (parserLogger.getPRE_isTopTrendingApp()) {
                            TopTrendingAppsDialog("Top Trending Apps", HttpProcessJsonRequestParserLogger.msg);
                        } else {
                            if (!parserLogger.getPRE_isTopTrendingApp()) {
                                if (HttpProcessJsonRequestParserLogger.isNetworkAvailable(MainActivity.this)) {
                                    // PENDING means the task never ran, for example because the
                                    // network was down in onCreate: start it now and set the show
                                    // flag so onPostExecute opens the dialog when the answer
                                    // arrives.
                                    if (topTrendingApp.getStatus() == AsyncTask.Status.PENDING) {
                                        progressDialog = ProgressDialog.show(MainActivity.this, "", "Please wait...");
                                        progressDialog.show();
                                        topTrendingApp.execute();
                                        parserLogger.setPRE_isTopTrendingAppShow(true);
                                    } else if (topTrendingApp.getStatus() == AsyncTask.Status.RUNNING) {
                                        progressDialog = ProgressDialog.show(MainActivity.this, "", "Please wait...");
                                        progressDialog.show();
                                    } else {
                                        TopTrendingAppsDialog("Top Trending Apps", HttpProcessJsonRequestParserLogger.msg);
                                    }
                                } else {
                                    // Nulling the list makes TopTrendingAppsDialog hide the
                                    // ListView and show the connection message passed here
                                    // instead.
                                    topTrendingList = null;
                                    TopTrendingAppsDialog("Top Trending Apps", "Please Check your Internet Connection and try again.!!");
                                }
                            }
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Routes three cases: the gallery pick, a crop that ended with any code other than
     * UCrop.RESULT_ERROR, and a crop error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        // A successful pick without an Intent cannot supply an image, so it is treated as an error
        // and the activity closes.
        if (requestCode == pickRequestCode && resultcode == RESULT_OK) {
            if (data != null) {
                // The same URI is stored in fileUri and used as the crop source.
                fileUri = data.getData();
                startCropActivity(data.getData());
            } else {
                Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (UCrop.REQUEST_CROP == requestCode && UCrop.RESULT_ERROR != resultcode) {
            // Reached for every crop result except an error, including cancellation, which arrives
            // as a code other than RESULT_OK.
            Log.e("crop", "if");
            // A cancelled crop starts a fresh MainActivity so the user can pick again; a failed one
            // shows its error below.
            if (resultcode == MainActivity.RESULT_OK) {
                Log.e("crop1", "if");
                handleCropResult(data);
            } else {
                startActivity(new Intent(MainActivity.this, MainActivity.class));
            }
        } else if (UCrop.RESULT_ERROR == resultcode && UCrop.REQUEST_CROP == requestCode) {
            // Only UCrop.RESULT_ERROR for a crop request lands here; the error is carried inside
            // the returned Intent.
            handleCropError(data);
        }
    }

    /**
     * Starts UCrop on the picked image with the app's colours; UCrop later calls onActivityResult
     * with UCrop.REQUEST_CROP. The destination name is fixed, so every crop overwrites the
     * previous crop.jpg in the cache directory.
     */
    private void startCropActivity(Uri uri) {
        //On below line we are initializing our destination file  name.
        String destinationFileName = "crop" + ".jpg";
        //On below line we are creating an object for our u crop
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        //On below line we are initializing our u crop options.
        UCrop.Options options = new UCrop.Options();
        //On below line we are setting our toolbar color id.
        options.setToolbarColor(getResources().getColor(R.color.appcolor));
        // Toolbar icons and text use the same seekbar colour that is applied to the active widgets
        // below.
        options.setToolbarWidgetColor(getResources().getColor(R.color.seekbarcolor));
        //On below line we are setting our status bar color.
        options.setStatusBarColor(getResources().getColor(R.color.appcolor));
        //on below line we are setting active color.
        options.setActiveWidgetColor(getResources().getColor(R.color.seekbarcolor));
        //on below line we setting our toolbar title for image cropping.
        options.setToolbarTitle("Crop");
        //on below line we are calling with options to crop image.
        uCrop.withOptions(options);
        //on below line we are starting our activity to crop image.
        uCrop.start(MainActivity.this);
    }

    /**
     * UCrop.getOutput reads the output URI from the result Intent; when it is null the user only
     * sees a toast and stays on this screen.
     */
    private void handleCropResult(@NonNull Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Log.e("", "");
            Intent i = new Intent(MainActivity.this, ArtifactActivity.class);
            i.putExtra("image", "" + resultUri);
            startActivity(i);

            // The interstitial is requested only after ArtifactActivity has been started, and only
            // when a data connection exists.
            if (PhotoPhoniaExtraActivity.isDataConnectionAvailable(getBaseContext())) {
                RequestForPhotoPhoniaInterCompulsory();
            }
        } else {
            Toast.makeText(MainActivity.this, "Failed To Crop,Please Select another Image!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * UCrop.getError may return null, in which case a generic message is shown instead of the
     * error text.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(MainActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainActivity.this, "unexpected_error", Toast.LENGTH_SHORT).show();
        }
    }

    /*function to load admob interstitial ads*/

    public void RequestForPhotoPhoniaInterCompulsory() {
        // Alternates between two ad units: with isInterFirst true the "inter" unit is requested,
        // and the listener then stores false so the next call requests "inter1", and back again.
        // Any exception raised while building or loading the ad is caught here and no ad is shown.
        try {
            AdRequest adRequest= new AdRequest.Builder().build();
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            if (photoStore.getPRE_isInterFirst()) {
                interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
            } else {
                if (!photoStore.getPRE_isInterFirst()) {
                    interstitialAd.setAdUnitId(getResources().getString(R.string.inter1));
                }
            }
            interstitialAd.loadAd(adRequest);
            // The flag is flipped both after a shown ad and after a failed load, so every attempt
            // moves on to the other unit whatever its outcome.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        if (photoStore.getPRE_isInterFirst()) {
                            photoStore.setPRE_isInterFirst(false);
                        } else {
                            if (!photoStore.getPRE_isInterFirst()) {
                                photoStore.setPRE_isInterFirst(true);
                            }
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (photoStore.getPRE_isInterFirst()) {
                        photoStore.setPRE_isInterFirst(false);
                    } else {
                        if (!photoStore.getPRE_isInterFirst()) {
                            photoStore.setPRE_isInterFirst(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /*function to set Back Button click*/

    @Override
    public void onBackPressed() {
        // isBackAds stays false when ExitAds has not handled a non-blank response; the list is
        // then nulled so the exit dialog hides it. Both paths open the same dialog.
        if (parserLogger.getPRE_isBackAds()) {
            ExitdialogMessage("Are you sure to Exit!!!");
        } else {
            exitAdList = null;
            ExitdialogMessage("Are you sure to Exit!!!");
        }
    }

    /*function to initialize our Exit dialog view*/

    public void ExitdialogMessage(String message) {
        // Builds the exit dialog from exit_ads_layout; the window attributes are copied first and
        // then widened to full width and centred, so other attributes are kept.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View alertLayout = getLayoutInflater().inflate(R.layout.exit_ads_layout, null);
        dialog.setContentView(alertLayout);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        // Back presses and outside taps cannot close the dialog; only the No and Yes labels do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final ListView moreAds = alertLayout.findViewById(R.id.lvExitAds);
        TextView heading = alertLayout.findViewById(R.id.tvHeading);
        TextView no = alertLayout.findViewById(R.id.tvNoLater);
        TextView rateUs = alertLayout.findViewById(R.id.tvRateUs);
        TextView yes = alertLayout.findViewById(R.id.tvYes);
        heading.setText(message);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateUs = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateUs);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // After hiding the task, every process listed by getRunningAppProcesses is killed
                // by its pid before finish is called.
                moveTaskToBack(true);
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningProcessess = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo listInfo : runningProcessess) {
                    android.os.Process.killProcess(listInfo.pid);
                }
                finish();
            }
        });
        // A null exitAdList, set by onBackPressed or by a failed parse, hides the ListView;
        // otherwise each row opens the store page of its entry.
        if (exitAdList == null) {
            moreAds.setVisibility(View.GONE);
        } else {
            moreAds.setVisibility(View.VISIBLE);
            moreAds.setAdapter(new ExitTopTrendingAdsListAdapter(MainActivity.this, exitAdList));
            moreAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is the clicked row's position, which indexes exitAdList because the
                    // adapter was built from that same list; the package name is trimmed before it
                    // goes into the URI.
                    Uri uri = Uri.parse("market://details?id=" + exitAdList.get(i).getPackageName().trim());
                    Intent rateUs = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(rateUs);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        dialog.show();
    }

    /*function to initialize Top Trending View */

    public void TopTrendingAppsDialog(String message, String description) {
        // Uses the same window setup as the exit dialog; description is displayed only when
        // topTrendingList is null, in place of the list.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View alertLayout = getLayoutInflater().inflate(R.layout.toptrending_ads_layout, null);
        dialog.setContentView(alertLayout);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView heading = alertLayout.findViewById(R.id.tvHeading);
        TextView cancel = alertLayout.findViewById(R.id.tvBack);
        ListView topTrendingListView = alertLayout.findViewById(R.id.lvTopTrendingAppAds);
        TextView reason = alertLayout.findViewById(R.id.tvSubHeading);
        heading.setText(message);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Callers pass either the helper's msg or a connection message as description, which is
        // what the user sees when there is no list.
        if (topTrendingList == null) {
            topTrendingListView.setVisibility(View.GONE);
            reason.setVisibility(View.VISIBLE);
            reason.setText(description);
        } else {
            topTrendingListView.setVisibility(View.VISIBLE);
            reason.setVisibility(View.GONE);
            topTrendingListView.setAdapter(new ExitTopTrendingAdsListAdapter(MainActivity.this, topTrendingList));
            topTrendingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Uri uri = Uri.parse("market://details?id=" + topTrendingList.get(i).getPackageName().trim());
                    Intent rateUs = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(rateUs);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        dialog.show();
    }

    /*function to initialize animation for widgets*/

    public void DidTapButton(View view) {
        // Loads a fresh Animation on every call instead of reusing the bounceAnimation field, so
        // each animated view gets its own instance.
        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        bounceAnimation.setInterpolator(interpolator);
        view.startAnimation(bounceAnimation);
    }

    /**
     * Maps animation progress t in 0..1 to 1 - e^(-t/amplitude) * cos(frequency * t), a damped
     * oscillation around 1 that overshoots and settles.
     */
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // With amplitude 0.2 and frequency 20: t=0 gives 0; t≈0.157, where cos is -1, gives
            // about 1.46 (overshoot); t≈0.314 gives about 0.79; t=1 gives about 0.997.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    /*Asynctask for TopTrendingApp*/

    public class TopTrendingApp extends AsyncTask<String, Void, String> {
        /**
         * The id passed to the helper's topTrendingAppsRequest when the request is built.
         */
        private String topTrending;

        public TopTrendingApp(String topTrending) {
            this.topTrending = topTrending;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... string) {
            // The helper builds the request string; it is URL-encoded as UTF-8 and sent as the
            // single str query parameter.
            String request = HttpProcessJsonRequestParserLogger.topTrendingAppsRequest(topTrending);
            String response = null;
            try {
                String urlEncoded = URLEncoder.encode(request, "utf-8");
                // URLEncoder turns spaces into "+" and "{" into "%7B", so the request fits in a
                // query string after baseUrl + "0_toptrendingapps.php?str=".
                String url = baseUrl + topTrendingEndpoint + "str=" + urlEncoded;
                response = HttpProcessJsonRequestParserLogger.postDataOnServer(url);
            } catch (IOException e) {
                e.printStackTrace();
                // "-1" marks a failed request; onPostExecute treats it like a blank response.
                response = "-1";
            }
            HttpProcessJsonRequestParserLogger.errorLog("@ Response TopTrendingApp :: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A "-1", empty or whitespace-only response only closes a showing wait dialog and
            // leaves the isTopTrendingApp flag false, so the next button tap shows the dialog with
            // the current msg.
            if (result.equals("-1") || result == "" || result.trim().length() <= 0) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // A null list from the parse still counts as an answer; TopTrendingAppsDialog then
                // shows the helper's msg instead of the list.
                topTrendingList = HttpProcessJsonRequestParserLogger.readTopTrendingAppResponse(result);
                if (topTrendingList == null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Every parsed outcome sets the flag; the show flag is consumed once, so only
                    // a tap that started or waited for this task opens the dialog here.
                    parserLogger.setPRE_isTopTrendingApp(true);
                    if (parserLogger.getPRE_isTopTrendingAppShow()) {
                        TopTrendingAppsDialog("Top Trending Apps", HttpProcessJsonRequestParserLogger.msg);
                        parserLogger.setPRE_isTopTrendingAppShow(false);
                    }
                } else {
                    // The helper's static status is read straight after the parse; with status "0"
                    // or any other value the same steps follow.
                    if (HttpProcessJsonRequestParserLogger.status.equals("0")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        parserLogger.setPRE_isTopTrendingApp(true);
                        if (parserLogger.getPRE_isTopTrendingAppShow()) {
                            TopTrendingAppsDialog("Top Trending Apps", HttpProcessJsonRequestParserLogger.msg);
                            parserLogger.setPRE_isTopTrendingAppShow(false);
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        parserLogger.setPRE_isTopTrendingApp(true);
                        if (parserLogger.getPRE_isTopTrendingAppShow()) {
                            TopTrendingAppsDialog("Top Trending Apps", HttpProcessJsonRequestParserLogger.msg);
                            parserLogger.setPRE_isTopTrendingAppShow(false);
                        }
                    }
                }
            }
        }
    }

    /*Asynctask for exitAds*/

    public class ExitAds extends AsyncTask<String, Void, String> {
        private String packagename;

        public ExitAds(String packagename) {
            this.packagename = packagename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... string) {
            // Same steps as TopTrendingApp.doInBackground, with the package name as the request
            // input and "0_exit.php?" as the endpoint.
            String request = HttpProcessJsonRequestParserLogger.exitAdsRequest(packagename);
            String response = null;
            try {
                String urlEncoded = URLEncoder.encode(request, "utf-8");
                String url = baseUrl + exitEndpoint + "str=" + urlEncoded;
                response = HttpProcessJsonRequestParserLogger.postDataOnServer(url);
            } catch (IOException e) {
                e.printStackTrace();
                // The IOException branch also covers an unsupported encoding; the failure reaches
                // onPostExecute as "-1".
                response = "-1";
            }
            HttpProcessJsonRequestParserLogger.errorLog("@ Response exitAdsRequest :: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A "-1" or blank response leaves isBackAds false, so onBackPressed nulls exitAdList
            // and the exit dialog hides its list.
            if (result.equals("-1") || result == "" || result.trim().length() <= 0) {

            } else {
                // The parse result replaces exitAdList, even when it is null, and the exit dialog
                // shows whatever is stored here.
                exitAdList = HttpProcessJsonRequestParserLogger.readExitAdsResponse(result);
                if (exitAdList == null) {
                    // Any parsed response, whether its list is null or its status is "0", sets
                    // isBackAds true.
                    parserLogger.setPRE_isBackAds(true);
                } else {
                    if (HttpProcessJsonRequestParserLogger.status.equals("0")) {
                        parserLogger.setPRE_isBackAds(true);
                    } else {
                        parserLogger.setPRE_isBackAds(true);
                    }
                }
            }
        }
    }

    /*Asynctask for Enter ads*/

    public class EnterAds extends AsyncTask<String, Void, String> {
        private String packagename;

        public EnterAds(String packagename) {
            this.packagename = packagename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... string) {
            // Same steps as the other tasks, with the package name as the request input and
            // "0_enter.php?" as the endpoint.
            String request = HttpProcessJsonRequestParserLogger.enterAdsRequest(packagename);
            String response = null;
            try {
                String urlEncoded = URLEncoder.encode(request, "utf-8");
                String url = baseUrl + enterEndpoint + "str=" + urlEncoded;
                response = HttpProcessJsonRequestParserLogger.postDataOnServer(url);
            } catch (IOException e) {
                e.printStackTrace();
                response = "-1";
            }
            HttpProcessJsonRequestParserLogger.errorLog("@ Response enterAdsRequest :: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Blank, "-1", a null list and status "0" all leave the strip hidden; only a parsed
            // list with another status is displayed.
            if (result.equals("-1") || result == "" || result.trim().length() <= 0) {

            } else {
                enterAdList = HttpProcessJsonRequestParserLogger.readEnterAdsResponse(result);
                if (enterAdList == null) {

                } else {
                    if (HttpProcessJsonRequestParserLogger.status.equals("0")) {

                    } else {
                        // The horizontal strip is made visible only here, once there is at least a
                        // parsed list to put in it.
                        HorizontalScrollView horizontalScrollView = findViewById(R.id.horizontalScrollForAds);
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        LinearLayout llEnterAds = findViewById(R.id.llEnterAds);
                        for (int a = 0; a < enterAdList.size(); a++) {
                            // The parent is passed so the item gets layout params from llEnterAds,
                            // while attachToRoot false defers adding it until addView below.
                            View convertView = mInflater.inflate(R.layout.enter_ads_list_item, llEnterAds, false);
                            final ImageView enterAdsChild = convertView.findViewById(R.id.ivIcon);
                            final ImageView enterAdsRating = convertView.findViewById(R.id.ivAppRating);
                            TextView enterAdsName = convertView.findViewById(R.id.tvAppName);
                            enterAdsName.setText(enterAdList.get(a).getAppName().trim());
                            enterAdsName.setSelected(true);
                            Glide.with(MainActivity.this).load(enterAdList.get(a).getAppIcon().trim())
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            DidTapButton(enterAdsChild);
                                            return false;
                                        }
                                    })
                                    .placeholder(R.drawable.temp_ad_icon)
                                    .error(R.drawable.temp_ad_icon)
                                    .fitCenter()
                                    .into(enterAdsChild);

                            // The rating image is loaded from the trimmed string returned by
                            // getApp_rating, with s1 used as both placeholder and error image.
                            Glide.with(MainActivity.this).load(enterAdList.get(a).getApp_rating().trim())
                                    .placeholder(R.drawable.s1)
                                    .error(R.drawable.s1)
                                    .fitCenter()
                                    .into(enterAdsRating);

                            llEnterAds.addView(convertView);
                            // The loop counter is copied into a final local so each item's click
                            // listener keeps its own position in enterAdList.
                            final int index = a;
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse("market://details?id=" + enterAdList.get(index).getPackageName().trim());
                                    Intent rateUs = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(rateUs);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(MainActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
