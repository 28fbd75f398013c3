package app.task;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The folder downloads go to: the one the main screen names, under the public Download folder.
 */
public class StorageHelper {

    private static final StorageHelper instance = new StorageHelper();

    public static StorageHelper getInstance() {
        return instance;
    }

    public String getSaveDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StarMakerSaver");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
