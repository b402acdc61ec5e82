/*
 * Maps each supported region code to a locale string, and resolves user-supplied codes to one of
 * these entries. Unknown codes fall back to the single entry flagged as the default.
 */
package com.alroto.android.nhistory2.language_select;

import java.util.Locale;

public enum LanguageSupport {
    US("US", "en_US", "", true),
    GB("GB", "en_GB", "", false),

    PT("PT", "pt_PT", "", false),
    BR("BR", "pt_BR", "", false),
    ES("ES", "es_ES", "", false),
    RU("RU", "ru_RU", "", false),
    IT("IT", "it_IT", "", false),
    TR("TR", "tr_TR", "", false);

    private String code;
    private String localeCode;
    private String text;
    /**
     * Only US sets this flag to true, which makes US the fallback in parseByCode.
     */
    private Boolean defaultLang;

    LanguageSupport(String code, String localeCode, String text, Boolean defaultLang) {
        this.code = code;
        this.localeCode = localeCode;
        this.text = text;
        this.defaultLang = defaultLang;
    }

    /**
     * Takes the part before the first underscore, so "pt_BR" gives "pt".
     */
    public String getLanguage() { return localeCode.split("_")[0];  }

    public String getCode() {
        return code;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public String getText() {
        return text;
    }

    public Boolean getDefaultLang() { return defaultLang; }

    @Override
    public String toString() {
        return "LanguageSupport{" +
                "code='" + code + '\'' +
                ", localeCode='" + localeCode + '\'' +
                ", text='" + text + '\'' +
                ", defaultLang=" + defaultLang +
                '}';
    }

    /**
     * Joins codes in declaration order with commas and no spaces, giving
     * "US,GB,PT,BR,ES,RU,IT,TR".
     */
    public static String getCodeList() {
        StringBuilder codeList = new StringBuilder();
        for (int i = 0 ; i < values().length ; i++) {
            if (i > 0) {
                codeList.append(",");
            }
            codeList.append(values()[i].getCode());
        }

        return codeList.toString();
    }

    /**
     * Upper-casing with Locale.ROOT makes "br" match BR on any device locale; a null code throws
     * NullPointerException.
     */
    public static LanguageSupport parseByCode(String code) {
        LanguageSupport defaultLanguageSupport = null;
        LanguageSupport languageSupportFound = null;

        // The loop never stops early, so the default entry is still recorded when the match comes
        // first.
        for (LanguageSupport language : values()) {
            if (language.defaultLang) {
                defaultLanguageSupport = language;
            }
            if (language.getCode().equals(code.toUpperCase(Locale.ROOT))) {
                languageSupportFound = language;
            }
        }

        if (languageSupportFound != null) {
            return languageSupportFound;
        } else {
            return defaultLanguageSupport;
        }
    }
}
