/*
 * Sends real broadcasts to the app's receivers. The boot receiver reads the receiver table and
 * sets one exact RTC_WAKEUP alarm per Call row with a readable time; the call receiver starts the
 * call screen; the scheduled-notification receiver posts a notification and deletes its row. Rows
 * are written through FakeCallDbHelper in the app's stored time form. Alarms are checked through
 * the shadow AlarmManager and the intents saved in their pending intents.
 */
package com.ixravio.prankcall2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.ixravio.prankcall2020.Mahadridhrik_Activity.Mahadridhrik_FCPCallActivity;
import com.ixravio.prankcall2020.Mahadridhrik_common.Mahadridhrik_FCPCallReceiver;
import com.ixravio.prankcall2020.Mahadridhrik_common.Mahadridhrik_FCPScheduledNotification;

import app.common.core.db.FakeCallDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final FakeCallDbHelper helper = new FakeCallDbHelper(context, null);
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    /**
     * Fills every column the boot receiver reads, derives the number from the name, and returns
     * the rowid as the event id.
     */
    private int insert(String type, String name, String dateTime) {
        ContentValues row = new ContentValues();
        row.put("type", type);
        row.put("status", 0);
        row.put("name", name);
        row.put("number", name + "-number");
        row.put("photo", "false");
        row.put("datetime", dateTime);
        return (int) helper.getWritableDatabase().insert("receiver", null, row);
    }

    /** A time in the app's stored form, minutes ahead, to the minute. */
    private static Date inMinutes(int minutes) throws Exception {
        // Formatting and then parsing drops the seconds and milliseconds, so the result equals
        // what the receiver gets when it parses the stored string. For example, 10:17:43.512
        // becomes 10:17:00.000.
        SimpleDateFormat format = new SimpleDateFormat("HH mm dd MMM yyyy");
        return format.parse(format.format(new Date(System.currentTimeMillis() + minutes * 60000L)));
    }

    private static String stored(Date date) {
        return new SimpleDateFormat("HH mm dd MMM yyyy").format(date);
    }

    private List<ScheduledAlarm> bootAndGetAlarms() {
        // The broadcast reaches every receiver registered for BOOT_COMPLETED, and idle runs their
        // onReceive before the alarms are read.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(alarms).getScheduledAlarms();
    }

    @Test
    public void bootRearmsEachStoredCall() throws Exception {
        Date first = inMinutes(10);
        Date second = inMinutes(20);
        int firstId = insert("Call", "Ann", stored(first));
        int secondId = insert("Call", "Ben", stored(second));

        List<ScheduledAlarm> scheduled = bootAndGetAlarms();
        assertEquals(2, scheduled.size());
        // The test does not rely on alarm order: each alarm is matched to its row by trigger time,
        // and its extras must come from that same row.
        for (ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // A window length of 0 marks an exact alarm rather than an inexact window.
            assertEquals(0, alarm.getWindowLengthMs());
            Intent call = shadowOf(alarm.operation).getSavedIntent();
            boolean isFirst = alarm.getTriggerAtMs() == first.getTime();
            assertTrue(isFirst || alarm.getTriggerAtMs() == second.getTime());
            assertEquals(isFirst ? "Ann" : "Ben", call.getStringExtra("name"));
            assertEquals(isFirst ? "Ann-number" : "Ben-number", call.getStringExtra("number"));
            assertEquals("false", call.getStringExtra("photo"));
            // The id extra is the rowid, the same id the call screen later marks as called.
            assertEquals(isFirst ? firstId : secondId, call.getIntExtra("id", -1));
        }
    }

    @Test
    public void bootSkipsOtherTypesAndUnreadableTimes() throws Exception {
        // Only the Call row with a time that parses gets an alarm. The Notification row is skipped
        // by type, and the free-text time fails to parse without stopping the loop before the next
        // row.
        Date time = inMinutes(10);
        insert("Notification", "Cat", stored(time));
        insert("Call", "Dan", "tomorrow at noon");
        insert("Call", "Eve", stored(time));

        List<ScheduledAlarm> scheduled = bootAndGetAlarms();
        assertEquals(1, scheduled.size());
        assertEquals("Eve", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("name"));
    }

    @Test
    public void alarmRingsTheCallScreen() {
        // Sent straight to the call receiver by explicit component, with the extras an armed alarm
        // would carry plus a date string.
        Intent alarm = new Intent(context, Mahadridhrik_FCPCallReceiver.class)
                .putExtra("name", "Fay").putExtra("number", "555-0199").putExtra("photo", "false")
                .putExtra("ringtoneuri", "content://media/internal/audio/media/2").putExtra("id", 7)
                .putExtra("date", "Mon 10:30");
        context.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // The date extra is toasted as it is, and the other extras are passed on unchanged to the
        // call screen.
        assertEquals("Mon 10:30", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(Mahadridhrik_FCPCallActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver starts an activity from a context
        // that is not an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("555-0199", started.getStringExtra("number"));
        assertEquals("content://media/internal/audio/media/2", started.getStringExtra("ringtoneuri"));
        assertEquals(7, started.getIntExtra("id", 0));
        // Building the screen from the forwarded intent shows that those extras alone are enough
        // to fill it.
        Mahadridhrik_FCPCallActivity call = Robolectric.buildActivity(Mahadridhrik_FCPCallActivity.class, started)
                .setup().get();
        assertEquals("Fay", call.nameView.getText().toString());
        assertEquals("555-0199", call.numberView.getText().toString());
    }

    @Test
    public void scheduledNotificationIsPostedAndItsEventDeleted() {
        // Both rows share the same type and time. Only the id sent in the broadcast may be
        // deleted, which proves the deletion goes by id.
        int id = insert("Notification", "Gus", "08 00 01 Jan 2030");
        int kept = insert("Notification", "Hal", "08 00 01 Jan 2030");
        Notification notification = new Notification.Builder(context).setContentTitle("Reminder")
                .setSmallIcon(R.drawable.call_notification).build();
        // notification-id 42 is the id the notification is posted under, and it is separate from
        // the row id.
        context.sendBroadcast(new Intent(context, Mahadridhrik_FCPScheduledNotification.class)
                .putExtra("id", id).putExtra("notification", notification).putExtra("notification-id", 42));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Reminder", shadowOf(notifications).getNotification(42).extras.getString(Notification.EXTRA_TITLE));
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT id FROM receiver", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(kept, c.getInt(0));
            assertFalse(c.moveToNext());
        }
    }
}
