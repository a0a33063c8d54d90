/*
 * Shows a picture passed in by the launching intent in a GPUImage view and lets the user pick an
 * artistic effect from a horizontal grid, where each effect is rendered by a remote web service.
 * The picture is decoded off the main thread, turned by its EXIF orientation and scaled to the
 * view width. compressimage then pads, shrinks and Base64-encodes it once into encodedImage, which
 * every effect request reuses. A tapped grid cell starts a Callapi task that uploads that string,
 * downloads the result, crops the padding away and swaps it into the view, keeping it in
 * resultBitmap for the save action. Banner and interstitial ads alternate between two ad units
 * through flags kept in PhotoPhoniaStore.
 */
package renmetia.cartooneffect.photophonia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.graphics.BitmapCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class ArtifactActivity extends AppCompatActivity {

    GPUImageView gpuImageView;
    ImageView filterBackButton, backgroundBlurLayer;
    private TwoWayGridView mPackGrid;
    private TwoWayGridView mImageGrid;
    private AlertDialog dialog;
    Uri imageUri;

    Toolbar toolbar;
    Bitmap currentBitmap;
    InterstitialAd interstitialAd;
    ProgressBar progressLoader;

    /**
     * Stays 0 unless the intent carries a "module" extra; if the extra is present but holds no
     * int, getIntExtra yields the default 1.
     */
    Integer moduleId = 0;
    /**
     * Empty until compressimage has encoded the picture; initGrid tests for the empty string to
     * decide whether it must compress on demand before calling the service.
     */
    String encodedImage = "";
    /**
     * Armed by the first back press and cleared by a delayed runnable, so only a second press
     * within the window leaves the screen.
     */
    private boolean exit = false;
    /**
     * Counts quarter turns from 0 to 3; setRotationRight advances it and wraps back to 0.
     */
    int rotationStep = 0;
    InputStream imageStream = null;
    Bitmap pendingBitmap = null;

    /**
     * Fetches a URL over HTTP and decodes the body into a Bitmap. Any exception leaves bm null,
     * and decodeStream also gives null for data that is not an image, so callers must handle a
     * null result.
     */
    private Bitmap download_Image(String url) {
        Bitmap bm = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            bm = BitmapFactory.decodeStream(in);
            in.close();
            connection.disconnect();
        } catch (Exception e) {
        }
        return bm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before setContentView below, or the framework
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artifact);

        // Created before the ad requests because both of them read its alternation flags.
        photoPhoniaStore = new PhotoPhoniaStore(getBaseContext());

        // Ads are requested only when a data connection exists at start; otherwise interstitialAd
        // stays null and the show methods rely on their catch blocks.
        if (PhotoPhoniaExtraActivity.isDataConnectionAvailable(this.getBaseContext())) {
            RequestForPhotoPhoniaBanner();
            RequestForPhotoPhoniaInter();
        }

        progressLoader = findViewById(R.id.progressloader);
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Image Effect Prisma");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binds the views and fills mSelectedPack; this must happen before the listeners below,
        // which dereference those views.
        initializeVariables();
        if (getIntent().hasExtra("image")) {
            final String path = getIntent().getStringExtra("image");
            Log.e("Path",path);
            imageUri = Uri.parse(path);
            // The view shows the picture straight from its URI at once, while the background task
            // below prepares the separate copy that gets uploaded.
            gpuImageView.setImage(imageUri);
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Full-resolution decoding runs on a worker thread; only compressimage,
                        // which also writes fields the UI reads, is posted back to the main
                        // thread.
                        final Bitmap icon = getScaledBitMapBaseOnScreenSize(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                compressimage(icon);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            AsyncTask.execute(runnable);
        }
        else {
            // Same flow as the branch above, except the URI comes from the "ImageUri" extra.
            imageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));

            gpuImageView.setImage(imageUri);
            Log.e("ImageUri",""+imageUri);
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        final Bitmap icon = getScaledBitMapBaseOnScreenSize(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                compressimage(icon);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            AsyncTask.execute(runnable);
        }
        if (getIntent().hasExtra("module"))
            moduleId = getIntent().getIntExtra("module", 1);
        backgroundBlurLayer = findViewById(R.id.BackgroundBlurLayer);
        backgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);

        // Returns from the image grid to the pack grid and hides the back control itself.
        filterBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mPackGrid.setVisibility(View.VISIBLE);
                mImageGrid.setVisibility(View.GONE);
                filterBackButton.setVisibility(View.GONE);

            }
        });
        mImageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView, View view, int i, long l) {

            }
        });

        // Wiring the pack grid comes last, after the views and the effect-name list are ready.
        initGrid();
    }

    /**
     * Keeps the scaled picture as both currentBitmap and resultBitmap, then builds the upload
     * string. Example: a 720x960 picture gains 192 rows to become 720x1152; as RGB_565 (2 bytes
     * per pixel) that allocates 1,658,880 bytes, which is above 500 KiB, so the else branch runs.
     */
    private void compressimage(Bitmap icon) {
        // No picture when the scaling failed (the view not laid out yet): a tapped effect prepares it then
        if (icon == null) {
            return;
        }
        currentBitmap=icon;
        resultBitmap=icon;
        // Pad the image with 20% extra height at the bottom before upload
        int additionalHeight = (int) (currentBitmap.getHeight()*(0.2));
        // The extra rows keep whatever fill a new bitmap starts with; only the top part receives
        // the picture.
        Bitmap paddedBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight()+additionalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(paddedBitmap);
        canvas.drawBitmap(currentBitmap,new Matrix(),null);
        canvas.drawBitmap(currentBitmap,0,0,null);
        // From here currentBitmap is the padded copy, while resultBitmap still holds the unpadded
        // picture, so saving without applying an effect stores no padding.
        currentBitmap=paddedBitmap;
        // Small pictures are fitted into a 1024x1024 box. Example: a padded 300x480 bitmap
        // (288,000 bytes) scales by min(1024/300, 1024/480) to 640x1024.
        if (BitmapCompat.getAllocationByteCount(currentBitmap) < 500 * 1024) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            scaleBitmapAndKeepRation(currentBitmap, 1024, 1024)
                    .compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } else {
            // The quality is the ratio of a 250 KiB target to the allocation, as a percentage.
            // Example: 25,600,000 / 1,658,880 gives 15. Allocations above 25,600,000 bytes give 0,
            // which the next line raises to 1.
            int compression = (250 * 1024 * 100) / BitmapCompat.getAllocationByteCount(currentBitmap);
            compression = compression == 0 ? 1 : compression;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            scaleBitmapAndKeepRation(currentBitmap, 512, 512)
                    .compress(Bitmap.CompressFormat.PNG, compression, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
    }

    PhotoPhoniaStore photoPhoniaStore;

    public void RequestForPhotoPhoniaBanner(){

        try{

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            // The stored flag chooses which of two banner unit ids this request uses.
            if(photoPhoniaStore.getPRE_isBannerFirst()){
                adView.setAdUnitId(getResources().getString(R.string.Banner));
            }
            else if(!photoPhoniaStore.getPRE_isBannerFirst()){
                adView.setAdUnitId(getResources().getString(R.string.Banner1));
            }

            final RelativeLayout bannerLayout = findViewById(R.id.photoPhoniaBanner);
            bannerLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerLayout.setVisibility(View.VISIBLE);
                    // The flag is flipped on success and on failure alike, so each banner request
                    // uses the other unit from the one before it.
                    if(photoPhoniaStore.getPRE_isBannerFirst()){
                        photoPhoniaStore.setPRE_isBannerFirst(false);
                    }
                    else if(!photoPhoniaStore.getPRE_isBannerFirst()){
                        photoPhoniaStore.setPRE_isBannerFirst(true);
                    }
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if(photoPhoniaStore.getPRE_isBannerFirst()){
                        photoPhoniaStore.setPRE_isBannerFirst(false);
                    }
                    else if(!photoPhoniaStore.getPRE_isBannerFirst()){
                        photoPhoniaStore.setPRE_isBannerFirst(true);
                    }
                }
            });

            adView.loadAd(adRequest);

        }catch (Exception e){
        }
    }

    public void RequestForPhotoPhoniaInter(){

        try{
            AdRequest adRequest = new AdRequest.Builder().build();

            // A fresh InterstitialAd is built on every call, so a reload after showing starts from
            // a clean object with the currently selected unit.
            interstitialAd = new InterstitialAd(this);

            if(photoPhoniaStore.getPRE_isInterFirst()){

                interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
            }
            else if(!photoPhoniaStore.getPRE_isInterFirst()){
                interstitialAd.setAdUnitId(getResources().getString(R.string.inter1));
            }

            // Loading starts now so the ad can be ready when one of the show methods later checks
            // isLoaded.
            interstitialAd.loadAd(adRequest);

        }catch (Exception e){

        }

    }

    /**
     * Shows a loaded interstitial, flips the unit flag, and requests the next ad, which therefore
     * uses the other unit. Nothing happens without a connection or a loaded ad.
     */
    public void showPhotoPhoniaInterstitial(){
        boolean isConnected = PhotoPhoniaExtraActivity.isDataConnectionAvailable(getBaseContext());
        try{
            if(isConnected){
                // interstitialAd is null when no request was made in onCreate; the resulting
                // exception is caught and logged.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                    if(photoPhoniaStore.getPRE_isInterFirst()){
                        photoPhoniaStore.setPRE_isInterFirst(false);
                    }
                    else if(!photoPhoniaStore.getPRE_isInterFirst()){
                        photoPhoniaStore.setPRE_isInterFirst(true);
                    }
                    RequestForPhotoPhoniaInter();
                }
            }
        }catch (Exception e){
            Log.e("Exception","Exception"+e);
        }
    }

    /**
     * Behaves like showPhotoPhoniaInterstitial but does not request a replacement, since its
     * callers finish the activity.
     */
    public void showPhotoPhoniaInterstitialBack(){

        if(PhotoPhoniaExtraActivity.isDataConnectionAvailable(getBaseContext())){
            try{
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                    if(photoPhoniaStore.getPRE_isInterFirst()){
                        photoPhoniaStore.setPRE_isInterFirst(false);
                    }
                    else if(!photoPhoniaStore.getPRE_isInterFirst()){
                        photoPhoniaStore.setPRE_isInterFirst(true);
                    }
                }
            }catch (Exception e){
                Log.e("Exception","Exception"+e);
            }
        }

    }

    private void initializeVariables() {

        gpuImageView = findViewById(R.id.img);
        // CENTER_INSIDE keeps the whole picture visible within the view without cropping it.
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        filterBackButton = findViewById(R.id.ic_back_filter);
        mImageGrid = findViewById(R.id.gridview);
        mPackGrid = findViewById(R.id.gridview1);
        backgroundBlurLayer = findViewById(R.id.BackgroundBlurLayer);
        // Effect names are appended in grid order: initGrid uses the tapped position as an index
        // into this list, so the entries must stay aligned with AllStaticData.artifactsIds.
        mSelectedPack.add("filte-57-hd");
        mSelectedPack.add("filte-58-hd");
        mSelectedPack.add("filte-59-hd");
        mSelectedPack.add("filte-60-hd");
        mSelectedPack.add("filte-61-hd");
        mSelectedPack.add("filte-62-hd"); mSelectedPack.add("filte-63-hd");
        mSelectedPack.add("filte-64-hd");
        mSelectedPack.add("filte-65-hd");
        mSelectedPack.add("filte-66-hd");
        mSelectedPack.add("filte-67-hd");
        mSelectedPack.add("filte-68-hd");
        mSelectedPack.add("filte-69-hd");
        mSelectedPack.add("filte-70-hd");
        mSelectedPack.add("filte-71-hd");
        mSelectedPack.add("filte-72-hd");
        mSelectedPack.add("filte-73-hd");
        mSelectedPack.add("filte-74-hd");
        mSelectedPack.add("filte-75-hd");
        mSelectedPack.add("filte-76-hd");
        mSelectedPack.add("filte-77-hd");
        mSelectedPack.add("filte-78-hd");
        mSelectedPack.add("filte-79-hd");
        mSelectedPack.add("filte-80-hd");
        mSelectedPack.add("filte-81-hd");
        mSelectedPack.add("filte-82-hd");
        mSelectedPack.add("filte-83-hd");
        mSelectedPack.add("filte-84-hd");
        mSelectedPack.add("filter-3-th-hd");
        mSelectedPack.add("filter-4-th-hd");
        mSelectedPack.add("filter-5-th-hd");
        mSelectedPack.add("filter-6-th-hd");
        mSelectedPack.add("filter-7-th-hd");
        mSelectedPack.add("filter-8-th-hd");
        mSelectedPack.add("filter-9-th-hd");
        mSelectedPack.add("filter-10-th-hd");
        mSelectedPack.add("filter-11-th-hd");
        mSelectedPack.add("filter-12-th-hd");
        mSelectedPack.add("filter-13-th-hd");
        mSelectedPack.add("filter-14-th-hd");
        mSelectedPack.add("filter-15-th-hd");
        mSelectedPack.add("filter-16-th-hd");
        mSelectedPack.add("filter-17-th-hd");
        mSelectedPack.add("filter-18-th-hd");
        mSelectedPack.add("filter-19-th-hd");
        mSelectedPack.add("filter-20-th-hd");
        mSelectedPack.add("filter-21-th-hd");
        mSelectedPack.add("filter-22-th-hd");
        mSelectedPack.add("filter-23-th-hd");
        mSelectedPack.add("filter-24-th-hd");
        mSelectedPack.add("filter-25-th-hd");
        mSelectedPack.add("filter-26-th-hd");
        mSelectedPack.add("filter-27-th-hd");
        mSelectedPack.add("filter-28-th-hd");
        mSelectedPack.add("filter-29-th-hd");
        mSelectedPack.add("filter-30-th-hd");
        mSelectedPack.add("filter-33-th-hd");
        mSelectedPack.add("filter-34-th-hd");
        mSelectedPack.add("filter-35-th-hd");
        mSelectedPack.add("filter-36-th-hd");
        mSelectedPack.add("filter-37-th-hd");
        mSelectedPack.add("filter-38-th-hd");
        mSelectedPack.add("filter-39-th-hd");
        mSelectedPack.add("filter-40-th-hd");
        mSelectedPack.add("filter-41-hd");
        mSelectedPack.add("filter-42-hd");
        mSelectedPack.add("filter-43-hd");
        mSelectedPack.add("filter-44-hd");
        mSelectedPack.add("filter-45-hd");
        mSelectedPack.add("filter-46-hd");
        mSelectedPack.add("filter-47-hd");
        mSelectedPack.add("filter-48-hd");
        mSelectedPack.add("filter-49-hd");
        mSelectedPack.add("filter-50-hd");
        mSelectedPack.add("filter-51-hd");
        mSelectedPack.add("filter-52-hd");
        mSelectedPack.add("filter-53-hd");
        mSelectedPack.add("filter-54-hd");
        mSelectedPack.add("filter-55-hd");
        mSelectedPack.add("filter-56-hd");

        mSelectedPack.add("filter-57-hd");
        mSelectedPack.add("filter-58-hd");
        mSelectedPack.add("filter-59-hd");
        mSelectedPack.add("filter-60-hd");
        mSelectedPack.add("filter-61-hd");
        mSelectedPack.add("filter-62-hd");

        mSelectedPack.add("flame3-th-hd");
        mSelectedPack.add("molnia2-th-hd");
        mSelectedPack.add("plast7-hd");
        mSelectedPack.add("z18-hd");

    }

    /**
     * Each tap sends the shared encoded picture plus the effect name at that position to Callapi.
     */
    private void initGrid() {
        mPackGrid.setAdapter(new ImageAdapter(ArtifactActivity.this, AllStaticData.artifactsIds));
        mPackGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {

                    // An empty string means the background preparation in onCreate produced no
                    // picture, so the bitmap currently shown by the view, with its filter applied,
                    // is compressed instead.
                    if (encodedImage.equals("")) {
                        compressimage(gpuImageView.getGPUImage().getBitmapWithFilterApplied());
                    }
                    progressLoader.setVisibility(View.VISIBLE);
                    // Callapi receives the encodedImage value as it is at this moment, so later
                    // changes to the field do not affect a running request.
                    new Callapi(encodedImage, gpuImageView, mSelectedPack.get(position)).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Maps the EXIF orientation tag to degrees. Mirrored or transposed orientations match no case
     * and give 0, as does a file whose EXIF cannot be read.
     */
    public static int getCameraPhotoOrientation(String imagePath){
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            Log.d("exifOrientation", "" + exif.getAttribute(ExifInterface.TAG_ORIENTATION));

            // A missing tag counts as ORIENTATION_NORMAL, i.e. no rotation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("orientation :", orientation +"");
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;

            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return rotate;
    }

    /**
     * Rotates by the EXIF angle, then scales to the view width while keeping the aspect ratio.
     * Example: a view 1080 wide and a rotated 3000x4000 bitmap give 1080 x 1080*4000/3000 =
     * 1080x1440. Any exception yields null.
     */
    private Bitmap getScaledBitMapBaseOnScreenSize(Bitmap srcBmp) {
        try {

            // The EXIF data is read from the path part of imageUri, so the angle is found only
            // when that path names a readable file; otherwise it is 0.
            int orientation = getCameraPhotoOrientation(imageUri.getPath());
            Matrix matrix = new Matrix();

            matrix.postRotate(orientation);
            // The final true enables bilinear filtering during the rotation.
            Bitmap srcBitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);

            double x;
            double y;
            // Before layout getWidth() is 0; createScaledBitmap then throws, and the catch below
            // turns that into a null result.
            x = gpuImageView.getWidth();
            y = (x) * ((double) srcBitmap.getHeight() / (double) srcBitmap.getWidth());
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) x, (int) y, false);
            return scaledBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uniform scale that fits the whole bitmap into the requested box and may enlarge it. Both
     * callers pass a square box, so the swapped order of the height and width arguments in RectF
     * makes no difference to them.
     */
    public static Bitmap scaleBitmapAndKeepRation(Bitmap TargetBmp, int reqHeightInPixels, int reqWidthInPixels) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, TargetBmp.getWidth(), TargetBmp.getHeight()), new RectF(0, 0, reqWidthInPixels, reqHeightInPixels), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(TargetBmp, 0, 0, TargetBmp.getWidth(), TargetBmp.getHeight(), m, true); }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item except action_done, including the toolbar's up arrow, simply finishes the
        // activity.
        int id = item.getItemId();
        Log.e("option","click");
        Log.e("id",""+id);
        Log.e("save id",""+R.id.action_done);
        if (id == R.id.action_done) {
            // resultBitmap is the last effect result, or the scaled original once compressimage
            // has run; when it is still null, storeImage returns null and SaveActivity receives a
            // null path.
            String outputpath = storeImage(resultBitmap);
            Intent intent = new Intent(getApplicationContext(), SaveActivity.class);
            intent.putExtra("path", outputpath);
            startActivity(intent);
            finish();
            // The interstitial is shown after finish() was requested, while the activity is still
            // attached.
            showPhotoPhoniaInterstitialBack();

        } else {
            finish();
            showPhotoPhoniaInterstitialBack();
        }
        return super.onOptionsItemSelected(item);
    }
    Bitmap resultBitmap;

    /**
     * Writes the bitmap as a lossless PNG and returns the file path. A null image, a folder that
     * cannot be created, or a write failure each give null.
     */
    private String storeImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.e("save", "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("save1", "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("save2", "Error accessing file: " + e.getMessage());
            return null;
        }
        return pictureFile.toString();
    }

    private File getOutputMediaFile() {

        // Files go into a folder named after the app_name string at the root of external storage;
        // the folder is created on first use.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

        if (!mediaStorageDir.exists()) {

            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // The name is a timestamp down to milliseconds, so saves made in different milliseconds
        // get distinct files.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmssSSS");
        String date = dateFormat.format(new Date());
        File mediaFile;
        String mImageName = "img_-" + date + ".png";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * Each call moves the view's rotation one quarter turn further, from NORMAL through 90, 180
     * and 270 and back to NORMAL.
     */
    public void setRotationRight() {
        if (rotationStep == 0){
            gpuImageView.setRotation(Rotation.ROTATION_90);
            rotationStep = 1;
        }
        else if (rotationStep == 1){
            gpuImageView.setRotation(Rotation.ROTATION_180);
            rotationStep = 2;
        }
        else if (rotationStep == 2){
            gpuImageView.setRotation(Rotation.ROTATION_270);
            rotationStep = 3;
        }
        else if (rotationStep == 3){
            gpuImageView.setRotation(Rotation.NORMAL);
            rotationStep = 0;
        }
    }

    /**
     * Effect names sent to the service, indexed by pack-grid position; filled once in
     * initializeVariables.
     */
    public ArrayList<String> mSelectedPack = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // A second press while exit is still armed closes the screen and may show the
        // interstitial.
        if(exit){
            finish();
            showPhotoPhoniaInterstitialBack();
        } else{
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // The Handler is created on the main thread, so the reset runs there three seconds
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }

    }

    /**
     * Runs one effect request: uploads the encoded picture for filterName in the background, then
     * puts the result into targetView on the main thread. Every failure becomes a null bitmap,
     * which onPostExecute reports with a toast.
     */
    private class Callapi extends AsyncTask<Object, Object, Bitmap> {
        GPUImageView targetView;
         String encodedImage;
         String filterName;
        String fileLink;
         public Callapi(String encodedImage, GPUImageView targetView, String filterName) {
            this.encodedImage = encodedImage;
            this.targetView = targetView;
            this.filterName = filterName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLoader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {

            // The picture travels as the single field fileToUpload; the JSON reply's file_link
            // names the rendered output to download.
            ArrayList<param> parameters = new ArrayList<>();
            parameters.add(new param("fileToUpload", encodedImage));
            Bitmap bitmap = null;
            try {
                Log.e("a1",parameters.get(0)+"");
                fileLink = new geturl().makeHttpRequestpost("http://color.photofuneditor.com/" + filterName, parameters)
                        .optString("file_link");
                Log.e("file_link",""+fileLink);
                bitmap = download_Image("http://color.photofuneditor.com/output/" + fileLink);
                // Crop away the padding added before upload: 20% of the picture's height is 0.2/1.2 of the padded height
                int additionalHeight = (int) Math.round(bitmap.getHeight() * 0.2 / 1.2);
                // resultBitmap is assigned here on the worker thread, so the save action sees the
                // newest effect only after this task has finished.
                resultBitmap =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() - additionalHeight);
                bitmap = resultBitmap;

            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Log.e("file_link1",""+fileLink);
            // A null bitmap stands for any failure (request, missing link, download or crop), not
            // only a lost connection.
            if (bitmap == null) {
                    progressLoader.setVisibility(View.GONE);

                    Toast.makeText(ArtifactActivity.this,"Please Check Internet Connection !!", Toast.LENGTH_LONG).show();

            } else {
                // The returned picture is already upright, so the view's rotation is reset before
                // it is shown.
                targetView.setRotation(Rotation.NORMAL);
                Log.e("file_link2",""+fileLink);
                // The old image is cleared before the new bitmap is set, so the view starts from
                // the downloaded result.
                targetView.getGPUImage().deleteImage();
                targetView.setImage(bitmap);
                progressLoader.setVisibility(View.GONE);
            }
        }
    }
}
