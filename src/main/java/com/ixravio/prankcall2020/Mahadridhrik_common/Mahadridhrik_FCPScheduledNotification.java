/*
 * Deletes the stored event whose id comes in the "id" extra. It then posts the Notification
 * carried in the intent under the "notification-id" extra, which defaults to 0.
 */
package com.ixravio.prankcall2020.Mahadridhrik_common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.common.core.db.FakeCallDbHelper;

public class Mahadridhrik_FCPScheduledNotification extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    Toast.makeText(context, "This is firing!",Toast.LENGTH_SHORT).show();
    FakeCallDbHelper helper = new FakeCallDbHelper(context,null);
    Bundle bd = intent.getExtras();
    // The event is removed from the database before the notification is shown.
    helper.deleteEvent(bd.getInt("id"));

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = intent.getParcelableExtra("notification");
    int id = intent.getIntExtra("notification-id", 0);
    // Posting with an id already on screen replaces that notification.
    notificationManager.notify(id, notification);
  }
}
