/*
 * Drives the fake-call screen under Robolectric with intents from callIntent. It checks what the
 * screen shows, the notification it posts, the receiver row it marks and the timers that end it.
 * Time is moved by hand: idleFor jumps the paused main looper, while stepUntil moves the clock in
 * 10 ms steps once the duration ticker keeps the loop busy. The @Before step registers the
 * ringtone before each activity is built, and the helpers read the shared notification manager and
 * each shadow's record of started activities.
 */
package com.ixravio.prankcall2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixravio.prankcall2020.Mahadridhrik_Activity.Mahadridhrik_FCPCallActivity;

import app.common.core.db.FakeCallDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    /**
     * The id the call screen posts its notification under; notificationTitle looks the
     * notification up by this number.
     */
    private static final int NOTIFICATION_ID = 1789456;
    private static final String RINGTONE = "content://media/internal/audio/media/1";

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Lets the custom ringtone of callIntent play: a known media file and a ring volume above 0. */
    @Before
    public void ringtoneCanPlay() {
        // MediaInfo(60000, 0) means a 60 s duration with no preparation delay, which outlasts the
        // 15 s an unanswered call rings.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /**
     * Carries the extras the call screen reads. A photo of "false" hides the picture, and id 0
     * matches no stored row because AUTOINCREMENT ids start at 1.
     */
    static Intent callIntent(String name, String number, String photo, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), Mahadridhrik_FCPCallActivity.class)
                .putExtra("name", name).putExtra("number", number).putExtra("photo", photo)
                .putExtra("ringtoneuri", RINGTONE).putExtra("id", id);
    }

    private static Mahadridhrik_FCPCallActivity start(Intent intent) {
        // setup runs create, start, resume and the first layout; the idle then runs whatever those
        // steps posted, so the assertions see a settled screen.
        Mahadridhrik_FCPCallActivity call = Robolectric.buildActivity(Mahadridhrik_FCPCallActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return call;
    }

    /**
     * Moves the clock on 10 ms at a time, running what comes due, until done; returns the time
     * taken. The duration ticker reposts itself at once, so the main loop never idles.
     */
    private static long stepUntil(BooleanSupplier done) {
        // uptimeMillis is driven by the shadow clock, so the returned span is simulated time, not
        // wall time.
        long start = SystemClock.uptimeMillis();
        // Capped at 1000 steps, which is 10 s of simulated time. The assertTrue after the loop
        // fails the test if done never turned true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // Running ten tasks per step handles whatever fell due in those 10 ms, the ticker's
            // own repost included, without waiting on an idle that would never return.
            for (int task = 0; task < 10; task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(done.getAsBoolean());
        return SystemClock.uptimeMillis() - start;
    }

    /** Robolectric's frame callbacks move the clock on a frame at a time. */
    private static void assertAbout(long millis, long taken) {
        // Accepts [millis, millis + 100). For answer's 1000 ms delay, any time from 1000 to 1099
        // ms passes, so a delay that fires early or several frames late fails.
        assertTrue(taken + " ms", taken >= millis && taken < millis + 100);
    }

    /**
     * Returns null when nothing is posted under that id, which is how the tests check that ending
     * a call cancels the notification.
     */
    private String notificationTitle() {
        Notification notification = shadowOf(notifications).getNotification(NOTIFICATION_ID);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private Mahadridhrik_FCPCallActivity answer(Mahadridhrik_FCPCallActivity call) {
        // As the other tests drive the slider, 0 is the answer end, 50 the resting middle and 100
        // the decline end. The status should switch about one second after the answer.
        call.callSlider.setProgress(0);
        assertAbout(1000, stepUntil(() -> "Call In Progress".equals(call.statusView.getText().toString())));
        return call;
    }

    private static void assertLeftForHome(Mahadridhrik_FCPCallActivity call) {
        // getNextStartedActivity consumes the start it returns, so nothing earlier in the test may
        // have read it first.
        Intent home = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(call.isFinishing());
    }

    /**
     * Inserts a bare Call row with status 0 and writes an 8 by 8 PNG to the cache dir. It then
     * starts the screen for that id and checks the caller fields, the Incoming Call notification
     * and that the row's status became 1.
     */
    @Test
    public void showsTheCallerPostsTheNotificationAndMarksTheEvent() throws Exception {
        FakeCallDbHelper helper = new FakeCallDbHelper(context, null);
        ContentValues row = new ContentValues();
        row.put("type", "Call");
        row.put("status", 0);
        int id = (int) helper.getWritableDatabase().insert("receiver", null, row);
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Mahadridhrik_FCPCallActivity call = start(callIntent("Alice", "555-0101", photo.getPath(), id));
        assertEquals("Alice", call.nameView.getText().toString());
        assertEquals("555-0101", call.numberView.getText().toString());
        assertEquals("Incoming Call", notificationTitle());
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT status FROM receiver WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        // The photo loads off the main thread, so the loop sleeps real time and idles the looper
        // for up to about 5 s (500 × 10 ms) until a drawable is set.
        for (int i = 0; i < 500 && call.photoView.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("Glide loaded the photo", call.photoView.getDrawable());

        // An unknown caller shows the number in the name's place; "false" hides the photo.
        call = start(callIntent("Unknown", "555-0102", "false", 0));
        assertEquals("555-0102", call.nameView.getText().toString());
        assertEquals("Unknown", call.numberView.getText().toString());
        assertEquals(View.GONE, call.photoView.getVisibility());
    }

    @Test
    public void answerShowsTheOngoingCallAndCountsItsDuration() {
        Mahadridhrik_FCPCallActivity call = answer(start(callIntent("Bob", "555-0103", "false", 0)));
        assertEquals("Ongoing Call", notificationTitle());
        assertEquals(View.VISIBLE, call.buttonsLayout.getVisibility());
        assertEquals(View.VISIBLE, call.durationView.getVisibility());
        // A 65 s jump after answering should read as 01:05 (one minute, five seconds) within
        // stepUntil's 10 s limit.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        stepUntil(() -> "01:05".equals(call.durationView.getText().toString()));
    }

    /**
     * Progress 100 declines at once. Idling 999 ms and then 1 ms pins the exit to exactly one
     * second, neither early nor late.
     */
    @Test
    public void declineEndsTheCallAndLeavesOneSecondLater() {
        Mahadridhrik_FCPCallActivity call = start(callIntent("Bob", "555-0103", "false", 0));
        call.callSlider.setProgress(100);
        assertEquals("Call Ended", call.statusView.getText().toString());
        assertNull(notificationTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertLeftForHome(call);
    }

    /**
     * Pins the ring timeout to within 100 ms: still ringing at 14.9 s, and ended at 15 s with the
     * ringtone stopped and the notification gone. The exit follows 2 s later: the screen is still
     * open at 16.9 s and has gone home at 17 s.
     */
    @Test
    public void unansweredCallEndsAfterFifteenSeconds() {
        Mahadridhrik_FCPCallActivity call = start(callIntent("Bob", "555-0103", "false", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertFalse("Call Ended".equals(call.statusView.getText().toString()));
        assertTrue(call.ringtone.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Call Ended", call.statusView.getText().toString());
        assertFalse("the custom ringtone stops", call.ringtone.isPlaying());
        assertNull(notificationTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertLeftForHome(call);
    }

    @Test
    public void destroyingTheRingingScreenStopsTheRingtone() {
        // Keeping the controller lets destroy run onDestroy while the ringtone still plays, with
        // no answer or timeout having stopped it first.
        ActivityController<Mahadridhrik_FCPCallActivity> controller =
                Robolectric.buildActivity(Mahadridhrik_FCPCallActivity.class, callIntent("Bob", "555-0103", "false", 0)).setup();
        assertTrue(controller.get().ringtone.isPlaying());
        controller.destroy();
        assertFalse(controller.get().ringtone.isPlaying());
    }

    @Test
    public void endButtonEndsAnAnsweredCall() {
        Mahadridhrik_FCPCallActivity call = answer(start(callIntent("Bob", "555-0103", "false", 0)));
        call.endButton.performClick();
        assertEquals("Call Ended", call.statusView.getText().toString());
        assertEquals(View.GONE, call.durationView.getVisibility());
        assertEquals(View.GONE, call.muteLayout.getVisibility());
        assertNull(notificationTitle());
        assertAbout(2000, stepUntil(call::isFinishing));
        assertLeftForHome(call);
    }

    @Test
    public void muteSpeakerAndHoldToggleBackAndForth() {
        // No answer is needed for these buttons. Each pair of clicks checks the toggle both ways,
        // and drawables are compared by the resource id the shadow recorded for them.
        Mahadridhrik_FCPCallActivity call = start(callIntent("Bob", "555-0103", "false", 0));
        call.muteButton.performClick();
        assertEquals(R.drawable.unmute, shadowOf(call.muteButton.getDrawable()).getCreatedFromResId());
        call.muteButton.performClick();
        assertEquals(R.drawable.mute, shadowOf(call.muteButton.getDrawable()).getCreatedFromResId());
        call.speakerButton.performClick();
        assertEquals(R.drawable.spaker2, shadowOf(call.speakerButton.getDrawable()).getCreatedFromResId());
        call.speakerButton.performClick();
        assertEquals(R.drawable.spaker, shadowOf(call.speakerButton.getDrawable()).getCreatedFromResId());
        call.holdButton.performClick();
        assertEquals("Call On Hold", call.statusView.getText().toString());
        call.holdButton.performClick();
        assertEquals("Call In Progress", call.statusView.getText().toString());
    }

    @Test
    public void backGoesHomeAndTheCallGoesOn() {
        Mahadridhrik_FCPCallActivity call = start(callIntent("Bob", "555-0103", "false", 0));
        // Back sends the user home but keeps the screen alive: the Incoming Call notification
        // stays, and the 15 s timeout still ends the call.
        call.onBackPressed();
        Intent home = shadowOf(call).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(call.isFinishing());
        assertEquals("Incoming Call", notificationTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Call Ended", call.statusView.getText().toString());
    }

    @Test
    public void sliderMovesOnlyWhenThePressStartsOnTheThumb() {
        // Positions are taken in window space because the touches go through the decor view, which
        // dispatches them down to the slider.
        Mahadridhrik_FCPCallActivity call = start(callIntent("Bob", "555-0103", "false", 0));
        View root = call.getWindow().getDecorView();
        int[] at = new int[2];
        call.callSlider.getLocationInWindow(at);
        Rect thumb = call.callSlider.getThumb().getBounds();
        // y is the thumb's vertical centre, so only x decides whether a press lands on the thumb.
        int y = at[1] + thumb.centerY();

        // Off the thumb: ignored, the drag does not move it.
        touch(root, MotionEvent.ACTION_DOWN, at[0] + call.callSlider.getWidth() - 2, y);
        touch(root, MotionEvent.ACTION_MOVE, at[0] + thumb.centerX() - 40, y);
        // A press 2 px from the right edge lies well away from the centred thumb, so progress
        // stays at 50 and the answer hint stays hidden.
        assertEquals(50, call.callSlider.getProgress());
        assertEquals(View.GONE, call.answerButton.getVisibility());
        // The UP ends the first gesture, so the next DOWN starts a fresh one.
        touch(root, MotionEvent.ACTION_UP, at[0] + thumb.centerX() - 40, y);

        // On the thumb: the hints show and the thumb follows the drag.
        touch(root, MotionEvent.ACTION_DOWN, at[0] + thumb.centerX(), y);
        assertEquals(View.VISIBLE, call.answerButton.getVisibility());
        touch(root, MotionEvent.ACTION_MOVE, at[0] + thumb.centerX() - 40, y);
        // Dragging 40 px left of the thumb's centre moves towards the answer end and lowers the
        // progress.
        assertTrue(call.callSlider.getProgress() < 50);
    }

    private static void touch(View root, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }
}
