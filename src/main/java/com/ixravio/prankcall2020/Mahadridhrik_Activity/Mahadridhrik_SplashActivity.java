/*
 * Shows a full-screen splash, starts the mobile ads SDK and checks whether any network reports a
 * connected state. With a connection, ConfigLoadTask downloads a JSON document off the UI thread
 * and copies its values into static AdConfig fields. When the task finishes, startSplashTimer
 * posts a SplashTimerRunnable two seconds later. Without a connection, a dialog that cannot be
 * dismissed lets the user only close the activity. Download and parse failures go to
 * ConfigErrorRunnable or ConfigParseErrorRunnable on the UI thread, and the timer is still started
 * afterwards. The handler and splashRunnable fields link startSplashTimer to onDestroy, which
 * removes the pending callback.
 */
package com.ixravio.prankcall2020.Mahadridhrik_Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.WindowManager;

import com.ixravio.prankcall2020.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import androidx.appcompat.app.AppCompatActivity;

import app.common.core.helper.AdConfig;
import app.common.core.helper.ConfigErrorRunnable;
import app.common.core.helper.ConfigParseErrorRunnable;
import app.common.core.helper.SplashTimerRunnable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Mahadridhrik_SplashActivity extends AppCompatActivity {

    /**
     * Built from this activity in onCreate, and its context supplies the connectivity service.
     * Parsed values go into static AdConfig fields, not into this instance.
     */
    public AdConfig config;
    public Runnable splashRunnable;
    /**
     * Created with the activity so onDestroy has a handler to call even when no timer was ever
     * posted. startSplashTimer replaces it.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set screen full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.mahadridhrik_activity_splash);

        // Must exist before the connectivity check, which reads config.context.
        config = new AdConfig(this);

        // The listener does nothing, so the splash does not wait for the SDK to finish
        // initializing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Network counts as available when any network is connected
        ConnectivityManager connectivityManager = (ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays false when the manager or its network list is null, which leads to the dialog. For
        // example, with Wi-Fi DISCONNECTED and mobile CONNECTED, the loop reaches the mobile
        // entry, sets true and stops.
        boolean networkAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        networkAvailable = true;
                        break;
                    }
                }
            }
        }

        // If network is available (Wifi or Internet connection) load or parse the config
        if (networkAvailable) {
            new ConfigLoadTask().execute();
        }

        // If network is not available (Wifi or Internet connection)
        // show a alert dialog to turn on the wifi or check internet connection
        else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.app_name));
            alert.setIcon(R.mipmap.ic_launcher);
            alert.setMessage("Network Not Available! Please Check your Internet Connection!!");
            alert.setPositiveButton("OK", new FinishOnClickListener());
            // Back and outside touches cannot dismiss the dialog, so OK, which finishes the
            // activity, is the only way out.
            alert.setCancelable(false);
            alert.show();

        }
    }

    /**
     * Ignores which button was pressed and closes the splash.
     */
    public class FinishOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            finish();
        }
    }

    public class ConfigLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... params) {

            //enter external site url from which json is to be readed
            byte[] data = Base64.decode("aHR0cHM6Ly9wYXN0ZWJpbi5jb20vcmF3LzBLdk0yMjJV", Base64.DEFAULT);
            // If UTF-8 is not supported, the task returns early without reporting an error, but
            // onPostExecute still starts the timer.
            String url;
            try {
                url = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            String jsonData = null;

            // loading json data from server
            try {
                URL action = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) action.openConnection();
                httpConnection.setRequestMethod("GET");
                // getInputStream throws when the connection fails or the server returns an error
                // status. The outer catch then leaves jsonData null, which leads to the
                // ConfigErrorRunnable branch.
                InputStream inputStream = new BufferedInputStream(httpConnection.getInputStream());
                StringBuilder total = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                try {
                    // A newline is appended after every line, including the last. JSONObject
                    // ignores this whitespace.
                    while ((line = bufferedReader.readLine()) != null) {
                        total.append(line).append('\n');
                    }
                } catch (IOException e) {

                    // A read error is only logged, so any partial text still becomes jsonData and
                    // is parsed. Malformed text then takes the parse-error path.
                    e.printStackTrace();
                } finally {

                    try {
                        inputStream.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }

                jsonData = total.toString();
            } catch (Exception e) {
                // download failed, jsonData stays null
            }

            // if download or parsing fails, report it on the UI thread
            if (jsonData != null) {

                // A missing key or wrong type throws at that getter and skips the rest. Fields set
                // before it keep their new values, and later fields keep whatever they held. If
                // the count key is absent, for example, the six strings above it are already set.
                try {
                    // Parsing json data and store in config fields
                    JSONObject mainJsonObject = new JSONObject(jsonData);
                    AdConfig.projectNumber = mainJsonObject.getString("Mahadridhrik_ProjectNum");
                    AdConfig.oneSignalId = mainJsonObject.getString("Mahadridhrik_OnesId");

                    AdConfig.facebookAppId = mainJsonObject.getString("Mahadridhrik_Facebookid");
                    AdConfig.facebookBannerId = mainJsonObject.getString("Mahadridhrik_Facebookbanner");
                    AdConfig.facebookInterstitialId = mainJsonObject.getString("Mahadridhrik_Facebookfull");
                    AdConfig.facebookNativeId = mainJsonObject.getString("Mahadridhrik_Facebooknative");

                    // getInt also accepts a numeric string such as "5" and turns it into 5.
                    AdConfig.adCount = mainJsonObject.getInt("Mahadridhrik_Count");
                    AdConfig.startCount = mainJsonObject.getInt("Mahadridhrik_StartCount");

                    // parsing application config details and set value to config fields
                    AdConfig.startAppId = mainJsonObject.getString("Mahadridhrik_SAppid");
                    AdConfig.startDeveloperId = mainJsonObject.getString("Mahadridhrik_SDeveloper");

                    // parsing admob ids and set value to config fields
                    AdConfig.admobAppId = mainJsonObject.getString("Mahadridhrik_AdAppid");
                    AdConfig.admobBannerId = mainJsonObject.getString("Mahadridhrik_AdBanner");
                    AdConfig.admobInterstitialId = mainJsonObject.getString("Mahadridhrik_AdFull");

                } catch (final JSONException e) {

                    // Posted to the UI thread because this method runs on a worker thread.
                    runOnUiThread(new ConfigParseErrorRunnable(Mahadridhrik_SplashActivity.this));
                }
            } else {

                runOnUiThread(new ConfigErrorRunnable(Mahadridhrik_SplashActivity.this));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground ends, whether loading succeeded or not.
            startSplashTimer(Mahadridhrik_SplashActivity.this);
        }

    }


    /**
     * Gives the activity a fresh handler and runnable, then schedules the runnable 2000 ms later.
     * onDestroy cancels the runnable through these same fields.
     */
    public static void startSplashTimer(Mahadridhrik_SplashActivity activity) {

        activity.handler = new Handler();
        activity.splashRunnable = new SplashTimerRunnable(activity);
        activity.handler.postDelayed(activity.splashRunnable, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash left before its time is up does not run the timer afterwards.
        handler.removeCallbacks(splashRunnable);
    }
}
