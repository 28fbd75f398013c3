/*
 * Requests the legacy external storage read and write permissions. checkStoragePermission returns
 * true at once on Android 13 and later, or when both permissions are already held. Otherwise it
 * starts a request, either directly or after a rationale dialog, keeps the caller's callback in
 * the static pendingCallback and returns false. Both request paths use request code 20, so the
 * user's answer arrives in the activity's permission result for that code.
 */
package app.download;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evnovo.starmaker.R;

public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionGranted();
    }

    /**
     * Holds the last callback passed while permission was missing. A later call overwrites it, and
     * nothing in this class clears it or calls it.
     */
    public static PermissionCallback pendingCallback;

    public static boolean checkStoragePermission(
            Activity activity,
            PermissionCallback callback
    ) {
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            Logger.log("Build.VERSION.SDK_INT："+sdkVersion);
            // Android 13+：直接允许
            if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                return true;
            }

            // Android 13 以下：检查存储权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            // 判断是否需要弹窗提示
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(activity);
            } else {
                // 直接申请权限
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        20
                );
            }

            // 保存回调
            pendingCallback = callback;
            return false;

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Cancel only closes the dialog and makes no request, so the caller is left with the false
     * already returned.
     */
    public static void showPermissionDialog(Activity activity) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        builder.setTitle(activity.getString(R.string.tips));
        builder.setMessage(activity.getString(R.string.rqt_permissions));

        builder.setPositiveButton(activity.getString(R.string.allow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(
                                activity,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                20
                        );
                    }
                });

        builder.setNegativeButton(activity.getString(R.string.cancel), null);

        builder.show();
    }


}
