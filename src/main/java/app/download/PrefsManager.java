/*
 * Wraps the "appdata" SharedPreferences in a lazily created singleton that reads and writes a
 * fixed set of string keys. Both getValue and putValue open prefs from MyApplication's context on
 * first use, so getInstance needs no separate setup call.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnovo.starmaker.MyApplication;

public class PrefsManager {

    public SharedPreferences prefs = null;
    /**
     * Created on the first put and reused for every later write.
     */
    public SharedPreferences.Editor editor = null;
    public static PrefsManager instance;


    /**
     * Creates the instance on the first call, checking again while holding the class lock.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {

            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns "" for a null defValue before any lookup, and "" for any key outside the seven
     * listed. Only isFirst uses defValue; the other six default to "0" when unset. For example,
     * getValue("language", "x") on a fresh install returns "0".
     */
    public String getValue(String key,
                                  String defValue) {
        if (prefs == null) {
            // 初始化
            init(MyApplication.getContext());
        }

        String value = "";
        if (defValue == null) {
            return "";
        }
        if ("isFirst".equals(key)) {

            value = prefs.getString(key, defValue);

        } else if ("isShowAd".equals(key)) {

            value = prefs.getString(key, "0");

        } else if ("isShowRateDialog".equals(key)) {

            value = prefs.getString(key, "0");

        } else if ("language".equals(key)) {

            value = prefs.getString(key, "0");
        }else if ("isRemoveAd".equals(key)) {

            value = prefs.getString(key, "0");

        } else if ("curCount".equals(key)) {

            value = prefs.getString(key, "0");

        } else if ("curCountDate".equals(key)) {

            value = prefs.getString(key, "0");

        }  else {
            value="";
        }

        return value;
    }


    /**
     * Later calls keep the first SharedPreferences instance and ignore the context.
     */
    public void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("appdata",
                            Context.MODE_PRIVATE);

        }

    }


    /**
     * Writes only the seven known keys; any other key is skipped, yet commit still runs. commit
     * writes synchronously on the calling thread.
     */
    public void putValue(String key, String value) {


        if (prefs == null) {
            // 初始化
            init(MyApplication.getContext());
        }


        if (editor == null) {
            editor = prefs.edit();

        }

        if ("isFirst".equals(key)) {
            editor.putString(key, value);

        } else if ("isShowAd".equals(key)) {
            editor.putString(key, value);

        } else if ("isShowRateDialog".equals(key)) {
            editor.putString(key, value);

        } else if ("language".equals(key)) {
            editor.putString(key, value);

        }else if ("isRemoveAd".equals(key)) {
            editor.putString(key, value);

        }
        else if ("curCount".equals(key)) {
            editor.putString(key, value);

        }
        else if ("curCountDate".equals(key)) {
            editor.putString(key, value);

        }


        editor.commit();


    }


}
