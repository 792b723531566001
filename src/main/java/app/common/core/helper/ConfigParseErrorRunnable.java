/*
 * Has the same shape as the download-failure runnable but its own message, which lets the splash
 * and its tests tell a read failure from a download failure.
 */
package app.common.core.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that the downloaded config document could not be read.
 */
public class ConfigParseErrorRunnable implements Runnable {

    public Context context;

    public ConfigParseErrorRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Could not read the app settings", Toast.LENGTH_LONG).show();
    }
}
