// Stand-in for the ads SDK, which is not served here: the status of a finished initialization.
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the SDK's adapter-status interface.
 */
public class InitializationStatus {
}
