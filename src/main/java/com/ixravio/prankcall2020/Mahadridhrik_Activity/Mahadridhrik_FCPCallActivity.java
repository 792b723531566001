/*
 * Shows a simulated incoming-call screen that rings, waits for the user to slide a control to
 * answer or decline, and once answered shows a running call timer with mute, speaker and hold
 * toggles. onCreate reads the caller details from the launching intent's extras, starts a
 * ringtone, posts a notification, takes a proximity wake lock and schedules a 15 s timeout. It
 * then wires slider and button listeners as local classes that share the activity's fields.
 * Answering cancels the timeout and, 1 s later, starts DurationTicker. Declining, timing out or
 * pressing end hides the controls, cancels the notification and, after a short delay, opens the
 * home screen and finishes; onDestroy stops the sounds, the ticker and the notification.
 */
package com.ixravio.prankcall2020.Mahadridhrik_Activity;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixravio.prankcall2020.Mahadridhrik_common.Mahadridhrik_FCPSlider;
import com.ixravio.prankcall2020.R;

import app.common.core.db.FakeCallDbHelper;

public class Mahadridhrik_FCPCallActivity extends AppCompatActivity implements SensorEventListener {

    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;

    /**
     * Delay before an unanswered call is ended on its own; onCreate sets it to 15000 ms before
     * posting the timeout.
     */
    public long timeoutMillis;
    public String callerName, callerNumber, photoPath, ringtoneUriString;
    public PowerManager.WakeLock wakeLock;
    public Handler timeoutHandler = new Handler();
    public Handler durationHandler = new Handler();
    public LinearLayout dialLayout, addCallLayout, videoCallLayout, muteLayout, holdLayout, speakerLayout;

    /**
     * onCreate creates only one of ringtonePlayer and ringtone, depending on whether a ringtone
     * URI extra was given, so the other stays null; each stop call on either sits in a try/catch,
     * which absorbs the resulting NullPointerException.
     */
    public MediaPlayer ringtonePlayer;
    public TextView statusView, numberView, nameView, durationView;
    public ImageView photoView, answerButton, declineButton, dialerButton, speakerButton, endButton, muteButton,
            holdButton;
    /**
     * Flipped by the mute, speaker and hold click listeners, which only swap an icon or the status
     * text.
     */
    public boolean muted, speakerOn, onHold;
    public Runnable timeoutRunnable;
    /**
     * startTime is set when an answered call connects; each tick adds the time since then to
     * accumulatedMillis to give totalMillis.
     */
    public long startTime = 0L;
    public long elapsedMillis = 0L;
    public long accumulatedMillis = 0L;
    /**
     * The same DurationTicker instance is both posted and removed, so removeCallbacks in onDestroy
     * matches the pending post.
     */
    public Runnable durationRunnable = new DurationTicker();
    public Ringtone ringtone;
    public Uri ringtoneUri;
    public Mahadridhrik_FCPSlider callSlider;
    public Notification.Builder notificationBuilder;
    public LinearLayout buttonsLayout;
    public long totalMillis=0;

