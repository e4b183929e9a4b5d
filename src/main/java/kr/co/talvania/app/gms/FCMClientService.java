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
import com.google.firebase.messaging.u_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import kr.co.talvania.R;
import kr.co.talvania.app.MainActivity;
import kr.co.talvania.app.MainApplication;

import r.l_2;

import app.util.AppPrefs;
import util.AppLogger;
import util.PushTokenRegistrar;

public class FCMClientService extends FirebaseMessagingService {
    @Override
    public void p(u_2 remoteMessage) {

        if (remoteMessage != null)
            if (remoteMessage.P().size() > 0) {

                showNotification(remoteMessage);
            }
    }

    /**
     * 푸쉬토큰이 갱신되면 변경된 푸쉬토큰값을 저장
     *
     * @param s 변경된 푸쉬 토큰값
     */
    @Override
    public void r(String s) {
        super.r(s);

        Log.e("Firebase", "FCMClientService : " + s);

        AppPrefs.getInstance(getApplicationContext()).setToken(s);
    }

    /**
     * 푸쉬 수신시 노티피케이션에 빌드하여 출력
     *
     * @param remoteMessage 전달받은 푸쉬 메세지
     */
    private void showNotification(u_2 remoteMessage) {
        registerPushToken();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = null;
        String message = null;

        Map<String, String> remoteMap = remoteMessage.P();

        if (remoteMap.containsKey("title")) {
            title = remoteMap.get("title");
        }

        if (remoteMap.containsKey("message")) {
            message = remoteMap.get("message");
        }

        if (title != null) {
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (message != null) {
            try {
                message = URLDecoder.decode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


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

        NotificationManager mngr;
        {
            mngr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel nc = new NotificationChannel("kyboreadingtree", "kyboreadingtree", NotificationManager.IMPORTANCE_HIGH);
                mngr.createNotificationChannel(nc);
            }
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String img1 = remoteMap.get("image");
        String url1 = remoteMap.get("link");
        Log.d("Myfirebase", "remoteMessage1 : " + img1 + ", " + url1);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        l_2.e_2 builder = new l_2.e_2(this, "kyboreadingtree")
                .u(R.mipmap.ic_launcher)
                .k(title)
                .j(message)
                .f(true)
                .v(defaultSoundUri)
                .p(Color.GREEN,300, 1000)
                .A(System.currentTimeMillis())
                .i(pendingIntent);

        if (img != null && !("").equals(img)) {
            Bitmap bitmap = downloadBitmap(img);

            if (bitmap != null) {
                builder.w(
                        new l_2.b_2().h(bitmap).i(message)
                );
            } else {
                builder.w(new l_2.c_2().g(message).h(title).i(message));
            }
        } else {
            builder.w(new l_2.c_2().g(message).h(title).i(message));
        }

        mngr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mngr.notify(0, builder.b());
    }

    private void registerPushToken() {
        PushTokenRegistrar.register(this, AppPrefs.getInstance((MainApplication) getApplication()).incrementBadgeCount());
    }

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
