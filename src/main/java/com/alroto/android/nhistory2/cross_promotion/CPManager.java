/*
 * Decides whether to show a cross-promotion dialog and shows one. promote runs a chain of checks:
 * premium status, whether revine or cancelly is installed, the shared don't-show-again preference,
 * days since install and days since last show. If all pass, it stores the current time under
 * _cp_last_shown_dt before picking a dialog at random. The last-shown check reads that stored time
 * on the next call, which is what spaces the dialogs apart. The public showDialog methods open a
 * specific dialog without any of these checks.
 */
package com.alroto.android.nhistory2.cross_promotion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.RandomGenerator;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.inapp.InAppPurchase;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This is responsible to run Cross Promotional dialogs
 * Constraints to launch Cross promotion:
 * 1) Never show again not chosen at previous executions
 * 2) The isPremium must be false
 * 3) The other app must be not installed on the device
 * 4) "daysSinceLastShown" filter
 */
public class CPManager {

    public static final String LOGTAG = "CPManager";

    /**
     * Whole days are truncated and must exceed this value. At 2 days and 23 hours diffDays is 2,
     * which is not above 2, so the earliest show is after 3 full days.
     */
    public static final int daysSinceFirstInstall = 2;  // dont show before X days aftr installation
    /**
     * Truncated days must exceed 5. At 5 days and 20 hours nothing is shown, while at 6 days it
     * is.
     */
    public static final int daysSinceLastShown = 5;     // dont show sooner than X days after last show

    private Context context;
    private RandomGenerator randomGenerator;

    public CPManager(Context ctx){
        this.context = ctx;
        this.randomGenerator = new RandomGenerator(0, 99);
    }

    /**
     * process all the Cross Promotion steps
     */
    public void promote(){
        if(shouldShowDialog()){
            MyLog.d(CPManager.LOGTAG, "showing up Cross Promotional dialog...");

            // The time is written with DF_LONG_INT, the same format isAfterLastShownThreshold
            // parses. The two must stay identical, or every later parse fails and the time limit
            // never applies.
            SharedPreferencesHelper.getInstance().setString("_cp_last_shown_dt",
                    C.getDateFormat(C.DF_LONG_INT).format(new Date()));
            showRandomPromoteDialog();
        }
    }

	/**
	 * Checking setup in order to determine if the Cross Promotion dialog should be shown
     */
    private boolean shouldShowDialog(){

        // step 0
        try{
            // If the premium lookup throws, the exception is ignored and the user is treated as
            // not premium.
            if(InAppPurchase.getInstance().ismIsPremium()){
                MyLog.d(CPManager.LOGTAG, " :: step 0: user is premium, exiting...");
                return false;
            }
        }
        catch (Exception e){
        }

        // step 0.1
        try{
            // If either the revine or the cancelly package is installed, no dialog of any kind is
            // shown. A failed lookup is ignored and the remaining checks continue.
            if(isPackageExisted(context.getString(R.string.revine_pcg_name)) || isPackageExisted(context.getString(R.string.cancelly_pcg_name))){
                MyLog.d(CPManager.LOGTAG, " :: step 0: revine or cancelly already installed, exiting...");
                return false;
            }
        }
        catch (Exception e){
        }

        // step 1
        if(isPermanentlyDisabled()){
            return false;
        }

        // step2
        if(! isAfterFirstInstallThreshold()){
            return false;
        }

        // step 3
        if(! isAfterLastShownThreshold()){
            return false;
        }

        return true;
    }

    /**
     * checking for pref value
     */
    private boolean isPermanentlyDisabled() {
        boolean isPermanentlyDisabled = SharedPreferencesHelper.getInstance().getBoolean("_cp_dont_show_again", false);
        MyLog.d(CPManager.LOGTAG, " :: step 1: _cp_dont_show_again : "+isPermanentlyDisabled);
        return isPermanentlyDisabled;
    }

