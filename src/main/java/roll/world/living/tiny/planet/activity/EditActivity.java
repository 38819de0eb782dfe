/*
 * Loads one incoming photo, lets the user bend it into a tiny-planet or wormhole projection with
 * seven slider parameters, and saves a rendered copy. onCreate resolves the image URI from the
 * intent, resets the stored parameters and builds the effect. A one-shot layout listener then
 * starts a TransformTask that prepares a smaller preview and calls back onImageReady. optionMode
 * chooses which slider updateOptionUi shows and how its progress is derived from tinyPlanetParams.
 * Saving runs SaveImageTask, which decodes at the texture limit, renders, optionally watermarks
 * and downscales, writes the file and hands it to onSaveComplete for sharing, directly or after an
 * interstitial ad.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import roll.world.living.tiny.planet.App;
import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.config2.DisplayConfig;
import roll.world.living.tiny.planet.config2.Preferences;
import roll.world.living.tiny.planet.dialog.ConfirmDialog;
import roll.world.living.tiny.planet.dialog.OutputDialog;
import roll.world.living.tiny.planet.dialog.ProgressDialog;
import roll.world.living.tiny.planet.effect.GlobeItem;
import roll.world.living.tiny.planet.imageprocess.CGLImage;
import roll.world.living.tiny.planet.imageprocess.CImageView;
import roll.world.living.tiny.planet.imageprocess.ImageData;
import roll.world.living.tiny.planet.imageprocess.ImageRenderer;
import roll.world.living.tiny.planet.imageprocess.ResultCallback;
import roll.world.living.tiny.planet.imageprocess.TransformTask;
import roll.world.living.tiny.planet.util.FileUtils;
import roll.world.living.tiny.planet.util.UriPathResolver;

public class EditActivity extends BaseActivity implements View.OnTouchListener, ResultCallback {
    /**
     * The effect whose parameters the mode buttons, the random button and updateOptionUi read and
     * write; onImageReady passes it to previewFilter once the preview bitmap exists.
     */
    GlobeItem tinyPlanetParams;
    ViewGroup loadingPanel;
    CImageView mCImageView;
    ImageView mImgvOptionCancel;
    ImageView mImgvRotate;
    ImageView mImgvZoom;
    RelativeLayout mRlOption;
    TextView mTvOptionName;

    SeekBar mSbZoom;
    SeekBar mSbRotate;
    SeekBar mSbLatitude;
    SeekBar mSbLongitude;
    SeekBar mSbWrap;
    SeekBar mSbTwist;
    TextView mTvProgress;
    SeekBar mSbBulge;
    ImageView mImgvTwist;
    ImageView mImgvWrap;
    ImageView mImgvLatitude;
    ImageView mImgvLogitude;
    ImageView mImgvBulge;
    RelativeLayout mRlZoom;
    RelativeLayout mRlRotate;
    RelativeLayout mRlLatitude;
    RelativeLayout mRlLogitude;
    RelativeLayout mRlWrap;
    RelativeLayout mRlTwist;
    RelativeLayout mRlBulge;
    ImageView mImgvRandom;
    TextView mTvOrigin;
    Button mBtnTinyPlanet;
    Button mBtnWormhole;
    LinearLayout mLlOrigin;
    // 0: no option, 1: zoom, 2: rotate, 3: latitude, 4: longitude, 5: wrap, 6: twist, 7: bulge
    private int optionMode;
    /**
     * Parameter values derived from slider progress in onBtnRandom before they are copied into
     * tinyPlanetParams; the same progress-to-value mappings are inverted in updateOptionUi.
     */
    float zoom;
    float rotate;
    float latitude;
    float longitude;
    float wrap;
    float twist;
    float bulge;
    FrameLayout mFrOverlay;
    RelativeLayout mRlContent;
    LinearLayout mLlStore;
    LinearLayout mLlGuide;
    RelativeLayout mRlBottomBar;
    FrameLayout mRlEffect;
    RelativeLayout mRlNavigation;
    TextView mTvDone;
    TextView mTvGuide;
    TextView mTvStartOver;
    TextView mTvStore;
    /**
     * Shared purchase and remote-config state, queried by SKU string for the store entry, the
     * output size dialog and the watermark, and by isActive and remote config when choosing how to
     * share.
     */
    private Preferences purchaseManager;

    private ProgressDialog loadingDialog;
    private Typeface typeface;
    private Uri sourceUri;
    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    // 1: low, 2: medium, otherwise full size
    int outputSizeLevel;


    /**
     * A new non-cancelable dialog is made on each call and kept in loadingDialog so that
     * hideProgress can dismiss it; back presses cannot close it while the save runs.
     */
    private void showProgress(String msg) {
        loadingDialog = new ProgressDialog(EditActivity.this);

        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(msg);

        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks up the m-prefixed
        // views in the content that setContentView installs; every view use below depends on it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        // Admob
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // The interstitial is made with the application context and only loaded later, when
        // showAdThenShare runs after a save.
        interstitialAd = new InterstitialAd(App.getAppContext());
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        // createFromAsset throws if the font asset is missing, so the file name must match an
        // entry in the assets folder.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/UTM Avo.ttf");
        preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        // The editor is kept in a field and reused for the parameter reset further down.
        preferencesEditor = preferences.edit();

        mTvStartOver.setTypeface(typeface);
        mTvOrigin.setTypeface(typeface);
        mTvGuide.setTypeface(typeface);
        mTvStore.setTypeface(typeface);
        mTvDone.setTypeface(typeface);
        mTvProgress.setTypeface(typeface);
        mTvOptionName.setTypeface(typeface);
        mBtnTinyPlanet.setTypeface(typeface);
        mBtnWormhole.setTypeface(typeface);

        // Only this view gets the touch listener, so onTouch only ever receives events for the
        // origin button.
        mLlOrigin.setOnTouchListener(this);

        purchaseManager = Preferences.getInstance();
        // The store entry is hidden once the unlock-all item is owned.
        if (purchaseManager.isPurchased("sku_unlock_all"))
            mLlStore.setVisibility(View.GONE);
        // With no remote config, or an empty tutorial URL, the guide entry stays hidden, so the
        // guide branch of onNavMenu is reachable only when a tutorial URL existed at creation.
        if (purchaseManager.getRemoteConfig() == null || purchaseManager.getRemoteConfig().getTutorial().length() == 0)
            mLlGuide.setVisibility(View.GONE);

        // Built with fixed constructor arguments; its parameters are overwritten later through the
        // setters.
        tinyPlanetParams = new GlobeItem(3, "P1", "", "", 1);

        Bundle bundle = this.getIntent().getExtras();
        // A shared image arrives in EXTRA_STREAM, and a view or open request arrives as the intent
        // data, read whenever there is no stream. Without either, there is nothing to edit, so the
        // activity closes.
        sourceUri = bundle != null && bundle.get(Intent.EXTRA_STREAM) != null ? (Uri) bundle.get(Intent.EXTRA_STREAM) : this.getIntent().getData();
        // Returning right after finish keeps the rest of onCreate from running with a null URI.
        if (sourceUri == null) {
            finish();
            return;
        }

        // Fix error for photos of Google Photos
        String path = sourceUri.toString();
        // URIs from this provider are copied through the content resolver into the app's private
        // file "original_image_temp.jpg", and the editor then works on that file URI. If opening
        // the stream throws FileNotFoundException, the provider URI is kept unchanged.
        if (path.startsWith("content://com.google.android.apps.photos")) {
            try {
                FileUtils.saveStreamToFile(this, getContentResolver().openInputStream(sourceUri), "original_image_temp.jpg");
                sourceUri = Uri.fromFile(getFileStreamPath("original_image_temp.jpg"));
            } catch (FileNotFoundException ignore) {
            }
        }

        // The listener waits for the first layout pass, when mCImageView has its measured size, so
        // the preview can be sized to the view.
        ViewTreeObserver vto = mCImageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ImageLayoutListener(this, sourceUri));

        // The document is created here, before any layout pass can fire the listener, so it exists
        // when onImageReady fills it.
        document = new ImageData();
        document.setSourceUri(sourceUri);
        // The view is hidden at first; the random button or releasing the origin button makes it
        // visible.
        mCImageView.setScaleType(CGLImage.ScaleMode.CENTER_INSIDE);
        mCImageView.setBackgroundColor(0.96862745f, 0.96862745f, 0.96862745f);
        // Gestures are reported to this activity, whose setTranslation, setScale, setRotation and
        // setPivot do nothing.
        mCImageView.gestureListener = this;
        mCImageView.setVisibility(View.INVISIBLE);

        // Each slider gets its own listener object constructed with this activity.
        mSbZoom.setOnSeekBarChangeListener(new ZoomSeekListener(this));
        mSbRotate.setOnSeekBarChangeListener(new RotateSeekListener(this));
        mSbLatitude.setOnSeekBarChangeListener(new LatitudeSeekListener(this));
        mSbLongitude.setOnSeekBarChangeListener(new LongitudeSeekListener(this));
        mSbWrap.setOnSeekBarChangeListener(new WrapSeekListener(this));
        mSbTwist.setOnSeekBarChangeListener(new TwistSeekListener(this));
        mSbBulge.setOnSeekBarChangeListener(new BulgeSeekListener(this));

        // These defaults are the same values the tiny-planet button applies in onBtnSelectMode.
        // commit writes synchronously, unlike apply, so the values are in storage when
        // buildPipeline runs on the next line.
        preferencesEditor.putFloat("PREF_PARAM_ZOOM", 0.4f);
        preferencesEditor.putFloat("PREF_PARAM_ROTATE", 0);
        preferencesEditor.putFloat("PREF_PARAM_LATITUDE", 90);
        preferencesEditor.putFloat("PREF_PARAM_LONGITUDE", 0);
        preferencesEditor.putFloat("PREF_PARAM_WRAP", 0);
        preferencesEditor.putFloat("PREF_PARAM_TWIST", 0);
        preferencesEditor.putFloat("PREF_PARAM_BULGE", 0);
        preferencesEditor.commit();
        // The effect reads the stored parameters as it is built, so it is built after the reset.
        tinyPlanetParams.buildPipeline(App.getAppContext());

        // Mode 0 means no slider panel is open.
        optionMode = 0;
    }

    @Override
    protected void onDestroy() {
        // On destroy, the file resolved from sourceUri is deleted and the gallery is asked to
        // rescan that path, the same steps discardAndExit takes.
        super.onDestroy();

        // Delete cached file and refresh Gallery
        File cachedFile = new File(UriPathResolver.resolvePath(App.getAppContext(), sourceUri));
        cachedFile.delete();
        MainActivity.scanMediaFile(cachedFile, MainActivity.getInstance());
    }

    /**
     * The four gesture callbacks are empty, so dragging, pinching or rotating the preview changes
     * nothing.
     */
    @Override
    public void setTranslation(float dx, float dy) {
    }

    @Override
    public void setScale(float focusX, float focusY) {
    }

    @Override
    public void setRotation(float degrees) {
    }

    @Override
    public void setPivot(float pivotX, float pivotY) {
    }

    @Override
    public void onBackPressed() {
        // Back does not close the editor directly; it opens the same confirmation as the home
        // entry.
        confirmCancel();
    }

    /**
     * Click handler for the navigation entries; any other view id falls through without effect.
     */
    public void onNavMenu(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                confirmCancel();
                break;
            case R.id.ll_store:
                Intent mIntent = new Intent(this, StoreActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_guide:
                // The tutorial URL comes from the remote config. If no activity handles the view
                // intent directly, a chooser is started instead.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(purchaseManager.getRemoteConfig().getTutorial()));
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(Intent.createChooser(viewIntent, null));
                }
                break;
            case R.id.ll_done:
                // Done does not save immediately: it goes through the output size dialog, which
                // may be skipped.
                showOutputSizeDialog();
                break;
        }

    }

    /**
     * Picks the slider mode for the tapped option. The cancel button resets every icon and hides
     * every slider, then leaves optionMode at 0, so updateOptionUi is skipped. An unknown id
     * returns early and keeps the current mode.
     */
    public void onOption(View view) {
        switch (view.getId()) {
            case R.id.rl_zoom:
                optionMode = 1;
                break;
            case R.id.rl_rotate:
                optionMode = 2;
                break;
            case R.id.rl_latitude:
                optionMode = 3;
                break;
            case R.id.rl_longitude:
                optionMode = 4;
                break;
            case R.id.rl_wrap:
                optionMode = 5;
                break;
            case R.id.rl_twist:
                optionMode = 6;
                break;
            case R.id.rl_bulge:
                optionMode = 7;
                break;
            case R.id.imgv_option_cancel:
                optionMode = 0;
                mRlOption.setVisibility(View.GONE);
                mTvOptionName.setText("");
                mImgvZoom.setImageDrawable(getResources().getDrawable(R.drawable.ic_zoom));
                mImgvRotate.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
                mImgvLatitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_latitude));
                mImgvLogitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_longitude));
                mImgvWrap.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrap));
                mImgvTwist.setImageDrawable(getResources().getDrawable(R.drawable.ic_twist));
                mImgvBulge.setImageDrawable(getResources().getDrawable(R.drawable.ic_bulge));

                mSbZoom.setVisibility(View.GONE);
                mSbRotate.setVisibility(View.GONE);
                mSbLatitude.setVisibility(View.GONE);
                mSbLongitude.setVisibility(View.GONE);
                mSbWrap.setVisibility(View.GONE);
                mSbTwist.setVisibility(View.GONE);
                mSbBulge.setVisibility(View.GONE);
                break;
            default:
                return;
        }

        // Mode 0 only occurs after cancel, which has already hidden the panel by hand.
        if (optionMode != 0)
            updateOptionUi();
    }

    /**
     * Both presets set the same values except wrap, which is 0 for tiny planet and 1 for wormhole.
     * For example, choosing wormhole while the wrap slider is open moves it to 1 * 25 + 50 = 75.
     * updateOptionUi then re-syncs the open slider, and refreshPreview re-renders.
     */
    public void onBtnSelectMode(View view) {
        switch (view.getId()) {
            case R.id.btn_tinyplanet:
                tinyPlanetParams.setZoom(0.4f);
                tinyPlanetParams.setRotate(0);
                tinyPlanetParams.setLatitude(90);
                tinyPlanetParams.setLongitude(0);
                tinyPlanetParams.setWrap(0);
                tinyPlanetParams.setTwist(0);
                tinyPlanetParams.setBulge(0);

                mBtnTinyPlanet.setTextColor(getResources().getColor(R.color.yellow));
                mBtnWormhole.setTextColor(getResources().getColor(R.color.gray));
                break;
            case R.id.btn_wormhole:
                tinyPlanetParams.setZoom(0.4f);
                tinyPlanetParams.setRotate(0);
                tinyPlanetParams.setLatitude(90);
                tinyPlanetParams.setLongitude(0);
                tinyPlanetParams.setWrap(1);
                tinyPlanetParams.setTwist(0);
                tinyPlanetParams.setBulge(0);

                mBtnTinyPlanet.setTextColor(getResources().getColor(R.color.gray));
                mBtnWormhole.setTextColor(getResources().getColor(R.color.yellow));
                break;
            default:
                return;
        }

        updateOptionUi();
        refreshPreview();
    }

    /**
     * Each slider is given a random progress, and the parameter is read back through getProgress,
     * so it matches what the bar really shows after it clamps to its range. Wrap maps progress
     * 0..100 to -2..2, and twist and bulge map it to -1..1. For example, progress 75 gives wrap 1
     * and twist or bulge 0.5.
     */
    public void onBtnRandom(View view) {
        mSbZoom.setProgress(MainActivity.randomInt(0, 100));
        // Zoom progress 30 gives 0.3 + 0.1 = 0.4, the default zoom; updateOptionUi inverts this
        // with (zoom - 0.1) * 100.
        zoom = mSbZoom.getProgress() / 100f + 0.1f;

        mSbRotate.setProgress(MainActivity.randomInt(0, 360));
        rotate = mSbRotate.getProgress();

        mSbLatitude.setProgress(MainActivity.randomInt(0, 360));
        latitude = mSbLatitude.getProgress();

        mSbLongitude.setProgress(MainActivity.randomInt(0, 360));
        longitude = mSbLongitude.getProgress();

        mSbWrap.setProgress(MainActivity.randomInt(0, 100));
        wrap = (mSbWrap.getProgress() - 50) / 25f;

        mSbTwist.setProgress(MainActivity.randomInt(0, 100));
        twist = (mSbTwist.getProgress() - 50) / 50f;

        mSbBulge.setProgress(MainActivity.randomInt(0, 100));
        bulge = (mSbBulge.getProgress() - 50) / 50f;

        tinyPlanetParams.setZoom(zoom);
        tinyPlanetParams.setRotate(rotate);
        tinyPlanetParams.setLatitude(latitude);
        tinyPlanetParams.setLongitude(longitude);
        tinyPlanetParams.setWrap(wrap);
        tinyPlanetParams.setTwist(twist);
        tinyPlanetParams.setBulge(bulge);

        updateOptionUi();
        // The GL preview is made visible here because the random result should be shown at once,
        // even before any origin button release.
        mImgvProcessedImage.setVisibility(View.GONE);
        mCImageView.setVisibility(View.VISIBLE);
        refreshPreview();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ll_origin:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        mCImageView.setVisibility(View.VISIBLE);
                        mImgvProcessedImage.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        mCImageView.setVisibility(View.GONE);
                        mImgvProcessedImage.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }

        return true;
    }

    /**
     * Deletes the file resolved from sourceUri, asks the gallery to rescan it, then returns to
     * MainActivity. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity
     * in the task.
     */
    public void discardAndExit() {
        // Delete cached file and refresh Gallery
        File cachedFile = new File(UriPathResolver.resolvePath(App.getAppContext(), sourceUri));
        cachedFile.delete();
        MainActivity.scanMediaFile(cachedFile, MainActivity.getInstance());

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The filter is applied before the task starts, and the progress dialog is shown before
     * execute so that hideProgress in onPostExecute has a dialog to dismiss.
     */
    public void startSave() {
        applyFilter(null);
        showProgress("Saving... Please wait!");
        new SaveImageTask(this).execute();
    }

    /**
     * Without the resolution unlock, the user picks LOW, MEDIUM or HIGH through listeners holding
     * this activity. With the unlock, saving starts at once and outputSizeLevel keeps whatever
     * value it already has. The field defaults to 0, which takes neither reduced branch in
     * onPostExecute and so gives full size.
     */
    public void showOutputSizeDialog() {
        if (!purchaseManager.isPurchased("sku_unlock_res")) {
            OutputDialog dialog = new OutputDialog(this);
            dialog.setTitle("OUTPUT SIZE?");

            dialog.addCancelButton("CANCEL", new DismissListener(this));
            dialog.addLowButton("LOW", new LowOutputListener(this));
            dialog.addMediumButton("MEDIUM", new MediumOutputListener(this));
            dialog.addHighButton("HIGH (~$1.99)", new HighOutputListener(this));
            dialog.show();
        } else {
            startSave();
        }
    }

    @Override
    public void refreshPreview() {
        mCImageView.requestRender();
    }

    @Override
    public void applyFilter(View view) {
        super.applyFilter(view);
    }

    /**
     * For modes 1 to 7, this shows the option panel, highlights one icon, shows the matching
     * slider and sets its progress from the current parameter. SeekBar.setProgress notifies the
     * bar's listener with fromUser false when the value changes. Any other mode changes nothing.
     */
    public void updateOptionUi() {
        switch (optionMode) {
            case 1:
                mRlOption.setVisibility(View.VISIBLE);
                mTvOptionName.setText("ZOOM");
                mImgvZoom.setImageDrawable(getResources().getDrawable(R.drawable.ic_zoom_active));
                mImgvRotate.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
                mImgvLatitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_latitude));
                mImgvLogitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_longitude));
                mImgvWrap.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrap));
                mImgvTwist.setImageDrawable(getResources().getDrawable(R.drawable.ic_twist));
                mImgvBulge.setImageDrawable(getResources().getDrawable(R.drawable.ic_bulge));

                mSbZoom.setVisibility(View.VISIBLE);
                mSbRotate.setVisibility(View.GONE);
                mSbLatitude.setVisibility(View.GONE);
                mSbLongitude.setVisibility(View.GONE);
                mSbWrap.setVisibility(View.GONE);
                mSbTwist.setVisibility(View.GONE);
                mSbBulge.setVisibility(View.GONE);

                // The default zoom 0.4 gives Math.round(0.3 * 100) = 30.
                mSbZoom.setProgress(Math.round((tinyPlanetParams.getZoom() - 0.1f) * 100));
                mTvProgress.setText(String.valueOf(mSbZoom.getProgress()));
                break;
            case 2:
                mRlOption.setVisibility(View.VISIBLE);
                mTvOptionName.setText("ROTATE");
                mImgvZoom.setImageDrawable(getResources().getDrawable(R.drawable.ic_zoom));
                mImgvRotate.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_active));
                mImgvLatitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_latitude));
                mImgvLogitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_longitude));
                mImgvWrap.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrap));
                mImgvTwist.setImageDrawable(getResources().getDrawable(R.drawable.ic_twist));
                mImgvBulge.setImageDrawable(getResources().getDrawable(R.drawable.ic_bulge));

                mSbZoom.setVisibility(View.GONE);
                mSbRotate.setVisibility(View.VISIBLE);
                mSbLatitude.setVisibility(View.GONE);
                mSbLongitude.setVisibility(View.GONE);
                mSbWrap.setVisibility(View.GONE);
                mSbTwist.setVisibility(View.GONE);
                mSbBulge.setVisibility(View.GONE);

                // Rotation is shown as whole degrees; for example 12.6 rounds to 13.
                mSbRotate.setProgress(Math.round(tinyPlanetParams.getRotate()));
                mTvProgress.setText(String.valueOf(mSbRotate.getProgress()));
                break;
            case 3:
                mRlOption.setVisibility(View.VISIBLE);
                mTvOptionName.setText("LATITUDE");
                mImgvZoom.setImageDrawable(getResources().getDrawable(R.drawable.ic_zoom));
                mImgvRotate.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
                mImgvLatitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_latitude_active));
                mImgvLogitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_longitude));
                mImgvWrap.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrap));
                mImgvTwist.setImageDrawable(getResources().getDrawable(R.drawable.ic_twist));
                mImgvBulge.setImageDrawable(getResources().getDrawable(R.drawable.ic_bulge));

                mSbZoom.setVisibility(View.GONE);
                mSbRotate.setVisibility(View.GONE);
                mSbLatitude.setVisibility(View.VISIBLE);
                mSbLongitude.setVisibility(View.GONE);
                mSbWrap.setVisibility(View.GONE);
                mSbTwist.setVisibility(View.GONE);
                mSbBulge.setVisibility(View.GONE);

                // Latitude and longitude are rounded to whole numbers with no offset; for example
                // the default latitude 90 shows as 90.
                mSbLatitude.setProgress(Math.round(tinyPlanetParams.getLatitude()));
                mTvProgress.setText(String.valueOf(mSbLatitude.getProgress()));
                break;
            case 4:
                mRlOption.setVisibility(View.VISIBLE);
                mTvOptionName.setText("LONGITUDE");
                mImgvZoom.setImageDrawable(getResources().getDrawable(R.drawable.ic_zoom));
                mImgvRotate.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
                mImgvLatitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_latitude));
                mImgvLogitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_longitude_active));
                mImgvWrap.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrap));
                mImgvTwist.setImageDrawable(getResources().getDrawable(R.drawable.ic_twist));
                mImgvBulge.setImageDrawable(getResources().getDrawable(R.drawable.ic_bulge));

                mSbZoom.setVisibility(View.GONE);
                mSbRotate.setVisibility(View.GONE);
                mSbLatitude.setVisibility(View.GONE);
                mSbLongitude.setVisibility(View.VISIBLE);
                mSbWrap.setVisibility(View.GONE);
                mSbTwist.setVisibility(View.GONE);
                mSbBulge.setVisibility(View.GONE);

                mSbLongitude.setProgress(Math.round(tinyPlanetParams.getLongitude()));
                mTvProgress.setText(String.valueOf(mSbLongitude.getProgress()));
                break;
            case 5:
                mRlOption.setVisibility(View.VISIBLE);
                mTvOptionName.setText("WRAP");
                mImgvZoom.setImageDrawable(getResources().getDrawable(R.drawable.ic_zoom));
                mImgvRotate.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
                mImgvLatitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_latitude));
                mImgvLogitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_longitude));
                mImgvWrap.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrap_active));
                mImgvTwist.setImageDrawable(getResources().getDrawable(R.drawable.ic_twist));
                mImgvBulge.setImageDrawable(getResources().getDrawable(R.drawable.ic_bulge));

                mSbZoom.setVisibility(View.GONE);
                mSbRotate.setVisibility(View.GONE);
                mSbLatitude.setVisibility(View.GONE);
                mSbLongitude.setVisibility(View.GONE);
                mSbWrap.setVisibility(View.VISIBLE);
                mSbTwist.setVisibility(View.GONE);
                mSbBulge.setVisibility(View.GONE);
                // Wrap is mapped with * 25 + 50, so -2..2 fills 0..100. For example, wrap 0 gives
                // 50 and wormhole's 1 gives 75.
                mSbWrap.setProgress(Math.round(tinyPlanetParams.getWrap() * 25 + 50));
                mTvProgress.setText(String.valueOf(mSbWrap.getProgress()));
                break;
            case 6:
                mRlOption.setVisibility(View.VISIBLE);
                mTvOptionName.setText("TWIST");
                mImgvZoom.setImageDrawable(getResources().getDrawable(R.drawable.ic_zoom));
                mImgvRotate.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
                mImgvLatitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_latitude));
                mImgvLogitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_longitude));
                mImgvWrap.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrap));
                mImgvTwist.setImageDrawable(getResources().getDrawable(R.drawable.ic_twist_active));
                mImgvBulge.setImageDrawable(getResources().getDrawable(R.drawable.ic_bulge));

                mSbZoom.setVisibility(View.GONE);
                mSbRotate.setVisibility(View.GONE);
                mSbLatitude.setVisibility(View.GONE);
                mSbLongitude.setVisibility(View.GONE);
                mSbWrap.setVisibility(View.GONE);
                mSbTwist.setVisibility(View.VISIBLE);
                mSbBulge.setVisibility(View.GONE);

                // Twist and bulge use * 50 + 50, so -1..1 fills 0..100. For example, -0.5 gives
                // 25.
                mSbTwist.setProgress(Math.round(tinyPlanetParams.getTwist() * 50 + 50));
                mTvProgress.setText(String.valueOf(mSbTwist.getProgress()));
                break;
            case 7:
                mRlOption.setVisibility(View.VISIBLE);
                mTvOptionName.setText("BULGE");
                mImgvZoom.setImageDrawable(getResources().getDrawable(R.drawable.ic_zoom));
                mImgvRotate.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
                mImgvLatitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_latitude));
                mImgvLogitude.setImageDrawable(getResources().getDrawable(R.drawable.ic_longitude));
                mImgvWrap.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrap));
                mImgvTwist.setImageDrawable(getResources().getDrawable(R.drawable.ic_twist));
                mImgvBulge.setImageDrawable(getResources().getDrawable(R.drawable.ic_bulge_active));

                mSbZoom.setVisibility(View.GONE);
                mSbRotate.setVisibility(View.GONE);
                mSbLatitude.setVisibility(View.GONE);
                mSbLongitude.setVisibility(View.GONE);
                mSbWrap.setVisibility(View.GONE);
                mSbTwist.setVisibility(View.GONE);
                mSbBulge.setVisibility(View.VISIBLE);

                mSbBulge.setProgress(Math.round(tinyPlanetParams.getBulge() * 50 + 50));
                mTvProgress.setText(String.valueOf(mSbBulge.getProgress()));
                break;
            default:
                break;
        }
    }

    // Saving task
    private class SaveImageTask extends AsyncTask<Void, Integer, Uri> {
        /**
         * The decoded full image, handed from doInBackground to onPostExecute through this field.
         */
        private Bitmap resultBitmap;
        /**
         * Set in onPreExecute on the main thread, before doInBackground reads it.
         */
        private int targetSize;
        private Activity activity;

        public SaveImageTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            System.gc();
            try {
                int rotation = document.getRotation();
                if (rotation != 0) {
                    RequestCreator request = Picasso.with(activity).load(document.getSourceUri());
                    request.resize(targetSize, targetSize);
                    request.centerInside();
                    request.onlyScaleDown();
                    request.rotate(rotation);
                    resultBitmap = request.get();
                } else {
                    RequestCreator request = Picasso.with(activity).load(document.getSourceUri());
                    request.resize(targetSize, targetSize);
                    request.centerInside();
                    request.onlyScaleDown();
                    resultBitmap = request.get();
                }
            } catch (IOException e) {
                // A failed decode leaves resultBitmap null, which onPostExecute handles by closing
                // the progress.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Uri result) {
            // doInBackground always returns null, so the decoded image reaches this point only
            // through the resultBitmap field, not through the result argument. The render size is
            // the longer side of that bitmap. A source that could not be read leaves no bitmap: the
            // progress closes and the editor stays.
            if (resultBitmap == null) {
                hideProgress();
                return;
            }
            // Rendering uses the longer side of the decoded bitmap as the size. The field is then
            // cleared so that the task holds no extra reference to the large source.
            Bitmap renderedBitmap = ImageRenderer.forImageWithSize(document, Math.max(resultBitmap.getWidth(), resultBitmap.getHeight())).renderBitmap(resultBitmap, true);
            resultBitmap = null;

            if (!purchaseManager.isPurchased("sku_remove_watermark")) {
                // Scale the watermark to a third of the image width
                // and draw it into the bottom right corner of the image
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // inScaled false keeps the resource's real pixel size instead of a density-scaled
                // one, so the ratio below uses true pixels. For example, a 3000 px wide image and
                // a 500 px wide watermark give a ratio of 2, for a 1000 px watermark.
                opt.inScaled = false;
                Bitmap watermark = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.wm, opt);
                Canvas canvas = new Canvas(renderedBitmap);
                Matrix matrix = new Matrix();
                float scaleRatio = renderedBitmap.getWidth() / 3f / watermark.getWidth();
                matrix.postScale(scaleRatio, scaleRatio);

                Bitmap finalWatermark = Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), matrix, false);
                watermark.recycle();

                Matrix matrix2 = new Matrix();
                // The offset puts the watermark's bottom-right corner on the image's bottom-right
                // corner.
                matrix2.setTranslate(renderedBitmap.getWidth() - finalWatermark.getWidth(), renderedBitmap.getHeight() - finalWatermark.getHeight());

                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(finalWatermark, matrix2, paint);
                finalWatermark.recycle();
            }

            // Scale down by output size level; images under 720px or from 1920px keep their size
            float scale = 1;
            // Examples: a longer side of 1000 at level 1 uses 0.6, giving 600; 1500 at level 2
            // uses 0.75, giving 1125; 2400 at any level stays at 2400.
            if (Math.max(renderedBitmap.getWidth(), renderedBitmap.getHeight()) < 720) {

            } else if (Math.max(renderedBitmap.getWidth(), renderedBitmap.getHeight()) < 1280) {
                if (outputSizeLevel == 1) {
                    scale = .6f;
                } else if (outputSizeLevel == 2) {
                    scale = .8f;
                }
            } else if (Math.max(renderedBitmap.getWidth(), renderedBitmap.getHeight()) < 1920) {
                if (outputSizeLevel == 1) {
                    scale = .5f;
                } else if (outputSizeLevel == 2) {
                    scale = .75f;
                }
            }
            // The double product is truncated by the int cast; for example 1001 * 0.6 = 600.6
            // becomes 600.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(renderedBitmap, (int) (renderedBitmap.getWidth() * (double) scale), (int) (renderedBitmap.getHeight() * (double) scale), false);
            // The bitmap is saved under a folder named after the app name string. Both bitmaps are
            // recycled only after the write, because saveBitmap still reads from scaledBitmap.
            File savedFile = FileUtils.saveBitmap(App.getAppContext(), getResources().getString(R.string.app_name), scaledBitmap);
            renderedBitmap.recycle();
            scaledBitmap.recycle();

            ((EditActivity) activity).onSaveComplete(savedFile);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work and caps the decode at the
            // largest texture the renderer accepts.
            targetSize = ImageRenderer.getMaxTextureSize();
        }

    }

    // Create reduced image for fast processing
    class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final EditActivity owner;
        final Uri imageUri;

        ImageLayoutListener(EditActivity owner, Uri imageUri) {
            this.owner = owner;
            this.imageUri = imageUri;
        }

        @Override
        public void onGlobalLayout() {
            // The preview size is the longer side of the measured view, capped at
            // DisplayConfig.targetHeight. The listener removes itself after its first run, so
            // later layout passes do not start more transform tasks.
            int targetSize = Math.max(mCImageView.getWidth(), mCImageView.getHeight());
            if (targetSize > DisplayConfig.targetHeight) targetSize = DisplayConfig.targetHeight;

            // Execute transform task
            new TransformTask(owner, imageUri, "current_image_transformed_temp.png", targetSize, owner).execute();
            mCImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

    }

    /****************************************** Interstitial Ad *****************************************/
    InterstitialAd interstitialAd;

    /**
     * Each call builds a new request and starts loading into the shared interstitial.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Loading starts first, and the listener, which holds the saved file, is attached afterwards;
     * what happens on load or close is left to EditAdListener.
     */
    final void showAdThenShare(final File file) {
        requestAd();
        interstitialAd.setAdListener(new EditAdListener(this, file));
    }

    /**
     * Clearing the field after dismissing leaves no stale dialog reference once the save finishes.
     */
    private void hideProgress() {
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * OK is handled by EditConfirmDialogListener and CANCEL by DismissListener, each holding this
     * activity; back and the home entry both come here.
     */
    private void confirmCancel() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("CLOSE EDITOR?");
        dialog.setMessage("The photo is being edited now.\nAre you sure you want to cancel?");

        dialog.addCancelButton("CANCEL", new DismissListener(this));
        dialog.addOkButton("OK", new EditConfirmDialogListener(this));
        dialog.show();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onImageReady(Uri cachedUri, Bitmap bitmap, final Uri original, int rotation) {
        mCImageView.setScaleType(CGLImage.ScaleMode.CENTER_INSIDE);
        mCImageView.setBackgroundColor(0.286f, 0.286f, 0.29f);
        mCImageView.gestureListener = this;

        document.setBitmap(bitmap);
        document.setProcessedBitmap(bitmap);
        mImgvProcessedImage.setImageBitmap(bitmap);
        mCImageView.setVisibility(View.INVISIBLE);
        loadingPanel.setVisibility(View.GONE);

        document.setSourceUri(original); // set document source uri
        document.setRotation(rotation); // set document rotation
        previewFilter(tinyPlanetParams);
    }

    /**
     * The progress is closed first, then the new file is announced to the gallery. Calls from
     * onPostExecute arrive on the main thread and reach showAdThenShare directly; EditFileRunnable
     * moves any other caller's request onto the main thread.
     */
    public void onSaveComplete(File f) {
        hideProgress();
        MainActivity.scanMediaFile(f, App.getAppContext());

        // Go straight to sharing if everything is purchased, the remote config failed to load,
        // ads are turned off in the remote config or there is no network
        if (purchaseManager.isActive()
                || purchaseManager.getRemoteConfig() == null
                || !purchaseManager.getRemoteConfig().getShowPopupAds().equals("1")
                || !isNetworkAvailable(this)) {
            openShare(f);
        } else {
            if (Looper.myLooper() != Looper.getMainLooper())
                runOnUiThread(new EditFileRunnable(this, f));  // Run in main thread
            else
                showAdThenShare(f);
        }
    }

    /**
     * The store receives the index of the item to open through the "store_active_item" extra.
     */
    public void openStore(int active) {
        Intent mIntent = new Intent(this, StoreActivity.class);
        mIntent.putExtra("store_active_item", active);
        startActivity(mIntent);
    }

    /**
     * The share screen receives the saved file's path, plus "0" in "parent_activity" for this
     * caller.
     */
    public void openShare(File f) {
        Intent mIntent = new Intent(this, ShareActivity.class);
        mIntent.putExtra("share_path", f.getPath());
        mIntent.putExtra("parent_activity", "0");
        startActivity(mIntent);
    }
}
