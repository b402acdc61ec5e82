/*
 * Process-wide singleton, set in onCreate, which then runs setup steps in a fixed order: the
 * preferences helper first, then services, Picasso, Fresco, file-event state, StrictMode, theme,
 * backup scheduling and ads. Night-theme state is refreshed on configuration changes and pushed to
 * SweetAlertDialog. Other code reads and writes shared state through the accessors: the last
 * activity, the whatsapp flags, ad-id use, the _gdpr_f_state preference and an updated context.
 */
package com.alroto.android.nhistory2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.alroto.android.nhistory2.backup_restore.scheduling.BackupScheduleHandler;
import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappFinder;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.initiators.ServiceStateManager;
import com.alroto.android.nhistory2.language_select.LocaleManager;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;

public class Application extends MultiDexApplication {

    public static final String LOGTAG = "Application";
    /**
     * 1024 * 1024 * 200 = 209,715,200 bytes (200 MiB) of disk cache for the OkHttp downloader
     * behind Picasso.
     */
    private final static long PICASSO_DISK_CACHE_SIZE = 1024 * 1024 * 200;
    private final static boolean PICASSO_INDICATORS_ENABLED = false;

    /**
     * Assigned only in onCreate, so getInstance and getContext return null before the application
     * object has been created.
     */
    private static Application instance;
    private Context updatedContext;
    private Activity lastActivity;
    private boolean whatsappAvailable = false;
    private boolean whatsappActive = false;
    private boolean useAdId = true;

    /**
     * Null until first read from the isNightThemeActive resource; after that only
     * onConfigurationChanged changes it.
     */
    private Boolean isNightTheme = null;

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before setupWhatsapp, which reads whatsapp_active through
        // SharedPreferencesHelper.getInstance().
        SharedPreferencesHelper.newInstance(this.getApplicationContext());
        setupFirebase();
        checkServices();
        setupStetho();
        setupPicasso();
        setupFresco();
        setupWhatsapp();
        handleFileExposure();
        setupDayNight();
        setupBackupScheduler();
        // A failure here is logged and swallowed, so application startup still completes.
        try {
            MobileAds.initialize(this, getString(R.string.ads_app_id));
        } catch (Exception e) {
            MyLog.e(LOGTAG, "Error inititalizing ADS !!", e);
        }
    }

    private void enableCloseGuardDebugMessages() {
        try {
            Class<?> closeGuardClazz = Class.forName("dalvik.system.CloseGuard");
            Method setEnabledMethod = closeGuardClazz.getMethod("setEnabled", boolean.class);
            setEnabledMethod.invoke(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void setupDayNight() {
        // The resource is read only on the first call; later calls keep whatever value
        // onConfigurationChanged stored.
        if (isNightTheme == null) {
            isNightTheme = getResources().getBoolean(R.bool.isNightThemeActive);
        }
        SweetAlertDialog.DARK_STYLE = isNightTheme;
        MyLog.d(LOGTAG, "isNightThemeActive: " + isNightTheme);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masking uiMode keeps only the night bits; an undefined night mode matches neither case
        // and leaves the previous value in place.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                isNightTheme = true;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                isNightTheme = false;
                break;
        }
        setupDayNight();
    }


    private void setupFirebase() {

    }

    private void setupFresco() {
        Fresco.initialize(this);
    }

    private void setupBackupScheduler() {
        new BackupScheduleHandler(this, false).checkAndReschedule();
    }

    private void checkServices() {
        ServiceStateManager serviceStateManager = new ServiceStateManager(this);
        serviceStateManager.start();
    }

    private void setupStetho() {

    }

    private void setupPicasso() {
        OkHttpDownloader downloader = new OkHttpDownloader(this, PICASSO_DISK_CACHE_SIZE);
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.downloader(downloader);
        Picasso built = builder.build();
        built.setIndicatorsEnabled(PICASSO_INDICATORS_ENABLED);
        built.setLoggingEnabled(true);
        // Installed as the global instance so later Picasso calls use this downloader and cache;
        // Picasso rejects this call once its singleton already exists.
        Picasso.setSingletonInstance(built);
    }

    private void setupWhatsapp() {
        WhatsappFinder whatsappFinder = new WhatsappFinder();
        String imagesDir = whatsappFinder.findImagesDir();
        // Available only when a non-empty images directory is found; the active flag is the stored
        // user choice and is read regardless of availability.
        if (imagesDir != null && !imagesDir.isEmpty()) {
            whatsappAvailable = true;
        } else {
            whatsappAvailable = false;
        }
        whatsappActive = SharedPreferencesHelper.getInstance().getBoolean("whatsapp_active", false);
    }

    private void handleFileExposure() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public Activity getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(Activity lastActivity) {
        this.lastActivity = lastActivity;
    }

    public boolean isWhatsappAvailable() {
        return whatsappAvailable;
    }

    public boolean isWhatsappActive() {
        return whatsappActive;
    }

    public void setWhatsappActive(boolean whatsappActive) {
        this.whatsappActive = whatsappActive;
        // Persisted so that setupWhatsapp restores the same value on the next start.
        SharedPreferencesHelper.getInstance().setBoolean("whatsapp_active", whatsappActive);
    }

    public boolean isUseAdId() {
        return useAdId;
    }

    public void setUseAdId(boolean useAdId) {
        // Kept only in memory, so it returns to true on each process start.
        this.useAdId = useAdId;
    }

    public boolean isFuckGDPR() {
        // Read straight from preferences with default false; no in-memory copy is kept.
        return SharedPreferencesHelper.getInstance().getBoolean("_gdpr_f_state", false);
    }

    public void setFuckGDPR(boolean fuckGDPR) {
        SharedPreferencesHelper.getInstance().setBoolean("_gdpr_f_state", fuckGDPR);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleManager before anything else runs, so resources
        // resolved through this application use that locale.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    public Context getUpdatedContextIfPossible() {
        // Falls back to the base context until setUpdatedContext has been called with a non-null
        // context.
        return updatedContext == null ? this.getBaseContext() : updatedContext;
    }

    public void setUpdatedContext(Context context) {
        this.updatedContext = context;
    }
}
