/*
 * Handles incoming GCM messages delivered as intents on the IntentService worker thread.
 * onHandleIntent reads the "default" extra. A payload mentioning both "message" and "id" is parsed
 * as a JSON array of chat messages and passed to sendMessage; any other payload becomes a plain
 * notification through sendNotification. sendMessage either broadcasts the message to an open chat
 * screen, chosen by the static Api.inChat flag, or raises a counted inbox notification plus a
 * badge-update broadcast. Badge counts persist in SharedPreferenceManager between messages.
 */
package com.DalriNor.essolar;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.DalriNor.essolar.apifunctions.Api;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.modules.authentication.LoginActivity;
import com.DalriNor.essolar.modules.authentication.MessgeInboxActivity;
import com.DalriNor.essolar.modules.lead.HomeActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1000;
    private NotificationManager mNotificationManager;
    private String TAG;

    public GCMIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you
        // received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // A null type means the intent did not come from GCM, so nothing is done.
        if (messageType == null)
            return;

        // Only regular GCM messages are handled; other message types are ignored.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                .equals(messageType)) {
            Log.d("Extras",extras.toString());
            String payload = extras.getString("default");
            // This is a substring test, not a JSON check. A plain text payload containing both
            // words also takes this branch, fails to parse as a JSONArray and is only logged, so
            // no notification appears.
            if(payload != null && payload.contains("message") && payload.contains("id")){
                try{
                    JSONArray jsonArray = new JSONArray(payload);
                    // Only the first element is used; an empty array produces nothing.
                    if(jsonArray.length()>0){
                        JSONObject messageJson = jsonArray.getJSONObject(0);
                        // getString throws JSONException for any missing key, which drops the
                        // whole message; fromName is the only optional field and defaults to an
                        // empty string.
                        String messageid= messageJson.getString("id");
                        String fromid = messageJson.getString("from_id");
                        String toid = messageJson.getString("to_id");
                        String message = messageJson.getString("message");
                        // The value is discarded, but a missing updated_id key still aborts the
                        // message through JSONException.
                        messageJson.getString("updated_id");
                        String created = messageJson.getString("created_at");
                        String updated = messageJson.getString("updated_at");
                        String chattype = messageJson.getString("chat_type");
                        String fromName = "";
                        if(messageJson.has("fromName"))
                        fromName = messageJson.getString("fromName");

                        sendMessage(messageid, fromid, toid, message, created, updated,fromName, chattype);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // When the "default" extra is missing or empty, the "message" extra is shown instead.
                if(payload==null || payload.isEmpty())
                {
                    payload = extras.getString("message");
                }
                sendNotification(payload);
            }
        }
    }

    private void sendMessage(String messageid, String fromid, String toid, String message, String created, String updated,String fromName,String chatType){
        // While a chat screen is open, the message goes straight to it as a broadcast limited to
        // this package instead of a notification, and the badge count is left unchanged.
        if(Api.inChat){
            Intent local = new Intent();
            local.setAction("android.intent.action.RECEIVED_MESSAGE");
            local.setPackage(getPackageName());
            local.putExtra("id", messageid);
            local.putExtra("from_id",fromid);
            local.putExtra("to_id",toid);
            local.putExtra("message",message);
            local.putExtra("created_at",created);
            local.putExtra("updated_at",updated);
            local.putExtra("fromName",fromName);
            local.putExtra("chat_type",chatType);
            this.sendBroadcast(local);

        }else {

            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // The count accumulates across messages in shared preferences. Example: with a stored
            // count of 2, this message makes it 3 and the notification reads "3 new messages";
            // only a count of 1 shows the message text itself.
            int count = SharedPreferenceManager.getSharedInstance().getBadgeCount();
            count = count+1;

            SharedPreferenceManager.getSharedInstance().setBadgeCount(count);


            Intent intent = new Intent(this, MessgeInboxActivity.class);
            intent.putExtra("MESSAGE_ACTION", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Random randomNumber = new Random();
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras, so each chat notification opens the inbox with MESSAGE_ACTION 1.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(getApplication().getResources().getString(R.string.app_name));
            if (count == 1) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
            } else {

                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(count + " new messages")).setContentText(count + " new messages");
            }


            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            // Fixed id 2 replaces the previous chat notification, which is why its text summarizes
            // the count; sendNotification uses id 1, so the two kinds do not overwrite each other.
            mNotificationManager.notify(2, mBuilder.build());

            // Tells receivers in this package to refresh the badge, carrying the same fields as
            // the in-chat broadcast.
            Intent local = new Intent();
            local.setAction("android.intent.action.UPDATE_BADGE");
            local.setPackage(getPackageName());
            local.putExtra("id", messageid);
            local.putExtra("from_id", fromid);
            local.putExtra("to_id", toid);
            local.putExtra("message", message);
            local.putExtra("created_at", created);
            local.putExtra("updated_at", updated);
            local.putExtra("fromName", fromName);
            local.putExtra("chat_type", chatType);
            this.sendBroadcast(local);

        }
    }

    private void sendNotification(String msg) {
        String token = SharedPreferenceManager.getSharedInstance().getSessionToken();
        Intent intent = null;
        // A non-empty session token sends the tap to HomeActivity, otherwise to LoginActivity.
        if (!token.equalsIgnoreCase("") && token != null ) {
            intent = new Intent(this,HomeActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);

        }


        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens HomeActivity with a session, LoginActivity without, in a
        // cleared task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating this
        // one, so the target chosen above is the one the notification uses.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg)
                                .setBigContentTitle(getString(R.string.app_name)))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentText(msg);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        // Id 1 keeps only the latest general notification visible.
        mNotificationManager.notify(1, mBuilder.build());
    }

}
