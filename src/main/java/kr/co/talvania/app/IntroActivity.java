/*
 * Splash screen that gates entry to MainActivity. onCreate first asks RootChecker, and a rooted
 * device gets an alert whose confirm button closes the screen. Otherwise a VersionCheckTask is
 * posted. In the background it sends the OS name, the app version and a checksum from
 * computeSignatureHash to the server. Its onPostExecute parses the JSON reply into CheckAppBean
 * and calls goToMain only for code "00". Any other reply, or none, shows the same alert.
 */
package kr.co.talvania.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import client.ClientProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import security.RootChecker;

import kr.co.talvania.R;
import kr.co.talvania.app.model.CheckAppBean;

import http.HttpClient;

import message.NameValue;

import methods.HttpPost;

import util.StreamUtils;

import util.AppLogger;

import util.DialogHelper;

import core.HttpEntity;

import entity.UrlEncodedEntity;

import com.google.gson.Gson;

public class IntroActivity extends Activity {

	/**
	 * Set in onCreate before the task is posted, then read by the background task and by both
	 * dialogs.
	 */
	private Context context;

	private class VersionCheckTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty if any step throws, because the catch only logs the error; onPostExecute
			// then treats it as a failed check.
			String str = "";
			try {
				HttpClient client = ClientProvider.getInstance().getClient();
				HttpPost httppost = new HttpPost(
						"https://demo2.readingapp.example/common/checkApp.do");
				httppost.addHeader("Accept", "application/json");
				httppost.addHeader("Content-type", "application/x-www-form-urlencoded");
				// Throws if the package info or the SHA1 digest is unavailable, which also leaves
				// the result empty.
				String checkSum = computeSignatureHash(context);
				Log.d("Security", checkSum);
				List<NameValue> nameValuePairs = new ArrayList<NameValue>(3);
				nameValuePairs.add(new NameValue("ost", "android"));
				nameValuePairs.add(new NameValue("appVer", "1.16"));
				nameValuePairs.add(new NameValue("checkSum", checkSum));
				 HttpEntity entity = new UrlEncodedEntity(nameValuePairs);
				  entity.setContentType("application/x-www-form-urlencoded");
				httppost.setEntity(entity);
				// Turns off the Expect: 100-continue handshake, so the form body is sent together
				// with the headers.
				httppost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
				str = StreamUtils.readString(client.execute(httppost).getEntity());
				Log.d("Result String-------->", str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Gson jsonParser = new Gson();
			CheckAppBean resData = jsonParser.fromJson(result,
					CheckAppBean.class);
			Log.d("checkApp1", result);
			// Gson returns null for an empty string, so a failed request ends up in showRootAlert
			// here, not in goToMain.
			if (resData != null && !TextUtils.isEmpty(resData.code) && "00".equals(resData.code)) {
				goToMain();
			} else {
				showRootAlert();
			}
		}

	}

	/**
	 * 루팅 알림 메시지 표시 후 종료
	 */
	private void showRootAlert() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogHelper.getInstance().showSimpleDialog(context,
						getString(R.string.alert_root_message),
						getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}, false);
			}
		});
	}

	/**
	 * 1.5초 대기 후 메인화면으로 이동
	 */
	private void goToMain() {
		// Created on the main thread, where onPostExecute runs, so handleMessage also runs there
		// once the 1500 ms delay has passed.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent = new Intent(IntroActivity.this,
						MainActivity.class);
				// Passes the extras the intro screen was launched with on to MainActivity.
				intent.putExtras(getIntent());
				IntroActivity.this.startActivity(intent);
				overridePendingTransition(0, 0);
			}
		};
		handler.sendEmptyMessageDelayed(0, 1500);
	}

	/**
	 * Base64-encodes the SHA1 digest of the first signing certificate and appends the Base64 of
	 * the version string, then removes the line breaks that Base64.DEFAULT adds. A 20-byte digest
	 * gives 28 characters and the 4-byte version gives 8, so the result is 36 characters long.
	 */
	public String computeSignatureHash(Context context) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException{

        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature sig = info.signatures[0];
        
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(sig.toByteArray());
        String signatureHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        
        signatureHash += Base64.encodeToString("1.16".getBytes(),
                Base64.DEFAULT);
        signatureHash = signatureHash.replace("\n", "");
        AppLogger.log("SequrityCheck", signatureHash);
        return signatureHash;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro);

		context = IntroActivity.this;

		RootChecker rootChecker = new RootChecker(IntroActivity.this);

		// A rooted device never reaches the version check.
		if (rootChecker.isRooted()) {
			DialogHelper.getInstance().showSimpleDialog(context,
					getString(R.string.alert_root_message),
					getString(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, false);
		} else {
			Handler h = new Handler();
			// Posting starts the task on a later pass of the main looper, after onCreate has
			// returned.
			h.post(new Runnable() {
				
				@Override
				public void run() {
					VersionCheckTask task = new VersionCheckTask();
					task.execute();
				}
			});
			
		}
	}
}
