/*
 * Turns a chosen image into a cropped, edge-blended file and hands it to the edit screen. onCreate
 * reads the image Uri from the intent, builds the filter strip and waits for the first layout,
 * when GlobalLayoutListener starts a TransformTask with this activity as its result callback;
 * onImageReady then fills the shared document with the preview bitmap, source Uri and rotation.
 * goToFilters runs applyFilter and then startCrop. CropTask reloads the source at texture size on
 * a worker thread, and its onPostExecute renders, caps, blends and saves the image before
 * openEditActivity. The progress dialog that startCrop opens is closed either by openEditActivity
 * or by the empty-result path.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.dialog.ProgressDialog;
import roll.world.living.tiny.planet.config2.DisplayConfig;
import roll.world.living.tiny.planet.config2.Preferences;
import roll.world.living.tiny.planet.util.FileUtils;
import roll.world.living.tiny.planet.imageprocess.BaseFilter;
import roll.world.living.tiny.planet.imageprocess.CGLImage;
import roll.world.living.tiny.planet.imageprocess.FilterPresets;
import roll.world.living.tiny.planet.imageprocess.ImageData;
import roll.world.living.tiny.planet.imageprocess.ImageRenderer;
import roll.world.living.tiny.planet.imageprocess.ResultCallback;
import roll.world.living.tiny.planet.imageprocess.TransformTask;

/**
 * Implements ResultCallback, but the rotation, translation, scale and pivot setters are empty
 * here; only onImageReady and refreshPreview act.
 */
public class CropActivity extends BaseActivity implements ResultCallback {

    /**
     * Bound by CropActivity_ViewBinding when ButterKnife.bind runs in onCreate, and null before
     * that.
     */
    Button mBtnNext;
    LinearLayout filterList;
    ViewGroup loadingPanel;
    TextView mTvBack;

    /**
     * Set by showProgress and cleared by hideProgress; hideProgress dereferences it, so each hide
     * needs a show before it.
     */
    private ProgressDialog progressDialog;
    private Preferences proManager;
    private InterstitialAd interstitialAd;

    /**
     * Inflates one transformation_item into layout and wires it to filter. The filter gets this
     * activity as host, keeps the item view and handles its clicks. Its icon loads from the local
     * file at iconPath, and ic_timer shows while it loads and on error.
     */
    private void addFilterItem(LinearLayout layout, BaseFilter filter) {
        LayoutInflater inflater = getLayoutInflater();
        // With a root given, inflate attaches the item and returns the root, not the item, which
        // is why the item is looked up as the last child below.
        inflater.inflate(R.layout.transformation_item, layout);

        //Get the last child added to layout
        View itemView = layout.getChildAt(layout.getChildCount() - 1);

        filter.setHost(this);
        filter.itemView = itemView;
        itemView.setOnClickListener(filter);

        RequestCreator load = Picasso
                .with(this.getApplicationContext())
                .load("file:" + filter.iconPath);
        load.placeholder(R.drawable.ic_timer);
        load.error(R.drawable.ic_timer);
        load.into((ImageView)itemView.findViewById(R.id.transformation_img));
    }

