/*
 * Deferred action for a failed download. run shows a long toast through the context given at
 * construction, so it must run where toasts can be shown.
 */
package app.common.core.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that the config document could not be downloaded.
 */
public class ConfigErrorRunnable implements Runnable {

    public Context context;

    public ConfigErrorRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Could not load the app settings", Toast.LENGTH_LONG).show();
    }
}
