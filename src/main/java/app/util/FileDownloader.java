/*
 * Downloads one file and notifies the user. It POSTs a token and file name to a URL, sending the
 * WebView's cookies for that host, and saves the response under a folder in the public Downloads
 * directory. A notification then either opens the file or reports failure. Callers fill the public
 * fields and call start(context). DownloadTask reads those fields on a background thread and sets
 * downloadFile, which onPostExecute checks on the main thread to pick success or failure. All
 * state lives on one shared instance, so each task uses whatever the fields hold when it reads
 * them.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import kr.co.talvania.R;

import androidx.core.app.NotificationCompat;

public class FileDownloader {

    /**
     * Used both for the builder and for the channel created on Android O and later, so the two
     * always match.
     */
    String channelId = "filedownloadchannel";
    String channelName = "filedownloadchannel";

    private static class SingletonHolder {
        private static final FileDownloader INSTANCE = new FileDownloader();
    }

    /**
     * Request inputs set by the caller before start. url, contentDisposition and mimeType seed the
     * file-name guess, and csrfToken and requestedFile form the POST body. fileName is overwritten
     * by the task and later used as the notification title.
     */
    public String url;
    public String contentDisposition;
    public String mimeType;
    public String fileName;
    public String description;
    public String csrfToken;
    public String requestedFile;

    /**
     * downloadDir is created once and kept for later downloads. A null downloadFile after the task
     * marks failure.
     */
    File downloadDir;
    File downloadFile;
    String downloadPath;

    public static FileDownloader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Context context;

    @SuppressLint("ServiceCast")
    public void start(Context context) {
        // Kept for the notification, the FileProvider lookup and the content resolver in
        // onPostExecute.
        this.context = context;

        DownloadTask task = new DownloadTask();
        task.execute();
    }

    /**
     * Always posts under id 1, so each new notification replaces the previous one. With a null
     * intent, tapping the notification does nothing.
     */
    public void showNotification(Intent intent, boolean isSuccess) {
        PendingIntent pendingIntent = intent != null
                ? PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : null;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.channelId).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(this.fileName).setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        builder.setContentText(isSuccess ? "다운로드 완료" : "다운로드 실패");

        if (intent != null) {
            builder.setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // on Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel whose id already exists keeps that channel
            // rather than adding another.
            NotificationChannel notificationChannel = new NotificationChannel(this.channelId,
                    this.channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = builder.build();

        notificationManager.notify(1, notification);
    }

    private class DownloadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Example: "report.tar.gz" gives "gz"; a name with no dot gives "".
         */
        private String getFileExtension(String fileName) {
            int dotIndex = fileName.lastIndexOf('.');

            if (dotIndex == -1) {
                return "";
            }

            return fileName.substring(dotIndex + 1);
        }

        /**
         * Example: ("download.bin", "pdf") gives "download.pdf" and ("file", "pdf") gives
         * "file.pdf". An empty extension leaves a trailing dot, as in "download.".
         */
        private String replaceExtension(String fileName, String newExtension) {
            int dotIndex = fileName.lastIndexOf('.');

            if (dotIndex == -1) {
                return fileName + "." + newExtension;
            }

            return fileName.substring(0, dotIndex) + "." + newExtension;
        }

        protected Void doInBackground(Void... params) {
            downloadFile = null;
            downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/exampleapp";
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            // Example: a guessed "download.bin" with requestedFile "sheet.xlsx" becomes
            // "download.xlsx".
            if (fileName.endsWith("bin")) {
                fileName = replaceExtension(fileName, getFileExtension(requestedFile));
            }
            String token = csrfToken;
            String file = requestedFile;
            String downloadUrl = url;
            try {
                URL url = new URL(downloadUrl);
                StringBuffer buffer = new StringBuffer();
                // URLEncoder.encode throws on a null value, so a null token or requestedFile ends
                // in the general catch and a failure notification.
                buffer.append("csrfToken").append("=").append(URLEncoder.encode(token, "UTF-8")); // parameter 추가
                buffer.append("&");
                buffer.append("requestedFile").append("=").append(URLEncoder.encode(file, "UTF-8"));// parameter 추가
                String para = buffer.toString();
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                // Only the connect phase is bounded, at 5000 ms.
                httpConn.setConnectTimeout(5000);

                httpConn.setDoOutput(true);

                // Sends the WebView's cookies for this scheme and host, so the server sees the
                // same session as the pages loaded in the WebView.
                String cookieString = CookieManager.getInstance().getCookie(url.getProtocol() + "://" + url.getHost());
                if (cookieString != null) {
                    httpConn.setRequestProperty("Cookie", cookieString);
                }

                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setDefaultUseCaches(false);
                httpConn.setRequestMethod("POST");
                httpConn.connect();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(httpConn.getOutputStream()));
                writer.write(para);
                writer.flush();
                writer.close();

                // A Content-Disposition header with "=" replaces the guessed name. Example:
                // attachment; filename="a.pdf" splits into "attachment; filename" and "\"a.pdf\"",
                // and the quotes are stripped afterwards. A name that itself contains "=" keeps
                // only the part before that sign.
                Map<String, List<String>> mapHeaders = httpConn.getHeaderFields();
                for (String strKey : mapHeaders.keySet()) {
                    List<String> values = mapHeaders.get(strKey);
                    for (String strValue : values) {
                        if ("Content-Disposition".equalsIgnoreCase(strKey)) {
                            if ((strValue != null) && (strValue.indexOf("=") != -1)) {
                                // 이는 파일 명의 키에 해당.
                                String[] fieldName = strValue.split("=");
                                if (!TextUtils.isEmpty(fieldName[1])) {

                                    fileName = fieldName[1];
                                }

                            }
                        }
                    }
                }
                fileName = fileName.replace("\"", "");

                DataInputStream dis = new DataInputStream(httpConn.getInputStream());

                if (downloadDir == null) {
                    downloadDir = new File(downloadPath);
                }
                if (!downloadDir.exists()) {
                    downloadDir.mkdir();
                }
                File targetFile = new File(downloadDir.getAbsolutePath() + "/" + fileName);
                String dirPath = downloadDir.getCanonicalPath();
                // Rejects names whose canonical path leaves the download folder, such as
                // "../x.pdf". The IOException reaches the general catch, which clears
                // downloadFile.
                if (!targetFile.getCanonicalPath().startsWith(dirPath + File.separator)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                downloadFile = targetFile;
                // If the file already exists, createNewFile leaves it, and the stream below
                // overwrites its contents.
                downloadFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(downloadFile);


                byte[] buf = new byte[1024];
                while (true) {
                    int n = dis.read(buf);
                    // read returns -1 at end of stream, which ends the copy.
                    if (n <= 0) break;
                    fos.write(buf, 0, n);
                }
                fos.close();
                dis.close();
                httpConn.disconnect();

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                downloadFile = null;
            }

            return null;
        }

        protected void onPostExecute(Void result) {

            if (downloadFile != null && downloadFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                // From Android N on, the file is shared through a FileProvider content URI with
                // this authority; earlier versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "kr.co.talvania.app.provider", downloadFile);
                } else {
                    uri = Uri.fromFile(downloadFile);
                }
                if (uri != null) {
                    // The MIME type comes from the content resolver, so the viewer chosen matches
                    // the file it resolves to.
                    intent.setDataAndType(uri, context.getContentResolver().getType(uri));
                    showNotification(intent, true);
                }
            } else {
                showNotification(null, false);
            }
            super.onPostExecute(result);
        }
    }
}