    private void showProgress(String message){
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so it stays up until hideProgress runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void hideProgress(){
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Makes the left and right borders meet smoothly. side is a twentieth of the width. The two
     * side-wide edge strips are cross-faded into each other, and half a strip is trimmed from each
     * end. Example: a width of 2000 gives side 100, and the result is the 1900-wide region that
     * starts at x = 50. The source is recycled, so callers must not use it afterward. Color.rgb
     * makes every blended pixel fully opaque.
     */
    public Bitmap blendSeamlessEdges(Bitmap source) {
        int side = source.getWidth()/20;
        int height = source.getHeight();

        Bitmap bmWithMargin = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmWithMargin);
        // The copy is drawn first so that the source can be recycled right after.
        canvas.drawBitmap(source, 0, 0, new Paint());
        source.recycle();

        int edgeSize = side * height;
        int[] leftEdgeColor = new int[edgeSize];
        int[] rightEdgeColor = new int[edgeSize];

        // Both strip arrays use stride side, so index y * side + x is column x of row y within
        // each strip.
        bmWithMargin.getPixels(leftEdgeColor, 0, side, 0, 0, side, height);
        bmWithMargin.getPixels(rightEdgeColor, 0, side, bmWithMargin.getWidth() - side, 0, side, height);

        for (int y = 0 ; y < height ; y++) {
            for (int x = 0 ; x < side ; x++) {
                int index = y * side + x;

                // Percent is linear from 0 on the left to 1 on the right.
                float pct = (float) x / side;

                // The two curves differ: at x = 25 with side 100, pct is 0.25, hFadePct is 0.0625
                // and vFadePct is 0.5.
                float vFadePct = (float) Math.sqrt(pct);
                float hFadePct = pct * pct;

                // Left side
                int r = (int)(Color.red(leftEdgeColor[index]) * hFadePct +
                        Color.red(rightEdgeColor[index]) * (1.0f - hFadePct));
                int g = (int)(Color.green(leftEdgeColor[index]) * hFadePct +
                        Color.green(rightEdgeColor[index]) * (1.0f - hFadePct));
                int b = (int)(Color.blue(leftEdgeColor[index]) * hFadePct +
                        Color.blue(rightEdgeColor[index]) * (1.0f - hFadePct));
                // Left strip: column 0 takes the right strip's pixel entirely, and the weight
                // shifts quadratically toward the left strip's own pixel at its inner edge.
                leftEdgeColor[index] = Color.rgb(r, g, b);

                // Right side
                r = (int)(Color.red(leftEdgeColor[index]) * vFadePct +
                        Color.red(rightEdgeColor[index]) * (1.0f - vFadePct));
                g = (int)(Color.green(leftEdgeColor[index]) * vFadePct +
                        Color.green(rightEdgeColor[index]) * (1.0f - vFadePct));
                b = (int)(Color.blue(leftEdgeColor[index]) * vFadePct +
                        Color.blue(rightEdgeColor[index]) * (1.0f - vFadePct));
                // Right strip: this blends the already updated left value, not the original one,
                // with its own pixel. It weights fully toward its own pixel at column 0 and toward
                // the left value near column side - 1.
                rightEdgeColor[index] = Color.rgb(r, g, b);
            }
        }

        bmWithMargin.setPixels(leftEdgeColor, 0, side, 0, 0, side, height);
        bmWithMargin.setPixels(rightEdgeColor, 0, side, bmWithMargin.getWidth() - side, 0, side, height);

        // Drops side/2 columns from the left and the same from the right, leaving width - side
        // columns.
        Bitmap croppedBitamp = Bitmap.createBitmap(bmWithMargin, side/2, 0, bmWithMargin.getWidth() - side, height);
        bmWithMargin.recycle();

        return croppedBitamp;
    }

    @Override
    public void setRotation(float angle) {

    }

    @Override
    public void setTranslation(float offsetX, float offsetY) {

    }

    /**
     * Receives the prepared preview. The same bitmap becomes both the document's bitmap and its
     * processed bitmap, and the ImageView shows it while the GL view stays invisible. The rotation
     * stored here decides whether CropTask rotates the image.
     */
    @Override
    public void onImageReady(Uri imageUri, Bitmap bmp, Uri selectedImage, int rotation) {

        mCImageView.setScaleType(CGLImage.ScaleMode.CENTER_INSIDE);
        mCImageView.setBackgroundColor(0.286f, 0.286f, 0.29f);

        mCImageView.gestureListener = this;

        document.setBitmap(bmp);
        document.setProcessedBitmap(bmp);

        mImgvProcessedImage.setImageBitmap(bmp);

        // INVISIBLE keeps the GL view's layout size, unlike GONE.
        mCImageView.setVisibility(View.INVISIBLE);
        loadingPanel.setVisibility(View.GONE);

        document.setSourceUri(selectedImage);
        document.setRotation(rotation);
    }

    /**
     * Ends the crop flow. It closes the dialog opened by startCrop, has MainActivity scan the
     * saved file, opens EditActivity on the file's Uri and finishes, so Back does not return here.
     */
    public void openEditActivity(File output){
        hideProgress();
        MainActivity.scanMediaFile(output, MainActivity.getInstance());
        Intent intent = new Intent(this, EditActivity.class);
        intent.setData(Uri.fromFile(output));
        startActivity(intent);
        finish();
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
    }

    @Override
    public void refreshPreview() {
        // Only the GL view redraws; the ImageView preview is not touched.
        mCImageView.requestRender();
    }

    @Override
    public void setPivot(float px, float py) {

    }

    /**
     * applyFilter runs first; the crop then starts from the document's source Uri and rotation.
     */
    public void goToFilters(View v) {
        applyFilter(v);
        startCrop();
    }

    public void onBackTransformation(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Fills the bound view fields, so they must not be used before this line.
        ButterKnife.bind(this);

        //Free up unused memory
        System.gc();

        // Get input uri from the intent
        Bundle inputBundle = getIntent().getExtras();
        Uri selectedImage = null;

        // A share intent carries the image in EXTRA_STREAM; a view intent carries it as data,
        // which is read whenever there is no stream.
        if (inputBundle != null)
        {
            selectedImage = (Uri) inputBundle.get(Intent.EXTRA_STREAM);
        }
        if (selectedImage == null) {
            selectedImage = getIntent().getData();
        }

        if (selectedImage == null)
        {
            finish();
            return;
        }

        // Google Photos app
        String url = selectedImage.toString();
        // Content from this provider is copied to the app's private file original_image_temp.jpg
        // and then read through that file's Uri. If the stream cannot be opened, the exception is
        // ignored and the content Uri is kept.
        if (url.startsWith("content://com.google.android.apps.photos")) {
            try {
                InputStream input = getContentResolver().openInputStream(selectedImage);
                FileUtils.saveStreamToFile(this, input, "original_image_temp.jpg");
                selectedImage = Uri.fromFile(getFileStreamPath("original_image_temp.jpg"));

            } catch (FileNotFoundException e) {
            }
        }

        Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/UTM Avo.ttf");

        mBtnNext.setTypeface(fontFace);
        mTvBack.setTypeface(fontFace);

        // The frame size is known only after layout. onGlobalLayout runs on a later layout pass,
        // after document has been assigned below.
        mCImageView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, selectedImage));

