/*
 * Follows the app's launch path as a device would. It finds the launcher activity through the
 * package manager rather than by name, serves the stub config and renders the first frame with
 * native graphics. It then polls the main loop in real time and prints each new toast or dialog
 * once, so the console shows the sequence a user would see. It asserts nothing.
 */
package com.ixravio.prankcall2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start on its host here (Robolectric): launches the manifest's launcher activity with
 * stubs/ad-config.json served from this machine, runs the main loop in real time until the splash
 * closes, saves target/splash.png and prints what a user would have seen. Not a test:
 * `mvn -q test -Dtest=SplashStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashStart {

    @Test
    public void start() throws Exception {
        ConfigServer server = new ConfigServer(200, Files.readAllBytes(Paths.get("stubs/ad-config.json")));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's class name is loaded by reflection and checked to be an Activity, so the
        // run follows whichever launcher the manifest declares.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + launch.getComponent().getShortClassName());
        shadowOf(Looper.getMainLooper()).idle();
        View screen = splash.getWindow().getDecorView();
        // Width and height come from the laid-out decor view, so setup and idle must have run
        // first, or createBitmap would reject a zero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/splash.png");
        Toast toast = null;
        AlertDialog dialog = null;
        long started = System.currentTimeMillis();
        // Each round sleeps 20 ms of real time for the download thread and moves the looper by 20
        // ms, so the splash's timers run at about wall-clock speed.
        while (!splash.isFinishing() && System.currentTimeMillis() - started < 30000) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A reference comparison detects a new toast or dialog, so each is printed once rather
            // than every round.
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            }
        }
        System.out.println(splash.isFinishing() ? "Splash closed" : "Splash still open after 30 s");
        server.close();
    }
}
