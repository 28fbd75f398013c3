/*
 * Maps a stored language index to a display name, and to a Locale applied to the app's resources,
 * with UserModel holding the chosen index. setLanguage writes that index and getLanguageName reads
 * it, so both depend on the same numbering. 0 is English, 1 to 14 follow the order of
 * languageNames, and -1 means no language was chosen.
 */
package app.download;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.evnovo.starmaker.R;
import com.evnovo.starmaker.bean.UserModel;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Display names indexed by the same number setLanguage receives; position 0 matches the
     * English default branch there.
     */
    public static String[] languageNames = {"English","\u0627\u0644\u0639\u0631\u0628\u064a\u0629","\u09AC\u09BE\u0982\u09B2\u09BE","Deutsch","Espa\u00F1ol",
            "Fran\u00E7ais","Italiano","\u1017\u1019\u102C","Nederlands","Portugu\u00EAs",
            "\u0420\u0443\u0441\u0441\u043A\u0438\u0439","\u0E44\u0E17\u0E22","ti\u1EBFng vi\u1EC7t","\u7B80\u4F53\u4E2D\u6587","\u7E41\u9AD4\u4E2D\u6587"};


    public static String getLanguageName(Context context) {
        int lg = UserModel.getIntance().getLanguage();
        // A stored value other than -1 must lie in 0 to 14, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        if (lg != -1) {
            return languageNames[lg];
        } else {
            // 未设置语言，使用默认语言
            return context.getResources().getString(R.string.def_la);
        }
    }


    public static Locale setLanguage(Context context, int language) {
        // Index 0 and any number without a case fall through to this English locale.
        Locale locale = Locale.ENGLISH;
        try {
            switch (language) {

                case 1:
                    locale = new Locale("ar");
                    break;
                case 2:
                    locale = new Locale("bn");
                    break;
                case 3:
                    locale = new Locale("de");
                    break;
                case 4:
                    locale = new Locale("es");
                    break;
                case 5:
                    locale = new Locale("fr");
                    break;
                case 6:
                    locale = new Locale("it");
                    break;
                case 7:
                    locale = new Locale("my");
                    break;
                case 8:
                    locale = new Locale("nl");
                    break;
                case 9:
                    locale = new Locale("pt");
                    break;
                case 10:
                    locale = new Locale("ru");
                    break;
                case 11:
                    locale = new Locale("th");
                    break;
                case 12:
                    locale = new Locale("vi");
                    break;
                case 13:
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case 14:
                    // Locale.TAIWAN is Chinese with region TW, while case 13 uses Chinese with
                    // region CN.
                    locale = Locale.TAIWAN;
                    break;
                default:
                    break;
            }

            // The index is stored only after the switch, and the locale is applied through the
            // legacy configuration.locale field followed by updateConfiguration. If any of these
            // steps throws, the catch still returns the chosen locale, but the steps after the
            // failure are skipped.
            Configuration configuration = context.getResources().getConfiguration();
            // 设置语言
            configuration.locale = locale;
            UserModel.getIntance().setLanguage(language);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }
}
