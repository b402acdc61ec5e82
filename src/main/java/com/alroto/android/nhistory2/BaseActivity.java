package com.alroto.android.nhistory2;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alroto.android.nhistory2.language_select.LocaleManager;

/**
 * Base of the app's screens: applies the chosen language and keeps Application's last activity
 * current, which card building and the permission dialog use as their context.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.getInstance().setLastActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.getInstance().setLastActivity(this);
    }
}
