/*
 * Turns each incoming SMS broadcast into a notification. onReceive reads the "pdus" extra,
 * rebuilds each SmsMessage, and passes its sender and body to notificar. Tapping the notification
 * opens MainActivity with the sender in the "numero" extra, so that screen lists only that
 * sender's messages.
 */
package com.nordeno.babi_mosso.mensajesdetextore;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            Object[] pdus = (Object[]) extras.get("pdus");
            // A multipart message arrives as several PDUs, and each one produces its own notificar
            // call.
            for (Object pdu : pdus) {
                SmsMessage smscontainer = SmsMessage.createFromPdu((byte[]) pdu);
                notificar(smscontainer.getOriginatingAddress(),smscontainer.getDisplayMessageBody(),context);
            }
        }
    }

    public void notificar(String numero, String mensaje, Context context) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.enviar)
                .setContentTitle("Mensaje de "+numero)
                .setContentText(mensaje)
                .setAutoCancel(true)
                .setTicker("Notificacion");
        Intent intentActividad = new Intent(context, MainActivity.class);
        intentActividad.putExtra("numero", numero);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the
        // "numero" extra always carries the latest sender.
        PendingIntent conIntent = PendingIntent.getActivity(context,0, intentActividad, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(conIntent);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        // The fixed id 21 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(21, mBuilder.build());
    }
}
