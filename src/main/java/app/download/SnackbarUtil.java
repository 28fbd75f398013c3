/*
 * Styles and shows short Snackbars by a numeric type. showSnackbar creates the bar, applies the
 * style for the type and then shows it. Types 1 to 3 all set the snackbar_bg drawable as the
 * background, type 4 sets explicit text and background colors, and any other type keeps the
 * default look.
 */
package app.download;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.android.material.snackbar.Snackbar;
import com.evnovo.starmaker.R;

public class SnackbarUtil {

    // 设置 Snackbar 背景
    public static void setBackgroundRes(Snackbar snackbar, @ColorInt int backGroundColor) {
        // Every call uses the snackbar_bg drawable as the background, whatever color is passed in.
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.drawable.snackbar_bg);
    }

    // 设置 Snackbar 背景和文字颜色
    public static void setColors(Snackbar snackbar, @ColorInt int textColor, @ColorInt int backGroundColor) {
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(backGroundColor);
        // Finds the message TextView by the snackbar_text id inside the bar's own view.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(textColor);
    }

   // 导出工具方法：自动设置样式并显示
    public static void showSnackbar(View view, String message, int type) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        applyStyle(snackbar, type);
        snackbar.show();
    }

    // 应用样式
    public static void applyStyle(Snackbar snackbar, int type) {
        // A type outside 1 to 4 matches no case and leaves the Snackbar unstyled.
        switch (type) {
            case 1:
                SnackbarUtil.setBackgroundRes(snackbar, 0xFF2195F3);
                break;
            case 2:
                SnackbarUtil.setBackgroundRes(snackbar, 0xFF4CAF50);
                break;
            case 3:
                SnackbarUtil.setBackgroundRes(snackbar, 0xFFFF7724);
                break;
            case 4:
                SnackbarUtil.setColors(snackbar, 0xFFFFFF00, 0xFFF44336);
                break;
        }
    }
}
