/*
 * Launcher screen that builds its views and listeners, and loads interstitial and native ads only
 * when the purchase preferences report no active purchase. It also starts the splash timer, asks
 * for storage access when needed and fetches a remote config in the background. Photos load once
 * per instance in onResume as soon as read permission exists, so a grant from the dialog or from
 * the settings page takes effect on the next resume. allPhotos holds every loaded item, and
 * filterAlbum copies a subset into filteredPhotos for the adapter. A static field points to the
 * most recently created activity, and leaving takes two back presses.
 */
package roll.world.living.tiny.planet.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.a.PhonePhotoAdapter;
import roll.world.living.tiny.planet.config.ConfigHolder;
import roll.world.living.tiny.planet.config2.Preferences;
import roll.world.living.tiny.planet.dialog.ConfirmDialog;
import roll.world.living.tiny.planet.dialog.RatingController;
import roll.world.living.tiny.planet.model.AppConfig;
import roll.world.living.tiny.planet.model.MediaItem;
import roll.world.living.tiny.planet.util.MediaLoader;
import roll.world.living.tiny.planet.util.MediaScanRunnable;
import roll.world.living.tiny.planet.util.PermissionHelper;

/**
 * Launcher: splash, the phone's photos by album, and the way to the camera, gallery and store.
 */
public class MainActivity extends LifecycleActivity {

    /**
     * Set in onCreate and not cleared here, so it keeps the latest created instance even after
     * that instance finishes.
     */
    private static MainActivity instance;

    View mRlSplash;
    GridView mGvPhoto;
    ListView mLvAlbumList;
    TextView mTvAlbumName;

    /**
     * allPhotos is the full list; filterAlbum rebuilds filteredPhotos from it and then notifies
     * photoAdapter.
     */
    final List<MediaItem> allPhotos = new ArrayList<>();
    final List<MediaItem> filteredPhotos = new ArrayList<>();
    PhonePhotoAdapter photoAdapter;
    boolean adShown;
    /**
     * Set by the first back press and cleared by ResetFlagTask two seconds later; while it is set,
     * the next back press exits.
     */
    boolean backPressedOnce;
    /**
     * Preferences singleton: isActive decides whether ads are requested, and it is given the
     * remote config once that is loaded.
     */
    Preferences purchaseChecker;

    private static final int REQUEST_STORAGE = 1;

    private InterstitialAd interstitialAd;
    private boolean albumListShown;
    /**
     * Keeps the media load to one per instance, however often onResume runs.
     */
    private boolean photosLoaded;
    /**
     * True when the activity is rebuilt from saved state, so a shared or opened photo is not
     * forwarded to CropActivity a second time.
     */
    private boolean recreated;

    public static MainActivity getInstance() {
        return instance;
    }

    public static void scanMediaFile(File file, Context context) {
        // Posting to the main looper lets this be called from any thread; the scan itself runs
        // when the main thread reaches it.
        new Handler(Looper.getMainLooper()).post(new MediaScanRunnable(context, file));
    }

    /**
     * Both bounds are included.
     */
    public static int randomInt(int min, int max) {
        // Example: randomInt(1, 3) calls nextInt(3), which gives 0 to 2, so the result is 1 to 3.
        // min equal to max returns min; max below min gives nextInt a non-positive bound, which
        // throws IllegalArgumentException.
        return min + new Random().nextInt(max - min + 1);
    }

    public String getEvsKey() {
        return "";
    }

    public String getEfsKey() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recreated = savedInstanceState != null;
        instance = this;
        setContentView(R.layout.activity_main);
        mRlSplash = findViewById(R.id.rl_splash);
        mGvPhoto = findViewById(R.id.gv_photo);
        mLvAlbumList = findViewById(R.id.lv_album_list);
        mTvAlbumName = findViewById(R.id.tv_album_name);
        mGvPhoto.setOnItemClickListener(new MainItemClickListener(this));
        mLvAlbumList.setOnItemClickListener(new AlbumClickListener(this));

