/*
 * Checks a remote service for a newer app version, offers it in an update dialog, downloads the
 * APK to a fixed file on external storage and launches the installer once the file passes version,
 * package and signature checks. startUpdate fetches the update data and hands it to
 * checkForceUpdate, which reports state 1 or 2 to the caller and then either shows MyDialog or
 * starts a silent background download. The dialog's confirm button installs an already verified
 * file or calls startDownBySystem, which goes through network checks before calling download. A
 * SharedPreferences flag "is_download" is set before a request starts and cleared when it ends,
 * and it stops overlapping downloads. Download progress drives one notification built by
 * initNotify and refreshed by updateNotify.
 */
package com.talleno.propertycloud.common.updateapp;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.talleno.lib.helper.NetUtils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.apis.AppUpdateService;
import com.talleno.propertycloud.common.updateapp.helper.HttpClientHelper;
import com.talleno.propertycloud.common.updateapp.listener.impl.UIProgressListener;
import com.talleno.propertycloud.models.request.UpdateBean;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Application update helper
 */
public class AppUpdateHelper {
	Context mContext;
	/**
	 * Directory for the downloaded APK; download creates it if missing, and the APK always lands
	 * at SDPath plus sFileName.
	 */
	public static final String SDPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/property/";
	@Inject
	AppUpdateService mAppUpdateService;
	private static final String sFileName = "property.apk";
	/**
	 * One notification id serves both progress and failure text, so each update replaces the
	 * previous one.
	 */
	static final int sNotifiId = 10000;
	/**
	 * In-memory copy of the "is_download" preference; it is re-read from preferences before each
	 * decision, so the preference is what counts.
	 */
	boolean isDowning = false;
	NotificationCompat.Builder builder;
	NotificationManager manager;
	SharedPreferences mPref;
	/**
	 * Last download type passed to download: 1 for manual, 2 for background.
	 */
	private int downState = 0;
	/**
	 * When true, an optional update found on Wi-Fi without a ready APK downloads silently instead
	 * of showing the dialog; changed through setIsbgDown.
	 */
	private boolean mIsBackgroundDown = true;
	MyDialog myDialog;
	/**
	 * True only for manual downloads; controls whether progress and failure text appear in the
	 * notification.
	 */
	boolean isShowDownUi = false;

	public AppUpdateHelper(Context context) {
		this.mContext = context;
		App.getInjectGraph().inject(this);
		// mPref must be assigned before queryIsDown runs, because that method reads and writes it.
		mPref = context.getSharedPreferences("property", Context.MODE_PRIVATE);
		// Reconciles the stored download flag with DownloadManager before the flag is read on the
		// next line, so a stale true left by an ended download is cleared.
		queryIsDown(mContext);
		isDowning = mPref.getBoolean("is_download", false);
		initNotify();

	}

