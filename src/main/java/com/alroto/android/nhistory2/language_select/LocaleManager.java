package com.alroto.android.nhistory2.language_select;

import android.content.Context;
import android.content.res.Configuration;

import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

import java.util.Locale;

/**
 * Applies the language the user forced (stored as a LanguageSupport code under
 * SharedPreferencesHelper.TAG_FORCED_LANGUAGE). Runs from attachBaseContext, before the
 * SharedPreferencesHelper singleton exists, so the preferences file is read directly.
 */
public class LocaleManager {

    public static Context setLocale(Context base) {
        String code = base.getSharedPreferences("general_settings", Context.MODE_PRIVATE)
                .getString(SharedPreferencesHelper.TAG_FORCED_LANGUAGE, null);
        if (code == null || code.isEmpty()) {
            return base;
        }
        LanguageSupport language = LanguageSupport.parseByCode(code);
        Locale locale = new Locale(language.getLanguage(), language.getCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