        purchaseChecker = Preferences.getInstance();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // With an active purchase neither the interstitial nor the native ad is requested, so
        // showInterstitial later finds nothing loaded and shows nothing.
        if (!purchaseChecker.isActive()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                    .forUnifiedNativeAd(new NativeAdLoadedListener(this))
                    .withAdListener(new AdFailedListener(this))
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
        new SplashTimer(this, 2000, 1000).start();

        // Read and write are asked for together; the answer lands in onRequestPermissionsResult,
        // and the photos themselves load in the next onResume.
        if (!new PermissionHelper(this).hasReadPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }

        // A stored "rating_pref" of 1 turns the rating prompt off for good; any other value,
        // including the default 0, leaves the choice to the controller.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("rating_pref", 0) != 1) {
            new RatingController(this).showIfNeeded(3);
        }
        // A "config_url" saved in the default preferences takes precedence over the built-in URL
        // from resources.
        new ConfigTask(this).execute(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("config_url", getString(R.string.config_url)));
    }

    /**
     * Loads the photos once the storage permission is there: at the start, after the request and
     * back from the settings page. A photo shared or opened from another app goes on to the
     * adjust screen as it came, once: not again when the activity is recreated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!photosLoaded && new PermissionHelper(this).hasReadPermission()) {
            // Set before the load starts, so a resume that comes while the load is running does
            // not start a second one.
            photosLoaded = true;
            MediaLoader.loadMedia(this, new PhotoAlbumCallback(this));
            if (!recreated && (Intent.ACTION_SEND.equals(getIntent().getAction()) || Intent.ACTION_VIEW.equals(getIntent().getAction()))) {
                // A copy of the launch intent keeps its action, data and extras and changes only
                // the target class.
                startActivity(new Intent(getIntent()).setClass(this, CropActivity.class));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog depends on the current read permission, not on requestCode or grantResults.
        // SETTINGS leaves through the settings page, and the photos load when the user comes back
        // and onResume runs.
        if (!new PermissionHelper(this).hasReadPermission()) {
            new AlertDialog.Builder(this)
                    .setMessage("Photos can't be shown without the storage permission.")
                    .setPositiveButton("SETTINGS", new SettingsOnClickListener(this))
                    .setNegativeButton("CLOSE", new FinishOnClickListener(this))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        // The handler is bound to the calling thread's looper, here the main thread, so the reset
        // runs there after 2000 ms.
        new Handler().postDelayed(new ResetFlagTask(this), 2000);
    }

    /**
     * Shows only the photos of the named folder; the first album holds them all.
     */
    void filterAlbum(String name) {
        filteredPhotos.clear();
        for (MediaItem item : allPhotos) {
            // The "all photos" label keeps every item; any other name is compared with
            // TextUtils.equals, so a null name matches only items with a null bucket. Example:
            // "Camera" keeps items whose bucket is "Camera" and drops the rest.
            if (getString(R.string.album_list_all_photos).equals(name) || TextUtils.equals(name, item.getBucketName())) {
                filteredPhotos.add(item);
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Slides the album list up into sight, or back down out of it.
     */
    public void addAnim(View view) {
        albumListShown = !albumListShown;
        // When shown, the list moves up by its layout-params height, and when hidden it moves back
        // to 0. This needs a fixed height in pixels, since MATCH_PARENT and WRAP_CONTENT are
        // negative constants. Each call flips the flag, so the flag must match what is on screen.
        mLvAlbumList.animate().translationY(albumListShown ? -mLvAlbumList.getLayoutParams().height : 0).setDuration(300);
    }

    public void openCamera(View view) {
        startActivity(new Intent(this, CameraActivity.class));
    }

    public void openGallery(View view) {
        startActivity(new Intent(this, GalleryActivity.class));
    }

    public void openStore(View view) {
        startActivity(new Intent(this, StoreActivity.class));
    }

    void openCropActivity(Uri uri) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.setData(uri);
        startActivity(intent);
    }

    void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    void openPlayStore(String packageId) {
        // The market: scheme opens an installed store app; without one, ActivityNotFoundException
        // leads to the store's web page for the same package id.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    void showInterstitial() {
        // Nothing is shown until the ad has loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setNativeAd(nativeAd);
    }

    void updatePhotoAlbum(File file) {
        scanMediaFile(file, this);
    }

    /**
     * Offers the update when the remote config names a newer version with a message.
     */
    void onConfigLoaded(AppConfig config) {
        // The config is handed over whether or not an update is offered.
        purchaseChecker.setRemoteConfig(config);
        int versionCode;
        try {
            // The installed version comes from the package manager; if the package can't be found,
            // no dialog is shown.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // The config's version code must be a numeric string. Example: installed 12 and config
        // "13" with a non-empty message shows the dialog; config "12", or an empty message, shows
        // nothing.
        if (Integer.parseInt(config.getVersionCode()) > versionCode && !config.getMessage().isEmpty()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle("UPDATE");
            dialog.setMessage(config.getMessage());
            dialog.addCancelButton("CANCEL", new DismissDialogListener(this));
            dialog.addOkButton("OK", new PlayStoreListener(this, config.getPackageId()));
            dialog.show();
        }
    }

    /**
     * Fetches the remote config list off the UI thread and keeps this app's entry.
     */
    private static class ConfigTask extends AsyncTask<String, Void, AppConfig> {
        private final MainActivity activity;
        private final String packageName;

        ConfigTask(MainActivity activity) {
            this.activity = activity;
            // The package name is read here on the UI thread, so doInBackground needs nothing from
            // the activity.
            this.packageName = activity.getPackageName();
        }

        @Override
        protected AppConfig doInBackground(String... urls) {
            // The URL is read as UTF-8 JSON into a ConfigHolder, and the first config whose
            // package id equals this app's package name is returned; try-with-resources closes the
            // reader on every path.
            try (InputStreamReader reader = new InputStreamReader(new URL(urls[0]).openStream(), "UTF-8")) {
                for (AppConfig config : new Gson().fromJson(reader, ConfigHolder.class).getConfigs()) {
                    if (packageName.equals(config.getPackageId())) {
                        return config;
                    }
                }
            } catch (Exception e) {
                // Network and parse failures alike end in null, which onPostExecute ignores.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AppConfig config) {
            // Runs on the UI thread, where the dialog in onConfigLoaded can be shown.
            if (config != null) {
                activity.onConfigLoaded(config);
            }
        }
    }
}