        document = new ImageData();
        document.setSourceUri(selectedImage);

        // Adds one strip item per preset in whiteIconFilters, in list order.
        for (BaseFilter filter : FilterPresets.whiteIconFilters) {
            addFilterItem(filterList, filter);
        }

        proManager = Preferences.getInstance();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(App.getAppContext());
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AdView adView = findViewById(R.id.adsView);
        // When the preferences are active, the banner is hidden; otherwise a fresh ad request
        // loads on every resume.
        if (Preferences.getInstance().isActive()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new CropAdListener(this));
        }
    }

    /**
     * Shows a blocking progress dialog and starts CropTask; openEditActivity or the empty-result
     * path closes it.
     */
    public void startCrop()
    {
        showProgress("Cropping... Please wait!");
        new CropTask(this).execute();
    }

    /**
     * Loads the source Uri through Picasso on a worker thread, then renders, caps, blends and
     * saves the image on the main thread. Its Uri result is always null; the bitmap is passed
     * through the croppedBitmap field instead.
     */
    private class CropTask extends AsyncTask<Void, Integer, android.net.Uri>
    {
        /**
         * The maximum GL texture size, read in onPreExecute on the main thread.
         */
        private int size;
        private Bitmap croppedBitmap;
        private Activity activity;

        public CropTask(Activity act)
        {
            activity = act;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            System.gc();
            try
            {
                int rotation = document.getRotation();
                if (rotation != 0)
                {
                    RequestCreator rotateRequest = Picasso
                            .with(activity)								//context
                            .load(document.getSourceUri());

                    rotateRequest.resize(size, size);
                    rotateRequest.centerInside();
                    rotateRequest.onlyScaleDown();
                    rotateRequest.rotate(rotation);
                    croppedBitmap = rotateRequest.get();
                }
                else
                {
                    RequestCreator cropRequest = Picasso
                            .with(activity)								//context
                            .load(document.getSourceUri());

                    cropRequest.resize(size, size);
                    cropRequest.centerInside();
                    cropRequest.onlyScaleDown();
                    croppedBitmap = cropRequest.get();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {

        }

        @Override
        protected void onPreExecute()
        {
            size = ImageRenderer.getMaxTextureSize();
        }

        @Override
        protected void onPostExecute(Uri result)
        {
            // A source that could not be read leaves no bitmap: the progress closes and the screen stays.
            if (croppedBitmap == null) {
                hideProgress();
                return;
            }
            // The renderer is sized by the longer side of the loaded bitmap.
            ImageRenderer imageRenderer = ImageRenderer.forImageWithSize(document, Math.max(croppedBitmap.getWidth(), croppedBitmap.getHeight()));
            Bitmap bitmap = imageRenderer.renderBitmap(croppedBitmap, true);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The pixel budget is 2592 × 1944 = 5,038,848. Larger renders are scaled down with
            // their aspect ratio kept, so the long side ends at most 2592 and the short side at
            // most 1944.
            int maxWidth = 2592;
            int maxHeight = 1944;

            int newWidth;
            int newHeight;

            if (width * height > maxWidth * maxHeight) {
                // Landscape example: 4000 × 2000 has ratio 2, which is above 4:3, so the width
                // becomes 2592 and the height 2000 * 2592 / 4000 = 1296.
                if (width > height) {
                    if (((float) width) / height > (float) maxWidth / maxHeight) {
                        newWidth = maxWidth;
                        newHeight = height * newWidth / width;
                    } else {
                        newHeight = maxHeight;
                        newWidth = width * newHeight / height;
                    }
                } else {
                    // Portrait or square: 3000 × 3000 has ratio 1, above 0.75, and becomes 1944 ×
                    // 1944. 2000 × 4000 has ratio 0.5, so its height becomes 2592 and its width
                    // 1296.
                    if (((float) width) / height > (float) maxHeight / maxWidth) {
                        newWidth = maxHeight;
                        newHeight = height * newWidth / width;
                    } else {
                        newHeight = maxWidth;
                        newWidth = width * newHeight / height;
                    }
                }
            } else {
                newWidth = width;
                newHeight = height;
            }

            Bitmap resized = Bitmap.createScaledBitmap(bitmap,
                    newWidth,
                    newHeight,
                    true);

            // blendSeamlessEdges recycles resized and returns a new bitmap.
            Bitmap finalBitmap = blendSeamlessEdges(resized);
            croppedBitmap = null;

            // FileUtils.saveBitmap receives the app name string and the tag tmp, with
            // MainActivity's instance as context; EditActivity opens the File it returns.
            final File output = FileUtils.saveBitmap(MainActivity.getInstance(), getResources().getString(R.string.app_name), finalBitmap, "tmp");
            bitmap.recycle();
            finalBitmap.recycle();
            openEditActivity(output);
        }
    }

    /**
     * Runs after the first layout. The frame size is the larger side of the GL view, capped at
     * DisplayConfig.targetHeight. The transform writes current_image_transformed_temp.png, and
     * this activity is passed as both its context and its result callback.
     */
    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        final CropActivity cropActivity;
        final Uri uri;

        GlobalLayoutListener(CropActivity cropActivity, Uri uri) {
            this.cropActivity = cropActivity;
            this.uri = uri;
        }

        @Override
        public void onGlobalLayout() {
            int frWidth = mCImageView.getWidth();
            int frHeight = mCImageView.getHeight();
            int frameSize = frWidth > frHeight ? frWidth : frHeight;
            if (frameSize > DisplayConfig.targetHeight)
                frameSize = DisplayConfig.targetHeight;

            TransformTask task = new TransformTask(cropActivity, uri, "current_image_transformed_temp.png",  frameSize, cropActivity);
            task.execute();

            // Removing the listener keeps later layout passes from starting more transforms.
            mCImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
