/*
 * Runs a WebView storefront with a five-tab bottom bar, where each tab maps to a URL path under a
 * stored base URL. onCreate does the setup: it registers the FCM token, checks Play for an update,
 * configures the WebView and its clients, loads a deep link if there is one, and registers a local
 * broadcast receiver that reapplies the WebView configuration. MainWebViewClient reports page
 * changes through the PageEventListener callbacks, which select the matching tab, hide or show the
 * bar, store the base URL and update the badge and tab label. onActivityResult shrinks and
 * re-orients camera photos before passing them to the ChromeClient upload callbacks.
 */
package kr.co.talvania.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.List;

import kr.co.talvania.R;
import kr.co.talvania.app.utils.AppSettingActivity;

import util.AppLogger;

import permission.JsResultCallback;
import permission.PermissionRequest;
import permission.PermissionUtil;

import util.DialogHelper;
import util.ShakeDetector;

import app.util.AppPrefs;
import app.util.FileDownloader;
import app.util.WebViewConfigurator;

import app.common.AppConstants;
import web.ChromeClient;

public class MainActivity extends AppCompatActivity
		implements MainWebViewClient.PageEventListener {

	/**
	 * The order fixes tab indices 0–4, which loadTab, selectTabItem and the page-type switch all
	 * share; selectTabItem indexes this array directly, so any index of 5 or more throws.
	 */
	private static int[] tabMenuIds = {
			R.id.home, R.id.my,
			R.id.delivery, R.id.cart,
			R.id.recent
	};

	BottomNavigationView bottomNavigation;
	MainWebViewClient webViewClient;
	ChromeClient chromeClient;
	WebView webView;
	String pendingUrl = "";
	/**
	 * Holds the last count from onBadgeCount so that onResume can reapply it.
	 */
	private int badgeCount = 0;

	/**
	 * Set to the activity itself in onCreate, not to the application context.
	 */
	Context appContext;


	/**
	 * 비트맵을 JPEG 파일로 저장한다
	 */
	private void saveBitmapToFile( Bitmap bitmap, String filepath ) {

		File file = new File( filepath );

		OutputStream outputStream = null;
		try {
			// The return value is ignored; if the file already exists, the FileOutputStream below
			// truncates it and the JPEG overwrites it in place.
			file.createNewFile();
			outputStream = new FileOutputStream( file );
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, outputStream );
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when compress throws; errors are only
			// printed, so callers cannot tell whether the write succeeded.
			try {
				if ( outputStream != null ) outputStream.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The query runs asynchronously and only success is handled, so a failed query shows nothing.
	 */
	private void checkForUpdate() {

		AppUpdateManager updateManager = AppUpdateManagerFactory.create( MainActivity.this );
		updateManager.getAppUpdateInfo()
				.addOnSuccessListener( this::handleUpdateInfo );
	}

	public static String extractBaseUrl( String urlString ) {
		if ( urlString == null ) return null;
		try {
			URL url = URI.create( urlString )
					.toURL();
			return url.getProtocol() + "://" + url.getAuthority();
		} catch ( Exception e ) {
			// 파싱 실패 시 null 처리 등 예외처리
			return null;
		}
	}

	private void setupWebView() {
		webView = findViewById( R.id.webView );
		webViewClient = new MainWebViewClient();
		webView.setWebViewClient( webViewClient );
		webViewClient.setListener( this );

		chromeClient = new ChromeClient();
		chromeClient.attach( webView );
		webView.setWebChromeClient( chromeClient );
		// Configuration is applied before the first loadUrl so that the initial page gets it;
		// syncCookies repeats this same call later.
		WebViewConfigurator.getInstance().configure( webView );
		// 초기 URL 로딩
		webView.loadUrl( "https://demo2.bookapp.example/common/loginMobileGateNew.do" );

		webView.setDownloadListener( new DownloadListener() {
			@Override
			public void onDownloadStart( String url, String userAgent,
			                             String contentDisposition, String mimeType,
			                             long contentLength ) {

				// The download details go onto the FileDownloader singleton before the permission
				// check, because permissionCallback receives none of them.
				FileDownloader.getInstance().url = url;
				FileDownloader.getInstance().description = userAgent;
				FileDownloader.getInstance().contentDisposition = contentDisposition;
				FileDownloader.getInstance().mimeType = mimeType;
				PermissionRequest.Builder externalStoragePermission;
				// Android 13 and later ask for the media read permissions; older versions ask for
				// external storage read and write.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
					externalStoragePermission = PermissionRequest.with( webView.getContext() ).setListener( permissionCallback )
							.setPermissions( Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO );
				} else {
					externalStoragePermission = PermissionRequest.with( webView.getContext() ).setListener( permissionCallback )
							.setPermissions( Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE );
				}
				externalStoragePermission.check();
			}
		} );
	}

	private void handleUpdateInfo( AppUpdateInfo appUpdateInfo ) {
		AppLogger.log( "MAINACTIVITY", "market version code : " + appUpdateInfo.availableVersionCode() );
		AppLogger.log( "MAINACTIVITY", "update available : " + appUpdateInfo.updateAvailability() );
		// Any other availability state is only logged.
		if ( appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ) {
			// 팝업 띄워주자
			showUpdateDialog();
		}
	}

	private void handleIntent( Intent intent, boolean isInitial ) {
		if ( intent != null ) {
			// Every non-null intent resets the stored badge count, even when it carries no link.
			AppPrefs.getInstance( getApplicationContext() )
					.setBadgeCount( 0 );
			String newUrl = intent.getStringExtra( "link" );
			if ( !TextUtils.isEmpty( newUrl ) ) {
				if ( !newUrl.startsWith( "http" ) ) {
					newUrl = "http://" + newUrl;
				}
				webView.loadUrl( newUrl );
				return;
			}

			String dataUrl = intent.getDataString();
			if ( dataUrl != null && dataUrl.startsWith( getString( R.string.scheme ) ) ) {
				Uri uri = Uri.parse( dataUrl );
				newUrl = null;
				if ( "http".equals( uri.getHost() ) || "https".equals( uri.getHost() ) ) {
					newUrl = dataUrl.replace( getString( R.string.scheme ) + "://", "" );
					if ( newUrl.contains( "http//" ) ) {
						newUrl = newUrl.replace( "http//", "http://" );
					}
					if ( newUrl.contains( "https//" ) ) {
						newUrl = newUrl.replace( "https//", "https://" );
					}
				} else if ( "openurl".equals( uri.getHost() ) ) {
					newUrl = uri.getQueryParameter( "url" );
				}
				if ( newUrl != null ) {
					webView.loadUrl( newUrl );
					return;
				}
			}
		}
		// 처리할 링크가 없으면 최초 실행 시 서버 URL 로딩
		if ( isInitial ) {
			// Reached when the intent is null or has no usable link; only the first launch falls
			// back to the server-mode URL, so onNewIntent with no link leaves the current page
			// alone.
			webView.loadUrl( AppPrefs.getInstance( appContext )
					.getServerMode() );
		}
	}

	private void updateBadge( int count ) {
		// Uses the fourth menu position; the badge color is set only on API 23+, where
		// Context.getColor exists.
		int id = bottomNavigation.getMenu()
				.getItem( 3 )
				.getItemId();
		BadgeDrawable badge = bottomNavigation.getOrCreateBadge( id );
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			badge.setBackgroundColor( getColor( R.color.badge_background ) );
		}
		badge.setNumber( count );
	}

	private void saveBaseUrl( String url ) {
		// If the URL cannot be parsed, null is stored as the base URL.
		String baseUrl = extractBaseUrl( url );
		Log.d( "MAINACTIVITY", "BASEURL::" + baseUrl );
		AppPrefs.getInstance( getApplicationContext() )
				.setBaseUrl( baseUrl );
	}

	private void selectTabItem( int index ) {
		// Index -1 marks a page that is not a tab; making the group non-checkable clears the
		// visible selection until navigationListener turns it back on.
		if ( index > -1 ) {
			bottomNavigation.getMenu()
					.setGroupCheckable( 0, true, true );
			bottomNavigation.getMenu()
					.findItem( tabMenuIds[index] )
					.setChecked( true );
		} else {
			disableTabCheckable();
		}
	}

	private void requestNotificationPermission( boolean isNotificationGranted ) {
		// When the permission is held, a consent dialog is shown. Both buttons record the current
		// time, which onCreate compares with 0 to decide whether to ask again; only the enabled
		// flag differs.
		if ( isNotificationGranted ) {
			DialogHelper.getInstance()
					.showTitledDialog( this, "푸시수신동의 안내",
							"푸시 수신 동의하시면 북앱에서 보내는 다양한 정보를 받아보실 수 있습니다.", "수신동의",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick( DialogInterface dialogInterface, int i ) {
									AppPrefs.getInstance( getApplicationContext() )
											.setPushAgreeTime( new Date() );
									AppPrefs.getInstance( getApplicationContext() )
											.setPushEnabled( true );
									// Reapplies the WebView configuration after the push
									// preference changes.
									syncCookies();
								}
							}, "수신거절", new DialogInterface.OnClickListener() {
								@Override
								public void onClick( DialogInterface dialogInterface, int i ) {
									AppPrefs.getInstance( getApplicationContext() )
											.setPushAgreeTime( new Date() );
									AppPrefs.getInstance( getApplicationContext() )
											.setPushEnabled( false );
									syncCookies();
								}
							},
							false );
		} else {
			// 13 이상만
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
				Log.d( "Notification", "is NOtification" );
				// Below Android 13 there is no branch here, and onCreate always passes true there.
				// On grant this method recurses with true to show the consent dialog; on denial it
				// only reapplies the configuration.
				PermissionRequest.with( this )
						.setPermissions( Manifest.permission.POST_NOTIFICATIONS )
						.setListener( new JsResultCallback() {
							@Override
							public void onGranted() {
								requestNotificationPermission( true );
							}

							@Override
							public void onDenied( List<String> list ) {
								Log.d( "MAINACTIVITY", "notification permission : denied" );
								syncCookies();
							}
						} )
						.check();
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, so it
	 * only hears SYNC_ACTION broadcasts sent inside the app.
	 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive( Context context, Intent intent ) {
			if ( intent.getAction()
					.equals( AppConstants.SYNC_ACTION ) ) {
				syncCookies();
			}
		}
	};
	/**
	 * On grant, control goes back to the page, which builds a request from its own fields and
	 * navigates to a custom-scheme URL. Denial leaves the download unstarted with no message.
	 */
	JsResultCallback permissionCallback = new JsResultCallback() {

		/**
		 * Android 권한 요청이 수락될 때 호출됩니다.
		 * 파일 다운로드에 필요한 JavaScript 실행
		 */
		@Override
		public void onGranted() {
			webView.evaluateJavascript( "javascript:(function(){var e={csrfToken:$('#csrfTokenGenValue').val(),requestedFile:$('#fileDir').val()+$('#fileName').val()};location.href='talvania://filedownload?param='+JSON.stringify(e);})();", null );
		}

		@Override
		public void onDenied( List<String> list ) {

		}
	};

	/**
	 * 업데이트 다이얼로그 팝업
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setMessage( R.string.app_update_message );
		builder.setNegativeButton( R.string.app_update_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				// 아니오 선택 시 처리
				AppPrefs.getInstance( getApplicationContext() )
						.setLastUpdateNo( "1.16" );
				dialog.dismiss();
			}
		} );
		builder.setPositiveButton( R.string.app_update_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				// 예 선택 시 처리
				Intent intent = new Intent( Intent.ACTION_VIEW );
				intent.setData(
						Uri.parse( "market://details?id=" + getPackageName() ) );
				startActivity( intent );
				dialog.dismiss();
			}
		} );
		// The dialog cannot be cancelled, so it only closes through a button.
		builder.setCancelable( false );

		// The update result arrives asynchronously, so the activity may already be finishing;
		// showing a dialog then would fail.
		if ( !isFinishing() ) {
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	BottomNavigationView.OnNavigationItemSelectedListener navigationListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected( MenuItem item ) {
			int itemId = item.getItemId();

			// Re-enables checkability that selectTabItem(-1) may have turned off; returning true
			// lets the tapped item show as selected. An unknown id loads nothing.
			bottomNavigation.getMenu()
					.setGroupCheckable( 0, true, true );
			switch ( itemId ) {
				case R.id.home:
					loadTab( 0 );
					break;
				case R.id.my:
					loadTab( 1 );
					break;
				case R.id.delivery:
					loadTab( 2 );
					break;
				case R.id.cart:
					loadTab( 3 );
					break;
				case R.id.recent:
					loadTab( 4 );
					break;

			}
			return true;
		}
	};

	private void disableTabCheckable() {
		bottomNavigation.getMenu()
				.setGroupCheckable( 0, false, true );
	}

	public void registerFcmToken() {
		// The token is fetched asynchronously and stored in prefs; on failure it is only logged
		// and the stored token stays as it was.
		FirebaseMessaging.getInstance()
				.setAutoInitEnabled( true );
		FirebaseInstanceId.getInstance()
				.getInstanceId()
				.addOnCompleteListener( new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete( Task<InstanceIdResult> task ) {
						if ( !task.isSuccessful() ) {
							Log.w( "MAINACTIVITY", "getInstanceId failed", task.getException() );
							return;
						}
						String newToken = task.getResult()
								.getToken();
						Log.d( "MAINACTIVITY", "FCM Token::" + newToken );
						AppPrefs.getInstance( getApplicationContext() )
								.setToken( newToken );
					}
				} );
	}

	protected void loadTab( int which ) {
		String[] tabPaths = AppConstants.TAB_PATHS;
		if ( which < tabPaths.length ) {
			String url = AppPrefs.getInstance( getApplicationContext() )
					.getBaseUrl() + tabPaths[which];
			Log.d( "MAINACTIVITY", "TAB URL::" + url );
			// 현재 페이지와 다를 경우에만 로딩
			if ( !url.equals( webViewClient.getCurrentUrl() ) ) {
				webView.loadUrl( url );
			}
		}
	}

	/**
	 * Maps an EXIF orientation to a rotate and/or mirror matrix. Normal and unrecognized values,
	 * including the 0 callers pass when the tag is missing, return the input as is. On success the
	 * source is recycled, so callers must use only the returned bitmap. On OutOfMemoryError or any
	 * other exception the original is returned unrotated.
	 */
	public Bitmap rotateBitmap( Bitmap bitmap, int orientation ) {

		try {
			Matrix matrix = new Matrix();
			switch ( orientation ) {
				case ExifInterface.ORIENTATION_NORMAL:
					return bitmap;
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					matrix.setScale( -1, 1 );
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.setRotate( 180 );
					break;
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					matrix.setRotate( 180 );
					matrix.postScale( -1, 1 );
					break;
				case ExifInterface.ORIENTATION_TRANSPOSE:
					matrix.setRotate( 90 );
					matrix.postScale( -1, 1 );
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.setRotate( 90 );
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE:
					matrix.setRotate( -90 );
					matrix.postScale( -1, 1 );
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.setRotate( -90 );
					break;
				default:
					return bitmap;
			}
			try {
				Bitmap bmRotated = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
				bitmap.recycle();
				return bmRotated;
			} catch ( OutOfMemoryError e ) {
				e.printStackTrace();
				return bitmap;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * Only reruns WebViewConfigurator.configure on the current WebView; whatever cookie work there
	 * is happens inside that call.
	 */
	public void syncCookies() {
		WebViewConfigurator.getInstance()
				.configure( webView );
	}

	@Override
	public void onBadgeCount( int count ) {
		badgeCount = count;
		updateBadge( count );
	}

	@Override
	public void onPageTypeChanged( MainWebViewClient.PageType type, String url ) {
		// The bar is hidden only on the GATE_MAIN page. A HOME page also updates the base URL, so
		// later tab loads use the host of the home page that loaded last.
		bottomNavigation.setVisibility( type == MainWebViewClient.PageType.GATE_MAIN ? View.GONE : View.VISIBLE );
		switch ( type ) {
			case HOME:
				saveBaseUrl( url );
				selectTabItem( 0 );
				break;
			case MY_STORY:
				selectTabItem( 1 );
				break;
			case DELIVERY:
				selectTabItem( 2 );
				break;
			case CART:
				selectTabItem( 3 );
				break;
			case RECENT_BOOKS:
				selectTabItem( 4 );
				break;
			default:
				selectTabItem( -1 );
		}
	}

	/**
	 * 마이스토리 오픈 이벤트 처리 — 탭 라벨 업데이트
	 */
	@Override
	public void onMyStoryOpened( String storyName ) {
		// Empty names are ignored. The name is saved to prefs so that onResume can restore the
		// label at menu position 1.
		if ( !"".equals( storyName ) ) {
			AppPrefs.getInstance( getApplicationContext() )
					.setMyStory( storyName );
			bottomNavigation.getMenu()
					.getItem( 1 )
					.setTitle( storyName );
		}
	}

	/**
	 * 파일 업로드 결과를 WebView의 uploadMessage로 전달한다
	 */
	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent intent ) {

		// Request 3002 answers the single-Uri uploadMessage and 3003 answers the Uri-array
		// uploadMessageAboveL; other request codes are ignored.
		super.onActivityResult( requestCode, resultCode, intent );
		ValueCallback<Uri> uploadMessage;
		if ( requestCode == 3002 ) {
			if ( resultCode == RESULT_OK ) {
				if ( intent != null ) {
					Log.d( "MAINACTIVITY", "intent.getData() : " + intent.getData() );
				}
				if ( chromeClient.uploadMessage == null ) {
					return;
				}
				// A result with no data means the camera wrote to cameraImageUri. The first decode
				// reads only the bounds. The sample size is the longer side divided by 1024,
				// rounded, with a minimum of 1. For 4032×3024, round(3.94)=4, giving about
				// 1008×756. For 3000×2000 it is 3, which BitmapFactory rounds down to 2.
				if ( intent == null ) {
					// 카메라 촬영 이미지를 축소·회전 후 전달
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile( chromeClient.cameraImageUri.getPath(), options );
						int imageWidth = options.outWidth;
						int imageHeight = options.outHeight;
						AppLogger.log( "MAINACTIVITY", "width : " + imageWidth );
						AppLogger.log( "MAINACTIVITY", "height : " + imageHeight );
						int inSampleSize = 1;

						if ( imageWidth > imageHeight ) {
							inSampleSize = Math.round( ( float ) imageWidth / ( float ) 1024 );
						} else {
							inSampleSize = Math.round( ( float ) imageHeight / ( float ) 1024 );
						}
						if ( inSampleSize < 1 ) {
							inSampleSize = 1;
						}
						AppLogger.log( "MAINACTIVITY", "inSampleSize : " + inSampleSize );

						options.inJustDecodeBounds = false;
						options.inSampleSize = inSampleSize;
						Bitmap selectedImage = BitmapFactory.decodeFile( chromeClient.cameraImageUri.getPath(), options );
						AppLogger.log( "MAINACTIVITY", "resized width : " + selectedImage.getWidth() );
						AppLogger.log( "MAINACTIVITY", "resized height : " + selectedImage.getHeight() );
						// Rotates by the EXIF tag and overwrites the same file, so the URI handed
						// to the page points to the reduced, upright JPEG.
						saveBitmapToFile( rotateBitmap( selectedImage, new ExifInterface( chromeClient.cameraImageUri.getPath() ).getAttributeInt( ExifInterface.TAG_ORIENTATION, 0 ) ), chromeClient.cameraImageUri.getPath() );
						chromeClient.uploadMessage.onReceiveValue( chromeClient.cameraImageUri );
					} catch ( Exception e ) {
						// On any failure the callback gets null, so the page's chooser still
						// completes, empty.
						chromeClient.uploadMessage.onReceiveValue( null );
					}
				} else {
					chromeClient.uploadMessage.onReceiveValue( intent.getData() );
				}

			} else {
				uploadMessage = chromeClient.uploadMessage;
				uploadMessage.onReceiveValue( null );
			}
			// Clearing the field marks this chooser request as answered before the next one
			// starts.
			chromeClient.uploadMessage = null;
			return;
		} else if ( requestCode != 3003 ) {
			return;
		}
		if ( resultCode == RESULT_OK ) {
			if ( chromeClient.uploadMessageAboveL == null ) {
				return;
			}
			// Camera results can come back with a null intent; an empty Intent lets a single
			// getData() check handle both cases.
			Intent intent2 = intent == null ? new Intent()
					: intent;
			if ( intent2.getData() == null ) {
				// 카메라 촬영 이미지를 축소·회전 후 전달
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile( chromeClient.cameraImageUri.getPath(), options );
					int imageWidth = options.outWidth;
					int imageHeight = options.outHeight;
					AppLogger.log( "MAINACTIVITY", "width : " + imageWidth );
					AppLogger.log( "MAINACTIVITY", "height : " + imageHeight );
					int inSampleSize = 1;

					if ( imageWidth > imageHeight ) {
						inSampleSize = Math.round( imageWidth / ( float ) 1024 );
					} else {
						inSampleSize = Math.round( imageHeight / ( float ) 1024 );
					}
					if ( inSampleSize < 1 ) {
						inSampleSize = 1;
					}
					AppLogger.log( "MAINACTIVITY", "inSampleSize : " + inSampleSize );

					options.inJustDecodeBounds = false;
					options.inSampleSize = inSampleSize;
					Bitmap selectedImage = BitmapFactory.decodeFile( chromeClient.cameraImageUri.getPath(), options );
					AppLogger.log( "MAINACTIVITY", "resized width : " + selectedImage.getWidth() );
					AppLogger.log( "MAINACTIVITY", "resized height : " + selectedImage.getHeight() );
					saveBitmapToFile( rotateBitmap( selectedImage, new ExifInterface( chromeClient.cameraImageUri.getPath() ).getAttributeInt( ExifInterface.TAG_ORIENTATION, 0 ) ), chromeClient.cameraImageUri.getPath() );
					// parseResult below builds its Uri array from the intent data; if the try
					// fails, the data stays null and the page gets null.
					intent2.setData( chromeClient.cameraImageUri );
				} catch ( Exception e ) {

				}
			}

			// FileChooserParams.parseResult exists only from API 21.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
				chromeClient.uploadMessageAboveL.onReceiveValue( FileChooserParams.parseResult( resultCode, intent2 ) );
			}
			chromeClient.uploadMessageAboveL = null;
			return;

		} else {
			// A cancelled or failed result answers whichever callback is pending with null, and
			// then clears both.
			if ( chromeClient.uploadMessageAboveL != null ) {
				chromeClient.uploadMessageAboveL.onReceiveValue( null );
				chromeClient.uploadMessageAboveL = null;
			}
			uploadMessage = chromeClient.uploadMessage;
			if ( uploadMessage == null ) {
				return;
			}
			uploadMessage.onReceiveValue( null );
		}
		chromeClient.uploadMessageAboveL = null;
		chromeClient.uploadMessage = null;
		return;
	}

	@Override
	public void onBackPressed() {
		// 백버튼 처리 - WebView 히스토리 우선
		if ( webView != null ) {
			// WebView history is used first. At the root, finishAffinity closes this task's
			// activities, and super still runs after it.
			if ( webView.canGoBack() ) {
				webView.goBack();
				return;
			}
			else {
				ActivityCompat.finishAffinity( this );
			}
		}
		super.onBackPressed();
	}

	/**
	 * 화면 방향 변경 처리
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The activity context is stored before the ShakeDetector and AppPrefs calls that use it.
		appContext = this;
		// 1) FCM 토큰 발행
		registerFcmToken();
		// The layout must be set before findViewById. setupWebView must come before handleIntent,
		// which loads into webView, so a deep link replaces the gateway page that setupWebView has
		// just started loading.
		setContentView( R.layout.activity_main );
		bottomNavigation = findViewById( R.id.tabs );
		bottomNavigation.setOnNavigationItemSelectedListener( navigationListener );
		updateBadge( 0 );
		AppLogger.log( "MAINACTIVITY", "marketCHeck" );
		// 2) 버전 체크 후 업데이트 클릭시 마켓 연결
		checkForUpdate();
		// 3) WebViewGate 연결
		setupWebView();
		// 4) Deep Link Scheme 처리
		handleIntent( getIntent(), true );
		// 5) LocalBroadcast 처리 (Cookie Sync)
		LocalBroadcastManager.getInstance( this )
				.registerReceiver( pushReceiver, new IntentFilter( AppConstants.SYNC_ACTION ) );

		// 6) 디버그 전용 기능 (ShakeDetector 등)
		if ( ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0 ) {
			ShakeDetector.getInstance( appContext )
					.start();
			ShakeDetector.getInstance( appContext )
					.addAction( "앱 세팅(호스트변경)", new ShakeDetector.ActionListener() {
						@Override
						public void onAction() {
							Intent intent = new Intent( appContext, AppSettingActivity.class );
							startActivity( intent );
						}
					} );
		}

		// 7) 푸시 허용 여부 확인
		boolean isNotificationGranted = true;
		// Android 13이상
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
			// Before Android 13 notifications need no runtime permission, so they count as
			// granted.
			isNotificationGranted = PermissionUtil.isGranted( this, Manifest.permission.POST_NOTIFICATIONS );
		}
		Log.d( "MAINACTIVITY", "isNotificationGranted :" + isNotificationGranted );
		// 동의가 없거나 시간 저장이 0일 경우 확인 받음
		if ( !isNotificationGranted || AppPrefs.getInstance( getApplicationContext() )
				.getPushAgreeTime() == 0 ) {
			// Asks when the permission is missing or no consent time has been stored yet.
			requestNotificationPermission( isNotificationGranted );
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance( this )
				.unregisterReceiver( pushReceiver );
	}

	/**
	 * 핫링크 처리 (앱 이미 실행중)
	 */
	@Override
	protected void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		// Passes false so that an intent with no link leaves the current page loaded.
		handleIntent( intent, false );
	}

	@Override
	protected void onPause() {
		super.onPause();
		// CookieSyncManager is only needed before Lollipop; from API 21 the cookie manager syncs
		// on its own.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			CookieSyncManager.getInstance()
					.stopSync();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			CookieSyncManager.getInstance()
					.startSync();
		}
		// Restores the label of menu item 1 from prefs, because a rebuilt menu does not keep the
		// title set by onMyStoryOpened.
		if ( !"".equals( AppPrefs.getInstance( getApplicationContext() )
				.getMyStory() ) ) {
			bottomNavigation.getMenu()
					.getItem( 1 )
					.setTitle( AppPrefs.getInstance( getApplicationContext() )
							.getMyStory() );
		}

		// Reapplies the cached count, since the badge is set only through updateBadge.
		updateBadge( badgeCount );
	}

}