	/**
	 * Get new version update from service
	 * 
	 * @param context
	 * @param onUpdateState
	 *            Callback function
	 */
	public void startUpdate(Context context,
			final OnUpdateStateListener onUpdateState) {
		// Failures and errors report state 2 to the listener; a successful call with a null
		// response reports nothing.
		mAppUpdateService.getAppUpdateInfo(4)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new BaseAction<BaseResponse<UpdateBean>>(context) {
							@Override
							public void onSuccessedCall(
									BaseResponse<UpdateBean> t) {
								if (t != null) {
									UpdateBean updateBean = t.getData();
									// Exceptions from the version check are swallowed, so the
									// listener may never be called.
									try {
										checkForceUpdate(updateBean,
												onUpdateState);
									} catch (Exception e) {
									}

								}
							}

							@Override
							public void onFailedCall(BaseResponse<UpdateBean> t) {
								super.onFailedCall(t);
								if (onUpdateState != null) {
									onUpdateState
											.OnUpdateStateLinsener(2);
								}
							}
						}, new ThrowableAction(context) {
							@Override
							public void onError(Throwable throwable) {
								super.onError(throwable);
								if (onUpdateState != null) {
									onUpdateState
											.OnUpdateStateLinsener(2);
								}
							}
						});
	}

	/**
	 * System download APK
	 * 
	 * @param updateBean
	 *            bean
	 * @param type
	 *            type：1:manual download；2：background download
	 */
	public void startDownBySystem(final UpdateBean updateBean, final int type) {
		// With no connection a toast is shown and nothing downloads; on a connected non-Wi-Fi
		// network the user must confirm before download runs; on Wi-Fi it starts directly.
		if (!NetUtils.isConnected(mContext)) {
			Toast.makeText(mContext, R.string.msg_service_error_hint,
					Toast.LENGTH_LONG).show();
			return;
		} else if (!NetUtils.isWifi(mContext)
				&& NetUtils.isConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setPositiveButton(R.string.down_continue,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							download(updateBean, type);
						}
					});
			builder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setMessage(R.string.down_title);
			builder.setTitle(R.string.down_title_tip);
			builder.show();
		} else {
			download(updateBean, type);
		}
	}

	public void unRegisterReceiver() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
	}

	/**
	 * Check new version.
	 * 
	 * @param updateBean
	 *            updateBean
	 * @param onUpdateStateListener
	 *            callback
	 */
	private void checkForceUpdate(final UpdateBean updateBean,
			OnUpdateStateListener onUpdateStateListener) {
		try {
			// Compares integer version codes: for example, installed 12 against offered 13 goes on
			// toward the dialog and state 1.
			int localVersionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			// An equal or higher local version code means no update, reported as state 2.
			if (localVersionCode >= updateBean.getVersionCode()) {
				if (onUpdateStateListener != null) {
					onUpdateStateListener
							.OnUpdateStateLinsener(2);
				}
				return;
			} else {
				String url = updateBean.getDownLoadUrl();
				// A newer version without a download URL is treated like no update.
				if (url == null || url.equals("")) {
					if (onUpdateStateListener != null) {
						onUpdateStateListener
								.OnUpdateStateLinsener(2);
					}
					return;
				}

			}
			if (onUpdateStateListener != null) {
				onUpdateStateListener
						.OnUpdateStateLinsener(1);
			}

			// Any value other than "1" makes the update optional; a null value throws, is caught
			// below, and no dialog appears.
			boolean isForceUpdate = updateBean.getForceUpgrade().equals("1");
			myDialog = new MyDialog(mContext, R.style.myDialogUpdateTheme);

			myDialog.setOnComfirmLintener(new MyDialog.ConfirmListener() {

				@Override
				public void onConfirmListener() {
					// The flag is read again at click time because a download may have started or
					// ended since the dialog opened.
					isDowning = mPref.getBoolean("is_download", false);
					File downloadFile = new File(SDPath, sFileName);
					if (isForceUpdate) {
						// keep the dialog open after the click
						try {
							Field field = myDialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(myDialog, false);
						} catch (Exception e) {
						}
						// An existing file is installed only when no download is writing it and
						// isApkWell confirms it; otherwise a manual (type 1) download replaces it.
						if (downloadFile != null
								&& downloadFile.exists()
								&& isDowning == false
								&& isApkWell(SDPath + sFileName,
										updateBean.getVersionCode())) {
							installApk(updateBean);
						} else {
							startDownBySystem(updateBean, 1);
						}
					} else {
						if (downloadFile != null
								&& downloadFile.exists()
								&& isDowning == false
								&& isApkWell(SDPath + sFileName,
										updateBean.getVersionCode())) {
							installApk(updateBean);
						} else {
							startDownBySystem(updateBean, 1);
						}
					}
				}
			});
			// Only optional updates on Wi-Fi may skip the dialog: it still shows if a verified APK
			// is already present or background download is turned off; otherwise the APK downloads
			// silently as type 2.
			if (NetUtils.isWifi(mContext) && (!isForceUpdate)) {
				File downloadFile = new File(SDPath, sFileName);
				if (downloadFile != null && downloadFile.exists()
						&& isApkWell(SDPath + sFileName, updateBean.getVersionCode())) {
					myDialog.show();
				} else if (!mIsBackgroundDown) {
					myDialog.show();
				} else {
					startDownBySystem(updateBean, 2);
				}

			} else {
				myDialog.show();
			}

			// These setters use views created in MyDialog.onCreate, which show() triggers, so they
			// run after the show calls above.
			if (isForceUpdate) {
				myDialog.setCancelable(false);
				myDialog.setCloseVisible(View.INVISIBLE);
				// Back key events are consumed so a forced update cannot be dismissed that way.
				myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false;
						}
					}
				});
			} else {
				myDialog.setCloseVisible(View.VISIBLE);
				myDialog.setOnCloseLintener(new MyDialog.CloseListener() {

					@Override
					public void onCloseListener() {
						myDialog.dismiss();
					}
				});
				myDialog.setCancelable(true);
			}
			myDialog.setContent(updateBean.getContent());
			myDialog.setVersionName(updateBean.getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * updateState: 1 when a newer version is offered, 2 otherwise
	 */
	public interface OnUpdateStateListener {
		void OnUpdateStateLinsener(int updateState);
	}

	/**
	 * Affects only the Wi-Fi optional-update path in checkForceUpdate; the default is true.
	 */
	public void setIsbgDown(boolean isBgDown) {
		this.mIsBackgroundDown = isBgDown;
	}

	/**
	 * Start download
	 * 
	 * @param updateBean
	 *            bean
	 * @param type
	 *            type：1:manual；2:background
	 */
	private void download(final UpdateBean updateBean, final int type) {
		try {
			downState = type;
			// Duplicate requests are dropped while the flag is true: a manual request gets a
			// toast, a background one returns silently.
			isDowning = mPref.getBoolean("is_download", false);
			if (isDowning && (downState == 1)) {
				Toast.makeText(mContext, R.string.update_downing,
						Toast.LENGTH_LONG).show();
				return;
			} else if (isDowning && (downState == 2)) {
				return;
			}
			File file = new File(SDPath);
			if (file != null && !file.exists()) {
				file.mkdirs();
			}
			if (type == 1) {
				isShowDownUi = true;
				Toast.makeText(mContext, R.string.update_start,
						Toast.LENGTH_SHORT).show();
			} else {
				isShowDownUi = false;
				// Background downloads are abandoned off Wi-Fi, even after the mobile-data prompt
				// in startDownBySystem was accepted.
				if (!NetUtils.isWifi(mContext)) {
					return;
				}
			}

			UIProgressListener uiProgressResponseListener = new UIProgressListener() {

				@Override
				public void onUIProgress(long bytesRead, long contentLength,
						boolean done) {
					// Progress is shown only for manual downloads while the app has its own task
					// running; otherwise any existing notification is removed.
					if (isShowDownUi && isRunningApp(mContext)) {
						updateNotify(bytesRead, contentLength);
					} else {
						if (manager != null) {
							manager.cancel(sNotifiId);
						}
					}
				}

				@Override
				public void onUIStart(long bytesRead, long contentLength,
						boolean done) {
					super.onUIStart(bytesRead, contentLength, done);
				}

				@Override
				public void onUIFinish(long bytesRead, long contentLength,
						boolean done) {
					super.onUIFinish(bytesRead, contentLength, done);

					// Installs automatically only when all bytes arrived, the app is running and
					// the download was manual; a background download waits for the user to confirm
					// in the dialog later.
					if (bytesRead == contentLength && done) {
						if (isRunningApp(mContext)) {
							if (type == 1) {
								installApk(updateBean);
							}
						}
					}
				}
			};

			String url = updateBean.getDownLoadUrl();
			Request request = new Request.Builder().url(url).build();

			// Any earlier APK is removed before the flag is persisted; commit writes
			// synchronously, so the flag is stored before the request is queued.
			File downloadFile = new File(SDPath, sFileName);
			if (downloadFile != null && downloadFile.exists()) {
				downloadFile.delete();
			}
			isDowning = true;
			SharedPreferences.Editor editPref = mPref.edit();
			editPref.putBoolean("is_download", true);
			editPref.commit();
			// The request runs asynchronously, so download returns before any bytes are written.
			HttpClientHelper
					.addProgressResponseListener(uiProgressResponseListener)
					.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							// Clears both the field and the stored flag so a later request can
							// start.
							isDowning = false;
							SharedPreferences.Editor editPref = mPref.edit();
							editPref.putBoolean("is_download", false);
							editPref.commit();
							// Runs on an OkHttp worker thread, so the toast and the notification
							// text are posted to the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, R.string.update_faile,
											Toast.LENGTH_LONG).show();
									if (builder != null) {
										builder.setContentText(mContext
												.getString(R.string.update_faile));
										if (isShowDownUi) {
											manager.notify(sNotifiId, builder.build());
										}
									}
								}
							});
						}

						@Override
						public void onResponse(Response response)
								throws IOException {

							InputStream is = null;
							byte[] buf = new byte[1024];
							int len = 0;
							FileOutputStream fos = null;
							try {
								is = response.body().byteStream();
								// An error status has no APK in its body.
								if (!response.isSuccessful()) {
									throw new IOException("HTTP " + response.code());
								}
								long total = response.body().contentLength();
								File file = new File(SDPath);
								if (!file.exists()) {
									file.mkdirs();
								}
								File downloadFile = new File(SDPath, sFileName);
								if (downloadFile != null
										&& downloadFile.exists()) {
									downloadFile.delete();
								}
								fos = new FileOutputStream(downloadFile);
								long sum = 0;
								// Copies in 1 KB chunks; total and sum are computed but not used
								// to verify the length. A failure removes the partial file and
								// is reported as a failed download.
								while ((len = is.read(buf)) != -1) {
									fos.write(buf, 0, len);
									sum += len;
								}
								fos.flush();
							} catch (Exception e) {
								// Deleting the partial file keeps isApkWell and installApk from
								// seeing a truncated APK; onFailure then shows the toast and the
								// notification text.
								new File(SDPath, sFileName).delete();
								onFailure(response.request(), new IOException(e));
							} finally {
								try {
									// The flag is cleared whether the copy succeeded or failed, so
									// a later dialog confirm can install the file.
									isDowning = false;
									SharedPreferences.Editor editPref = mPref
											.edit();
									editPref.putBoolean("is_download", false);
									editPref.commit();
									if (is != null)
										is.close();

								} catch (IOException e) {
								}
								try {
									if (fos != null)
										fos.close();
								} catch (IOException e) {
								}
							}
						}
					});
		} catch (Exception e) {
			// Errors thrown before the request is queued, such as an invalid URL rejected by
			// Request.Builder, close the update dialog and show a failure toast.
			if (myDialog != null) {
				myDialog.dismiss();
			}
			Toast.makeText(mContext, R.string.down_fail, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Install APK
	 * 
	 * @param updateBean
	 */
	private void installApk(UpdateBean updateBean) {
		try {
			File apkfile = new File(SDPath, sFileName);
			// Verifies the file again before launching the installer; FLAG_ACTIVITY_NEW_TASK lets
			// a non-activity context start it. Any exception is ignored, so nothing happens when
			// the file is missing or fails the check.
			if (apkfile.exists()
					&& isApkWell(SDPath + sFileName, updateBean.getVersionCode())) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				mContext.startActivity(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the archive's manifest and signatures without installing it; true only if its version
	 * code is at least versionCode, its package matches this app and its signatures match. For a
	 * required 13, an archive at 13 or 14 passes and one at 12 fails; any exception, including an
	 * unparsable file, gives false.
	 */
	public boolean isApkWell(String filePathStr, int versionCode) {
		boolean isWell = false;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(filePathStr,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			if (info != null) {
				Log.i("jun", "download apk version code is:" + info.versionCode);
				ApplicationInfo appInfo = info.applicationInfo;
				String packName = appInfo.packageName;
				int downloadVersionCode = info.versionCode;
				if (downloadVersionCode >= versionCode
						&& packName.equals(mContext.getPackageName())
						&& hasSameSignatures(info))
					isWell = true;
			}
		} catch (Exception e) {
		}
		return isWell;
	}

	private boolean hasSameSignatures(PackageInfo archiveInfo) {
		try {
			Signature[] installed = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			Signature[] archive = archiveInfo.signatures;
			// Matching means equal counts and the same set of signatures: installed {A} against
			// archive {A} is true, against {A, B} false; an installed app with no signatures never
			// matches.
			if (installed == null || archive == null
					|| installed.length == 0 || installed.length != archive.length) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed))
					.equals(new HashSet<Signature>(Arrays.asList(archive)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Query whether a system download is still running
	 * 
	 * @param mContext
	 * @return true while the stored download is running
	 */
	public boolean queryIsDown(Context mContext) {
		boolean isdownload = false;
		DownloadManager dManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		long downloadId = 0;
		SharedPreferences.Editor mEditor = mPref.edit();
		try {
			// The id is stored under "downloadId" with -1 meaning none; only a running download
			// keeps its entry, while pending, paused, finished or failed ones are removed from
			// DownloadManager and both preferences reset. A missing row or any exception also
			// resets them.
			downloadId = mPref.getLong("downloadId", -1);
			query.setFilterById(downloadId);
			Cursor cursor = dManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = cursor.getInt(columnIndex);
				switch (status) {
				case DownloadManager.STATUS_RUNNING:
					isdownload = true;
					mPref.edit().putBoolean("is_download", true).commit();
					break;
				case DownloadManager.STATUS_PENDING:
					isdownload = false;
					dManager.remove(downloadId);
					mEditor.putLong("downloadId", -1);
					mEditor.putBoolean("is_download", false);
					mEditor.commit();
					break;
				case DownloadManager.STATUS_PAUSED:
					isdownload = false;
					dManager.remove(downloadId);
					mEditor.putLong("downloadId", -1);
					mEditor.putBoolean("is_download", false);
					mEditor.commit();
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					isdownload = false;
					dManager.remove(downloadId);
					mEditor.putLong("downloadId", -1);
					mEditor.putBoolean("is_download", false);
					mEditor.commit();
					break;
				case DownloadManager.STATUS_FAILED:
					isdownload = false;
					dManager.remove(downloadId);
					mEditor.putLong("downloadId", -1);
					mEditor.putBoolean("is_download", false);
					mEditor.commit();
					break;
				}
			} else {
				mEditor.putLong("downloadId", -1);
				mEditor.putBoolean("is_download", false);
				mEditor.commit();
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			mEditor.putLong("downloadId", -1);
			mEditor.putBoolean("is_download", false);
			mEditor.commit();
		}
		return isdownload;
	}

	public void initNotify() {
		builder = new NotificationCompat.Builder(mContext);
		builder.setSmallIcon(R.drawable.ic_oe_app);
		builder.setContentTitle(mContext.getString(R.string.down_start));
		// Auto-cancel lets a tap on the finished notification remove it.
		builder.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void updateNotify(long downSize, long totalSize) {
		// Text switches to complete once downSize equals totalSize and is positive, and a tap then
		// opens the APK in the installer; progress is a percentage, e.g. 512 of 1024 bytes gives
		// 50.
		if ((downSize != totalSize) && (downSize > 0)) {
			builder.setContentText(mContext.getString(R.string.update_downing));
		} else if ((downSize == totalSize) && (downSize > 0)) {
			builder.setContentText(mContext.getString(R.string.down_complete));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File apkfile = new File(SDPath, sFileName);
			intent.setDataAndType(Uri.fromFile(apkfile),
					"application/vnd.android.package-archive");
			PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, 0);
			builder.setContentIntent(pi);
		}
		// If totalSize is 0 or -1 the division gives a meaningless value.
		builder.setProgress(100,
				(int) ((downSize * 1.0 / totalSize * 1.0) * 100), false);
		manager.notify(sNotifiId, builder.build());
	}

	BroadcastReceiver receiver;

	/**
	 * Looks at up to 100 tasks and returns true if any has both its top and base activity in this
	 * app's package; an empty list gives false.
	 */
	public boolean isRunningApp(Context context) {
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(context.getPackageName())
					&& info.baseActivity.getPackageName().equals(
							context.getPackageName())) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
}