    /**
     * super is not called, so Back does not finish the activity; the home screen is opened over it
     * instead. The default-ringtone player is stopped only while the slider is still visible, that
     * is before the call is answered or ended, and a ringtone started from a URI is left as is.
     */
    @Override
    public void onBackPressed() {
        try {
            if (callSlider.getVisibility() == View.VISIBLE && (ringtonePlayer.isPlaying())) {
                ringtonePlayer.stop();
            }
        } catch (Exception e){
            new StringBuilder("e-->").append(e.toString());
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together these three flags let the screen appear over the lock screen, dismiss a
        // non-secure keyguard and wake the display, as a real incoming call does.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.mahadridhrik_fcp_call_activity);
        // The extras must be present and must hold non-null name and photo strings, since both are
        // dereferenced below; number and ringtoneuri may be absent.
        Bundle extras = getIntent().getExtras();
        callerName = extras.getString("name");
        callerNumber = extras.getString("number");
        photoPath = extras.getString("photo");
        ringtoneUriString = extras.getString("ringtoneuri");
        timeoutMillis = 15000;
        muted = false;
        speakerOn = false;
        onHold = false;
        dialLayout = (LinearLayout) findViewById(R.id.ldial);
        addCallLayout = (LinearLayout) findViewById(R.id.laddcall);
        videoCallLayout = (LinearLayout) findViewById(R.id.lvcall);
        muteLayout = (LinearLayout) findViewById(R.id.lmute);
        holdLayout = (LinearLayout) findViewById(R.id.lhold);
        speakerLayout = (LinearLayout) findViewById(R.id.lspeaker);
        statusView = (TextView) findViewById(R.id.status);
        numberView = (TextView) findViewById(R.id.number);
        nameView = (TextView) findViewById(R.id.name);
        durationView = (TextView) findViewById(R.id.duration);
        photoView = (ImageView) findViewById(R.id.image);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        Typeface buttonsFace = Typeface.createFromAsset(getAssets(), "light.ttf");
        nameView.setTypeface(buttonsFace);
        numberView.setTypeface(buttonsFace);
        durationView.setTypeface(buttonsFace);
        // Without a usable name the number is shown in the name's place
        if (callerName.equals("") || callerName.equals("unknown") || callerName.equals("Unknown")) {
            numberView.setText(callerName);
            nameView.setText(callerNumber);
        } else {
            nameView.setText(callerName);
            numberView.setText(callerNumber);
        }
        // The literal string "false" in the photo extra means no photo, so the image view is
        // removed from the layout; any other value goes to Glide as the image source.
        if (photoPath.equals("false")) {
            photoView.setVisibility(View.GONE);
        } else {
            Glide.with(this)
                    .load(photoPath)
                    .into(photoView);
        }
        FakeCallDbHelper dbHandler = new FakeCallDbHelper(this, null);
        // Bundle.getInt returns 0 when the id extra is absent; the id is used here only for the
        // helper's updateCallById.
        int currentId = extras.getInt("id");
        dbHandler.updateCallById(currentId);

        // This intent carries only name, number and photo, so an instance opened from the
        // notification gets id 0 and, lacking ringtoneuri, takes the default-ringtone path.
        Intent notificationIntent = new Intent(this, Mahadridhrik_FCPCallActivity.class);
        notificationIntent.putExtra("name", callerName);
        notificationIntent.putExtra("number", callerNumber);
        notificationIntent.putExtra("photo", photoPath);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setContentTitle("Incoming Call").setContentText("There's a call for you");
        notificationBuilder.setSmallIcon(R.drawable.call_notification);
        // With auto-cancel off, tapping the notification leaves it in place; cancelNotification
        // and onDestroy remove it by id.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notify and cancel in this class uses this one id, so the ongoing-call update later
        // replaces this notification rather than adding a second.
        notificationManager.notify(1789456, notificationBuilder.build());

        dialerButton = (ImageView) findViewById(R.id.dialer);
        speakerButton = (ImageView) findViewById(R.id.speaker);
        endButton = (ImageView) findViewById(R.id.end);
        muteButton = (ImageView) findViewById(R.id.mute);
        holdButton = (ImageView) findViewById(R.id.hold);
        // Bottom padding scaled from a 1280 px high reference screen
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // For example a 1920 px high display gives 1920 / 1280 * 36 = 54 px of bottom padding, and
        // a 1280 px display gives exactly 36.
        double scaledPadding = height / (float)1280 * 36;
        int padFromHeight = (int) Math.round(scaledPadding);
        buttonsLayout.setPadding(0,0,0, padFromHeight);
        try {
            // A given URI is played as a Ringtone; without one, a MediaPlayer plays the system
            // default ringtone.
            if (ringtoneUriString != null) {
                ringtoneUri = Uri.parse(ringtoneUriString);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
                ringtone.play();
            } else {
                ringtonePlayer = MediaPlayer.create(Mahadridhrik_FCPCallActivity.this,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                ringtonePlayer.start();
            }
        }catch (Exception e){new StringBuilder("Error-->").append(extras.toString());}
        callSlider = (Mahadridhrik_FCPSlider) findViewById(R.id.call);
        answerButton = (ImageView) findViewById(R.id.answerImage);
        declineButton = (ImageView) findViewById(R.id.declineImage);
        // Puts the thumb at 50, between the answer zone below 11 and the decline zone above 89;
        // the change listener is attached later, so this call triggers neither.
        callSlider.setProgress(50);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The proximity lock turns the display off while something covers the sensor. It is
            // taken only on API 21 and up and when the level is supported; otherwise wakeLock
            // stays null, which is why later uses check for null or catch.
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "new wakelock");
                // With reference counting off, a single release frees the lock however many times
                // it was acquired.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        }
        // Ends the call when it is not answered in time
        class TimeoutRunnable implements Runnable {
            /**
             * Stops both sound sources, then hides the answer and decline icons and disables the
             * slider so a late drag cannot answer a call already marked ended.
             */
            public void run() {
                try {
                    ringtonePlayer.stop();
                } catch (Exception e) {
                    new StringBuilder("error is ->").append(e.toString());
                }
                try {
                    ringtone.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                answerButton.setVisibility(View.GONE);
                declineButton.setVisibility(View.GONE);
                callSlider.setEnabled(false);
                callSlider.setVisibility(View.GONE);
                findViewById(R.id.loadingCircle).setVisibility(View.GONE);
                statusView.setText("Call Ended");
                cancelNotification();
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The 2 s delay keeps "Call Ended" visible before the home screen is brought up.
                Handler endCallHandler = new Handler();
                class EndCallExitRunnable implements Runnable {
                    public void run() {
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        timeoutHandler.removeCallbacks(timeoutRunnable);
                        finish();
                    }
                }
                endCallHandler.postDelayed(new EndCallExitRunnable(), 2000);
            }
        }
        timeoutRunnable = new TimeoutRunnable();
        // Every removeCallbacks for timeoutRunnable reads this field, so it must hold the same
        // Handler that posts it here.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
        class SliderTouchListener implements View.OnTouchListener {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only a press that lands on the thumb drawable shows the answer and decline
                    // icons and switches to the pressed thumb.
                    if (callSlider.getThumb().getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY())
                    ) {
                        answerButton.setVisibility(View.VISIBLE);
                        declineButton.setVisibility(View.VISIBLE);
                        callSlider.setThumb(getResources().getDrawable(R.drawable.thumb_pressed));
                        findViewById(R.id.loadingCircle).setVisibility(View.INVISIBLE);
                        try {
                            ringtone.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // On release the slider snaps back to 50 and the pressed look is undone. If
                    // the drag had already reached an end zone, onProgressChanged has acted and
                    // hidden the slider, and the value 50 matches neither of its branches.
                    if (callSlider.getProgress() != 0 || callSlider.getProgress() != 100) {
                        callSlider.setProgress(50);
                        answerButton.setVisibility(View.GONE);
                        declineButton.setVisibility(View.GONE);
                        callSlider.setThumb(getResources().getDrawable(R.drawable.thumb));
                        findViewById(R.id.loadingCircle).setVisibility(View.VISIBLE);
                        try {
                            ringtone.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning false leaves the event to the SeekBar's own touch handling, which is
                // what moves the thumb.
                return false;
            }
        }
        callSlider.setOnTouchListener(new SliderTouchListener());

        // Sliding to the low end answers the call, sliding to the high end declines it
        class CallSliderListener implements SeekBar.OnSeekBarChangeListener {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example a drag down to 5 answers and a drag up to 95 declines; anything from
                // 11 to 89 does nothing. Disabling the slider in each branch stops further drag
                // steps from changing the progress again.
                if (progress < 11) {
                    try {
                        ringtonePlayer.stop();
                    } catch (Exception e) {
                        new StringBuilder("error is ->").append(e.toString());
                    }
                    // Without this removal, the 15 s timeout would end an answered call, also
                    // during the 1 s before ConnectedCallRunnable runs.
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    callSlider.setEnabled(false);
                    declineButton.setVisibility(View.GONE);
                    answerButton.setBackgroundResource(R.drawable.thumb_pressed);
                    // The answer icon fades out over 1 s, the same span as the delay before the
                    // connected view appears.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(answerButton, "alpha", 1, 0);
                    anim.setDuration(1000);
                    anim.start();
                    callSlider.setVisibility(View.GONE);
                    class ConnectedCallRunnable implements Runnable {
                        public void run() {
                            // The timer counts from when this runnable runs, 1 s after the answer.
                            startTime = SystemClock.uptimeMillis();
                            durationHandler.postDelayed(durationRunnable, 0);
                            durationView.setVisibility(View.VISIBLE);
                            statusView.setText("Call In Progress");
                            // The same builder is reused under the same id, so the incoming-call
                            // notification turns into the ongoing one.
                            notificationBuilder.setContentTitle("Ongoing Call");
                            notificationBuilder.setContentText("You are connected to a call");
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(1789456, notificationBuilder.build());
                            answerButton.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                            // The in-call buttons slide up from 200 px below their place into
                            // position over 1 s.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(buttonsLayout, "translationY", 200, 0);
                            anim.setDuration(1000);
                            anim.start();
                        }
                    }
                    final Handler connectedCallHandler = new Handler();
                    connectedCallHandler.postDelayed(new ConnectedCallRunnable(), 1000);
                } else if (progress > 89) {
                    try {
                        ringtonePlayer.stop();
                    } catch (Exception e) {
                        new StringBuilder("error is ->").append(e.toString());
                    }
                    callSlider.setVisibility(View.GONE);
                    answerButton.setVisibility(View.GONE);
                    callSlider.setEnabled(false);
                    declineButton.setBackgroundResource(R.drawable.thumb_pressed);
                    statusView.setText("Call Ended");
                    cancelNotification();
                    Handler sliderExitHandler = new Handler();
                    class SliderExitRunnable implements Runnable {
                        public void run() {
                            if (wakeLock != null) {
                                wakeLock.release();
                            }
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            finish();
                        }
                    }
                    // The 1 s delay leaves "Call Ended" on screen before the activity is left.
                    sliderExitHandler.postDelayed(new SliderExitRunnable(), 1000);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        }
        callSlider.setOnSeekBarChangeListener(new CallSliderListener());

        class EndCallClickListener implements View.OnClickListener {
            public void onClick(View view) {
                // Hides the timer and every in-call control so that only the status text and the
                // end button remain.
                statusView.setText("Call Ended");
                durationView.setVisibility(View.GONE);
                dialerButton.setVisibility(View.GONE);
                speakerButton.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                holdButton.setVisibility(View.GONE);
                speakerLayout.setVisibility(View.GONE);
                holdLayout.setVisibility(View.GONE);
                dialLayout.setVisibility(View.GONE);
                muteLayout.setVisibility(View.GONE);
                videoCallLayout.setVisibility(View.GONE);
                addCallLayout.setVisibility(View.GONE);
                // Making the end button non-clickable keeps a second tap from scheduling a second
                // exit.
                endButton.setClickable(false);
                LinearLayout.LayoutParams endButtonLayoutParams = (LinearLayout.LayoutParams) endButton.getLayoutParams();
                // Clears the end button's margins in its current layout parameters.
                endButtonLayoutParams.setMargins(0, 0, 0, 0);
                cancelNotification();
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Handler endCallHandler = new Handler();
                class EndCallExitRunnable implements Runnable {
                    public void run() {
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        timeoutHandler.removeCallbacks(timeoutRunnable);
                        finish();
                    }
                }
                endCallHandler.postDelayed(new EndCallExitRunnable(), 2000);
            }
        }
        endButton.setOnClickListener(new EndCallClickListener());
        class MuteClickListener implements View.OnClickListener {
            public void onClick(View view) {
                // Only the icon and the flag change; no audio setting is touched.
                if (muted) {
                    muteButton.setImageResource(R.drawable.mute);
                    muted = false;
                } else {
                    muteButton.setImageResource(R.drawable.unmute);
                    muted = true;
                }
            }
        }
        muteButton.setOnClickListener(new MuteClickListener());
        class SpeakerClickListener implements View.OnClickListener {
            public void onClick(View view) {
                if (speakerOn) {
                    speakerButton.setImageResource(R.drawable.spaker);
                    speakerOn = false;
                } else {
                    speakerButton.setImageResource(R.drawable.spaker2);
                    speakerOn = true;
                }
            }
        }
        speakerButton.setOnClickListener(new SpeakerClickListener());
        class HoldClickListener implements View.OnClickListener {
            public void onClick(View view) {
                // Only the status text changes; the duration timer keeps running while on hold.
                if (onHold) {
                    statusView.setText("Call In Progress");
                    onHold = false;
                } else {
                    statusView.setText("Call On Hold");
                    onHold = true;
                }
            }
        }
        holdButton.setOnClickListener(new HoldClickListener());
        // scaleWidth(100) gives 100 px on a 720 px wide display and 150 px on a 1080 px one, so
        // the dialer button keeps its share of the width.
        dialerButton.setLayoutParams(new LinearLayout.LayoutParams((scaleWidth(100)), scaleWidth(100)));
        LinearLayout.LayoutParams speakerButtonLayoutParams = new LinearLayout.LayoutParams((scaleWidth(100)), scaleWidth(100));
        speakerButtonLayoutParams.setMargins((scaleWidth(24)), 0, 0, 0);
        LinearLayout.LayoutParams endLayoutParams = new LinearLayout.LayoutParams((scaleWidth(112)), scaleWidth(112));
        endLayoutParams.setMargins((scaleWidth(24)), 0, 0, 0);
    }

    /**
     * Stops the custom ringtone, stops and releases the default-ringtone player, and stops the
     * duration ticker and the call notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            ringtone.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ringtonePlayer.isPlaying()) {
                ringtonePlayer.stop();
            }
            ringtonePlayer.release();
        } catch (Exception e){
            new StringBuilder("e-->").append(e.toString());
        }
        // DurationTicker posts itself again on every run, so without this removal it would keep
        // updating the view after the activity is gone.
        durationHandler.removeCallbacks(durationRunnable);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1789456);
    }

    // Updates the shown call duration and posts itself again
    public class DurationTicker implements Runnable {
        public void run() {
            elapsedMillis = SystemClock.uptimeMillis() - startTime;
            totalMillis = accumulatedMillis + elapsedMillis;
            // For example totalMillis 3,725,000 gives 3725 s, then 62 min and 1 h, then 2 min and
            // 5 s after the remainders, shown as "01:02:05".
            seconds = (int) (totalMillis / 1000);
            minutes = seconds / 60;
            hours = minutes / 60;
            minutes = minutes % 60;
            seconds = seconds % 60;
            String duration = "";
            // Under an hour the format is MM:SS, otherwise HH:MM:SS; hours are not wrapped at 24.
            if (hours == 0) {
                duration = String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds);
            } else {
                duration = String.format("%02d", hours) + ":"
                        + String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds);
            }
            durationView.setText(duration);
            // A zero delay queues the next run right away, so the text refreshes on each pass
            // through the main thread's message queue.
            durationHandler.postDelayed(this, 0);
        }
    }

    /**
     * Removes the call notification by the same id that onCreate and the connected-call update use
     * to post it.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1789456);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {

    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    // Scales a size from a 720 px wide reference screen
    public int scaleWidth(int origWidth) {
        // For example on a 1080 px wide display an original width of 24 gives 1080 / 720 * 24 = 36
        // px.
        return (int) Math.round(getWindowManager().getDefaultDisplay().getWidth() / (float)720 * origWidth);
    }
}
