/*
 * For each broadcast it receives, reads every row of the receiver table into ScheduledEvent
 * objects and closes the database. For each event of type "Call", it arms an exact wake-up alarm.
 * The alarm broadcasts to Mahadridhrik_FCPCallReceiver with the caller's name, number, photo and
 * id. Alarm times come from the stored dateTime text.
 */
package com.ixravio.prankcall2020.Mahadridhrik_common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.common.core.db.FakeCallDbHelper;
import app.common.core.db.ScheduledEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Mahadridhrik_FCPBootReceiver extends BroadcastReceiver {

    /**
     * Holds the most recently parsed time and is overwritten for each event.
     */
    public Date date;
    @Override
    public void onReceive(Context context, Intent intent) {

        FakeCallDbHelper callDBHelper = new FakeCallDbHelper(context,null);


        ArrayList<ScheduledEvent> callList = new ArrayList<ScheduledEvent>();
        SQLiteDatabase db = callDBHelper.getWritableDatabase();
        // Columns are read by position, so the table's column order must be id, type, title,
        // content, detail, status, name, number, photo, dateTime.
        Cursor c = db.rawQuery("SELECT * FROM receiver", null);

        c.moveToFirst();
        // Loop through the table rows
        if (c.moveToFirst()){
            do {

                ScheduledEvent scheduledEvent = new ScheduledEvent();

                scheduledEvent.id = c.getInt(0);
                scheduledEvent.type=c.getString(1);
                scheduledEvent.title=c.getString(2);
                scheduledEvent.content = c.getString(3);
                scheduledEvent.detail = c.getString(4);
                scheduledEvent.status= c.getInt(5);
                scheduledEvent.name = c.getString(6);
                scheduledEvent.number = c.getString(7);
                scheduledEvent.photo = c.getString(8);
                scheduledEvent.dateTime = c.getString(9);
                callList.add(scheduledEvent);

            } while(c.moveToNext());
        }
        c.close();
        // All rows are copied into the list first, so the cursor and database are closed before
        // any alarm work.
        db.close();


        for (int i = 0; i < callList.size(); i++) {

            ScheduledEvent scheduledEvent = callList.get(i);
            // The comparison is case-sensitive, so events of any other type, including "call", are
            // not scheduled.
            if(scheduledEvent.type.equals("Call")) {

                Intent callintent = new Intent(context, Mahadridhrik_FCPCallReceiver.class);
                callintent.putExtra("name", scheduledEvent.name);
                callintent.putExtra("number", scheduledEvent.number);
                callintent.putExtra("photo", scheduledEvent.photo);
                callintent.putExtra("id", scheduledEvent.id);
                // The event's id is the request code, so each event keeps a PendingIntent and an
                // alarm of its own.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, scheduledEvent.id, callintent, PendingIntent.FLAG_UPDATE_CURRENT);


                // Expects hours, minutes, day, abbreviated month name and four-digit year
                // separated by spaces. It parses in the device's default locale and time zone.
                SimpleDateFormat format = new SimpleDateFormat("HH mm dd MMM yyyy");
                try {
                    date = format.parse(scheduledEvent.dateTime);
                } catch (ParseException e) {
                    // skip entries whose time cannot be parsed
                    continue;
                }

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // A trigger time already in the past makes the alarm fire immediately.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            }

        }
    }
}