    /**
     * checking for daysSinceFirstInstall
     */
    private boolean isAfterFirstInstallThreshold(){

        Date firstInstall = installTimeFromPackageManager();
        // An unknown install time counts as old enough.
        if(firstInstall == null){
            return true;
        }

        Date now = new Date();
        long elapsed = now.getTime() - firstInstall.getTime();
        // The conversion truncates toward zero. A clock set before the install time gives zero or
        // less, which blocks the dialog.
        int diffDays = (int) TimeUnit.DAYS.convert(elapsed, TimeUnit.MILLISECONDS);
        MyLog.d(CPManager.LOGTAG, " :: step 2: first install:"+firstInstall+"  threshold value:"+CPManager.daysSinceFirstInstall+"  calculated days:"+diffDays+"   returning "+ (diffDays > CPManager.daysSinceFirstInstall));
        return diffDays > CPManager.daysSinceFirstInstall;
    }


    private Date installTimeFromPackageManager(){
        PackageManager pm = context.getPackageManager();
        String appId = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(appId, 0);
            // firstInstallTime is read through reflection. Any of the listed failures makes this
            // method return null.
            java.lang.reflect.Field field = PackageInfo.class.getField("firstInstallTime");
            long firstInstallTime = field.getLong(packageInfo);
            return new Date(firstInstallTime);
        }
        catch (PackageManager.NameNotFoundException | IllegalAccessException | NoSuchFieldException
                | IllegalArgumentException | SecurityException ex) {
            return null;
        }
    }


    /**
     * checking for daysSinceLastShown
     */
    private boolean isAfterLastShownThreshold(){
        String lastShownDt = SharedPreferencesHelper.getInstance().getString("_cp_last_shown_dt", null);
        // A missing or empty value means the dialog was never shown, so this check passes.
        if(lastShownDt == null || lastShownDt.isEmpty()){
            MyLog.d(CPManager.LOGTAG, " :: step 3: dialog never shown before, returning true!");
            return true;
        }

        Date firstInstall = null;
        try {
            // Here firstInstall holds the parsed last-shown time.
            firstInstall = C.getDateFormat(C.DF_LONG_INT).parse(lastShownDt);
        }
        catch (ParseException ex){
            MyLog.d(CPManager.LOGTAG, " :: step 3: error parsing stored date, returning true!");
            // An unparsable stored value lets the dialog show, and promote then overwrites it with
            // a fresh time.
            return true;
        }
        Date now = new Date();
        long elapsed = now.getTime() - firstInstall.getTime();
        int diffDays = (int) TimeUnit.DAYS.convert(elapsed, TimeUnit.MILLISECONDS);
        MyLog.d(CPManager.LOGTAG, " :: step 3: last shown:"+firstInstall+"  threshold value:"+CPManager.daysSinceLastShown+"  calculated days:"+diffDays+"   returning "+ (diffDays > CPManager.daysSinceLastShown));
        return diffDays > CPManager.daysSinceLastShown;
    }

    /**
     * Check for existent package
     */
    public boolean isPackageExisted(String targetPackage){
        PackageManager pm= context.getPackageManager();
        // Installed applications are scanned one by one, and a package matches only by exact name
        // equality.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Show up the dialog
     */
    public void showRandomPromoteDialog(){
        this.showRandomPromoteDialog(false);
    }

    /**
     * Show up the dialog
     */
    public void showRandomPromoteDialog(boolean hideCheckbox){

        // Cross Promo
        int rndValue = randomGenerator.get();
        // Values below 50 show Revine, and all others show BestPDF. Cancelly is never picked here.
        if(rndValue < 50){
            // 0-49 - Revine
            showDialogRevine(hideCheckbox);
        }
        else{
            // 50-99 - BestPDF
            showDialogBestPdf(hideCheckbox);
        }
    }

    public void showDialogRevine(){
        this.showDialogRevine(false);
    }

    public void showDialogRevine(boolean hideCheckbox){
        // Each call builds a new dialog object from the stored context.
        new CPRevine(context).showDialog(hideCheckbox);
    }

    public void showDialogCancelly(){
        showDialogCancelly(false);
    }

    public void showDialogCancelly(boolean hideCheckbox){
        new CPCancelly(context).showDialog(hideCheckbox);
    }

    public void showDialogBestPdf(){
        this.showDialogBestPdf(false);
    }

    public void showDialogBestPdf(boolean hideCheckbox){
        new CPBestPDF(context).showDialog(hideCheckbox);
    }



}
