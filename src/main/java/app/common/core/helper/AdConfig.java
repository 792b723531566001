/*
 * Keeps ad ids and counts in static fields, so every class reads one shared set of values. The
 * splash sets them once the config document has loaded.
 */
package app.common.core.helper;

import android.content.Context;

/**
 * Ad settings read from the remote config document by the splash, kept for the rest of the app.
 */
public class AdConfig {

    public static String projectNumber, oneSignalId;
    public static String facebookAppId, facebookBannerId, facebookInterstitialId, facebookNativeId;
    public static String startAppId, startDeveloperId;
    public static String admobAppId, admobBannerId, admobInterstitialId;
    public static int adCount, startCount;

    public Context context;

    public AdConfig(Context context) {
        this.context = context;
    }
}
