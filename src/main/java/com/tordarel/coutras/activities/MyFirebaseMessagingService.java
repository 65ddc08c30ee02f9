/*
 * Receives Firebase Cloud Messaging messages and handles the two payload kinds separately. A data
 * payload schedules MyJobService through the Firebase job dispatcher. A notification payload sets
 * ALERT to true in the NOTIFALERT preferences and then posts a system notification. The tap target
 * of that notification comes from the data's click_action value, so one message can both schedule
 * the job and show a notification. sendNotification writes the intent field just before wrapping
 * it in a PendingIntent.
 */
package com.tordarel.coutras.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tordarel.coutras.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Reassigned on each sendNotification call, so between messages it holds the last chosen
     * target.
     */
    public Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From : " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Only messages with a data payload schedule work, and that work runs in MyJobService
            // rather than in this callback.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {


            // This service only ever sets the flag to true, and it does so before the notification
            // is posted.
            SharedPreferences sPNotif = getApplicationContext().getSharedPreferences("NOTIFALERT", MODE_PRIVATE);
            SharedPreferences.Editor editor = sPNotif.edit();
            editor.putBoolean("ALERT",true);
            // apply writes to disk in the background, so message handling is not blocked.
            editor.apply();

            sendNotification(remoteMessage);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }


    private void scheduleJob() {
        // A new dispatcher is built for each message and runs the job through Google Play
        // services.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
        Log.d(TAG, "hort lived task is done.");
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {

        //Intent et valeur supplementaires selon l'action cliker
        Map<String,String> data = remoteMessage.getData();
        // A missing click_action key and the literal text "null" are treated the same way: both
        // open MainActivity.
        if (data.get("click_action") != null && !data.get("click_action").equals("null")) {//on determine quel menu ouvir en cliquant
            // For example, click_action OPEN_DTL_AGENDA with id 42 opens DetailAgendaActivity with
            // the extra id set to the String "42". An unknown value such as OPEN_X falls through
            // to default and opens MainActivity.
            switch (data.get("click_action")) {
                case "OPEN_AGENDA":
                    intent = new Intent(this, AgendaActivity.class);
                    break;
                case "OPEN_ELU":
                    intent = new Intent(this, EluActivity.class);
                    break;
                case "OPEN_COMMISSIONS":
                    intent = new Intent(this, CommissionsActivity.class);
                    break;
                case "OPEN_CR":
                    intent = new Intent(this, CRActivity.class);
                    break;
                case "OPEN_ACTU":
                    intent = new Intent(this, ActualitesActivity.class);
                    break;
                case "OPEN_ANNUAIRE":
                    intent = new Intent(this, AnnuaireActivity.class);
                    break;
                case "OPEN_ALBUM":
                    intent = new Intent(this, AlbumActivity.class);
                    break;
                case "OPEN_DTL_AGENDA":
                    intent = new Intent(this, DetailAgendaActivity.class);
                    // The id is the raw String from the data map, and it is null when the message
                    // has no id key.
                    intent.putExtra("id", data.get("id"));
                    break;
                case "OPEN_AFFICHE":
                    intent = new Intent(this, AfficheActivity.class);
                    intent.putExtra("EXTRA_ID", data.get("id"));
                    intent.putExtra("EXTRA_TYPE", data.get("type"));
                    // Along with the id and type copied from the data, AfficheActivity gets a
                    // fixed position of 1 and the title Actualités.
                    intent.putExtra("EXTRA_POS", 1);
                    intent.putExtra("EXTRA_TITLE", "Actualités");
                    break;
                //autres menus à ajouter apres si besoin
                case "OPEN_MAIN":
                    intent = new Intent(this, MainActivity.class);
                    break;
                default:
                    intent = new Intent(this, MainActivity.class);
                    break;

            }
        }else{
            intent = new Intent(this, MainActivity.class);
        }

        // If the target activity is already running in the task, CLEAR_TOP closes the activities
        // above it and hands it this intent, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code comes from the message's data, so a message with other extras gets its
        // own PendingIntent and FLAG_UPDATE_CURRENT does not change those of an older notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, data.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id comes from resources; on Android 8 and later the channel is created
        // below, as a notification without one is not shown there.
        String channelId = getString(R.string.default_notification_channel_id);
        // On Android 8 and later, the channel's own sound setting applies in place of this one.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // createNotificationChannel with an id that already exists does not add a second channel,
        // so calling it for each message leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.notiftitle), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Notification notif = notificationBuilder.build();
        notif.flags |= Notification.FLAG_AUTO_CANCEL;

        // Each message gets a random id, so notifications usually stay separate. If two draws
        // match, the later notify replaces the earlier notification.
        int notificationId = new Random().nextInt(8999) + 1000; /* entre 1000 et 9998 */

        // Because the builder has setAutoCancel(true), the posted notification is removed when the
        // user taps it.
        notificationManager.notify(notificationId, notificationBuilder.build());

    }
}
