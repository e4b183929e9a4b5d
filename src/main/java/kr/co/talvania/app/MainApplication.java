/*
 * Sets up process-wide services once at startup: DebugLog with a key from resources, a null user
 * agent in AppPrefs, and Crashlytics collection switched on.
 */
package kr.co.talvania.app;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kr.co.talvania.R;

import debug.DebugLog;

import app.util.AppPrefs;

public class MainApplication
		extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.init( getString( R.string.ghostpluskey ), getApplicationContext() );
		AppPrefs.getInstance( this )
				.setUserAgent( null );
		FirebaseCrashlytics.getInstance()
				.setCrashlyticsCollectionEnabled( true );

	}
}
