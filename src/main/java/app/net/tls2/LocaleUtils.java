/*
 * Maps the configured locale to a two-value code by comparing its language with "zh".
 */
package app.net.tls2;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The phone's language as the number that the maker's services take as "lang" (checkApp,
     * check2Box). The maker's table of these numbers is in no file of the app, whose own texts are
     * Chinese only: 0 stands for Chinese and 1 for any other language.
     */
    public static int getLanguage(Context context) {
        // Uses the single locale field of the configuration, so only the primary language counts.
        Locale locale = context.getResources().getConfiguration().locale;
        // Covers every zh variant: zh-CN and zh-TW both give 0.
        return "zh".equals(locale.getLanguage()) ? 0 : 1;
    }
}
