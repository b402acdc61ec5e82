/*
 * Gives four filter AutoCompleteTextViews their suggestion lists from the database. onPreExecute
 * sets, on the UI thread, how many typed characters trigger suggestions. doInBackground reads the
 * app name, package name, title and text lists from DBHelper into fields. onPostExecute, which
 * runs after the background step, wraps each list in a FilterAutocompleteAdapter and attaches it
 * to its view.
 */
package com.alroto.android.nhistory2.async;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.AutoCompleteTextView;

import com.alroto.android.nhistory2.adapter.FilterAutocompleteAdapter;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.util.List;

public class AsyncFilterAutocompleteInitializer extends AsyncTask<Void, Void, Void> {

    private static final String LOGTAG = "AsyncFilterAuto.Init.";
    private Context context;
    private AutoCompleteTextView appName;
    private AutoCompleteTextView packName;
    private AutoCompleteTextView notTitle;
    private AutoCompleteTextView notText;
    private List<String> appNameList;
    private List<String> packNameList;
    private List<String> notTitleList;
    private List<String> notTextList;
    private FilterAutocompleteAdapter appNameAdapter;
    private FilterAutocompleteAdapter packNameAdapter;
    private FilterAutocompleteAdapter notTitleAdapter;
    private FilterAutocompleteAdapter notTextAdapter;

    public AsyncFilterAutocompleteInitializer(Context context, AutoCompleteTextView appName,
                                              AutoCompleteTextView packName, AutoCompleteTextView notTitle,
                                              AutoCompleteTextView notText) {
        this.context = context;
        this.appName = appName;
        this.packName = packName;
        this.notTitle = notTitle;
        this.notText = notText;
    }

    @Override
    protected void onPreExecute() {
        // App name, package and title suggestions appear after one typed character; text
        // suggestions appear only after four.
        this.appName.setThreshold(1);
        this.packName.setThreshold(1);
        this.notTitle.setThreshold(1);
        this.notText.setThreshold(4);

    }

    @Override
    protected Void doInBackground(Void... voids) {
        MyLog.d(LOGTAG, "Filter autocomplete data loading STARTED ...");
        // These queries run off the UI thread. Each list is kept in a field because onPostExecute
        // reads it later.
        appNameList = DBHelper.getInstance().getAppNamesList();
        packNameList = DBHelper.getInstance().getPackageNamesList();
        notTitleList = DBHelper.getInstance().getTitlesList();
        notTextList = DBHelper.getInstance().getNotificationTextList();
        MyLog.d(LOGTAG, "Filter autocomplete data loading FINISHED.");
        return null;
    }

    @Override
    protected void onPostExecute(Void s) {

        // The adapters are built and attached here because setAdapter touches views and must run
        // on the UI thread.
        appNameAdapter = new FilterAutocompleteAdapter(context, appNameList);
        packNameAdapter = new FilterAutocompleteAdapter(context, packNameList);
        notTitleAdapter = new FilterAutocompleteAdapter(context, notTitleList);
        notTextAdapter = new FilterAutocompleteAdapter(context, notTextList);

        appName.setAdapter(appNameAdapter);
        packName.setAdapter(packNameAdapter);
        notTitle.setAdapter(notTitleAdapter);
        notText.setAdapter(notTextAdapter);
    }


}
