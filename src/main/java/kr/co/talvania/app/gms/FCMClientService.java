/*
 * Receives Firebase Cloud Messaging pushes and turns data messages into one system notification.
 * onMessageReceived passes only messages with a non-empty data map to showNotification.
 * showNotification bumps the stored badge count and the launcher badge, URL-decodes the title and
 * message, and copies them, with any image and link, into the extras of an intent for
 * MainActivity. It then posts the notification, with a big picture when the image downloads.
 * onNewToken stores each refreshed push token in AppPrefs.
 */
package kr.co.talvania.app.gms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import kr.co.talvania.R;
import kr.co.talvania.app.MainActivity;

import androidx.core.app.NotificationCompat;

import app.util.AppPrefs;
import util.AppLogger;
import me.leolin.shortcutbadger.ShortcutBadger;

public class FCMClientService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages with an empty data map, such as notification-only pushes, are ignored here.
        if (remoteMessage != null)
            if (remoteMessage.getData().size() > 0) {

                showNotification(remoteMessage);
            }
    }

    /**
     * 푸쉬토큰이 갱신되면 변경된 푸쉬토큰값을 저장
     *
     * @param token 변경된 푸쉬 토큰값
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.e("Firebase", "FCMClientService : " + token);

        AppPrefs.getInstance(getApplicationContext()).setToken(token);
    }

    /**
     * 푸쉬 수신시 노티피케이션에 빌드하여 출력
     *
     * @param remoteMessage 전달받은 푸쉬 메세지
     */
    private void showNotification(RemoteMessage remoteMessage) {
        // The badge goes up once per data message, before the notification is built.
        incrementAppBadge();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities that sit above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = null;
        String message = null;

        Map<String, String> remoteMap = remoteMessage.getData();

        if (remoteMap.containsKey("title")) {
            title = remoteMap.get("title");
        }

        if (remoteMap.containsKey("message")) {
            message = remoteMap.get("message");
        }

        // Values arrive percent-encoded: Hello%20World or Hello+World both become Hello World. A
        // malformed % sequence throws, is caught, and leaves the raw text in place.
        if (title != null) {
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (message != null) {
            try {
                message = URLDecoder.decode(message, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }


        // title and message are always put in the extras, even when null; image and link are added
        // only when present.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);

        String img = null;
        String link = null;


        if (remoteMap.containsKey("image")) {
            img = remoteMap.get("image");
        }

        if (remoteMap.containsKey("link")) {
            link = remoteMap.get("link");
        }


        if (img != null) {
            bundle.putString("image", img);
        }

        if (link != null) {
            bundle.putString("link", link);
        }

        AppLogger.debug("FCM Service", "link::" + link);

        intent.putExtras(bundle);

        NotificationManager mngr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from Android O onward. Creating one with an existing id leaves
        // that channel unchanged, so running this on every message is harmless.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc = new NotificationChannel("kyboreadingtree", "kyboreadingtree", NotificationManager.IMPORTANCE_HIGH);
            mngr.createNotificationChannel(nc);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent whose extras are replaced by the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Log.d("Myfirebase", "remoteMessage1 : " + img + ", " + link);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "kyboreadingtree")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLights(Color.GREEN,300, 1000)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        // The big picture is used only when a non-empty image URL downloads and decodes; otherwise
        // the expanded view shows the full message text.
        if (img != null && !"".equals(img)) {
            // The download runs on the calling thread, so posting the notification waits for the
            // image.
            Bitmap bitmap = downloadBitmap(img);

            if (bitmap != null) {
                builder.setStyle(
                        new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message)
                );
            } else {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title).setSummaryText(message));
            }
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title).setSummaryText(message));
        }

        // The fixed id 0 makes each push replace the previous notification instead of stacking.
        mngr.notify(0, builder.build());
    }

    private void incrementAppBadge() {
        // incrementBadgeCount's return value is applied as the launcher icon badge.
        ShortcutBadger.applyCount(this, AppPrefs.getInstance(getApplication()).incrementBadgeCount());
    }

    /**
     * Returns the decoded image, or null on any I/O failure or when the stream cannot be decoded;
     * the connection is disconnected in finally once opened.
     */
    public Bitmap downloadBitmap(String imgUrl) {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(imgUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            return BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException eio) {
            eio.printStackTrace();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
