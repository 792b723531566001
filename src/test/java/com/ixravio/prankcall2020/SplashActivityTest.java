/*
 * Runs the splash against a local ConfigServer and checks each outcome of its config load. A good
 * document fills AdConfig, a bad one gives the read-error toast and a 404 gives the download-error
 * toast, and each case closes two seconds later. With no network an alert shows instead. A
 * non-null splashRunnable marks the end of a load that runs off the main thread, and @After frees
 * the last server's port.
 */
package com.ixravio.prankcall2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixravio.prankcall2020.Mahadridhrik_Activity.Mahadridhrik_SplashActivity;

import app.common.core.helper.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ConfigServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    /** Starts the splash and waits, as the device's main loop would, until the config load ends. */
    private Mahadridhrik_SplashActivity startAndLoad() throws InterruptedException {
        Mahadridhrik_SplashActivity splash = Robolectric.buildActivity(Mahadridhrik_SplashActivity.class).setup().get();
        // Runs up to 500 rounds of 10 ms, about 5 s of real time, because the download happens on
        // another thread that idle alone cannot wait for.
        for (int i = 0; i < 500 && splash.splashRunnable == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("config load ended", splash.splashRunnable);
        return splash;
    }

    private static void assertClosesTwoSecondsLater(Mahadridhrik_SplashActivity splash) {
        // Idling 1999 ms and then 1 ms pins the close to exactly 2000 ms after the load ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadsTheServedConfigThenCloses() throws Exception {
        // The stub path is relative to the working directory, which is the project root under
        // Maven.
        server = new ConfigServer(200, Files.readAllBytes(Paths.get("stubs/ad-config.json")));
        Mahadridhrik_SplashActivity splash = startAndLoad();

        assertEquals("100000000001", AdConfig.projectNumber);
        assertEquals("onesignal-test-id", AdConfig.oneSignalId);
        assertEquals("fb-app-0001", AdConfig.facebookAppId);
        assertEquals("fb-banner-0001", AdConfig.facebookBannerId);
        assertEquals("fb-interstitial-0001", AdConfig.facebookInterstitialId);
        assertEquals("fb-native-0001", AdConfig.facebookNativeId);
        assertEquals(3, AdConfig.adCount);
        assertEquals(5, AdConfig.startCount);
        assertEquals("startapp-0001", AdConfig.startAppId);
        assertEquals("startdev-0001", AdConfig.startDeveloperId);
        assertEquals("admob-app-0001", AdConfig.admobAppId);
        assertEquals("admob-banner-0001", AdConfig.admobBannerId);
        assertEquals("admob-interstitial-0001", AdConfig.admobInterstitialId);
        // No toast may appear on success, since either error toast would mean some step of the
        // load had failed.
        assertNull(ShadowToast.getLatestToast());
        assertClosesTwoSecondsLater(splash);
    }

    @Test
    public void errorPaths() throws Exception {
        // A document with a key missing cannot be parsed.
        String document = new String(Files.readAllBytes(Paths.get("stubs/ad-config.json")), "UTF-8")
                .replace("\"Mahadridhrik_AdFull\"", "\"Other\"");
        server = new ConfigServer(200, document.getBytes("UTF-8"));
        Mahadridhrik_SplashActivity splash = startAndLoad();
        assertEquals("Could not read the app settings", ShadowToast.getTextOfLatestToast());
        assertClosesTwoSecondsLater(splash);
        server.close();

        // No document: the server answers 404.
        server = new ConfigServer(404, "not found".getBytes("UTF-8"));
        splash = startAndLoad();
        assertEquals("Could not load the app settings", ShadowToast.getTextOfLatestToast());
        assertClosesTwoSecondsLater(splash);

        // No network: the alert, whose OK closes the splash.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network the alert shows during setup, so it is read right after
        // the build and startAndLoad is not used.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        splash = Robolectric.buildActivity(Mahadridhrik_SplashActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fake Call", shadowOf(alert).getTitle());
        assertEquals("Network Not Available! Please Check your Internet Connection!!", shadowOf(alert).getMessage());
        // Clicking OK and idling runs the dialog's listener, which finishes the splash without the
        // two-second wait.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
