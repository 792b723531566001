/*
 * When an alarm broadcast arrives, shows the "date" extra in a toast and opens
 * Mahadridhrik_FCPCallActivity. It forwards the name, number, photo, ringtone URI and id extras,
 * plus a fixed "dif" marker.
 */
package com.ixravio.prankcall2020.Mahadridhrik_common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixravio.prankcall2020.Mahadridhrik_Activity.Mahadridhrik_FCPCallActivity;

public class Mahadridhrik_FCPCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Toast.makeText(context, bundle.getString("date"), Toast.LENGTH_LONG).show();
        Intent callintent = new Intent(context, Mahadridhrik_FCPCallActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
        // context, not from an activity.
        callintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        callintent.putExtra("name", bundle.getString("name"));
        callintent.putExtra("number", bundle.getString("number"));
        callintent.putExtra("photo", bundle.getString("photo"));
        callintent.putExtra("ringtoneuri", bundle.getString("ringtoneuri"));
        // Forwards 0 when the incoming intent has no "id" extra.
        callintent.putExtra("id", bundle.getInt("id"));
        callintent.putExtra("dif", "dif");
        context.startActivity(callintent);
    }
}
