/*
 * Checks a server for a newer app version and downloads and installs it. checkUpdate() runs
 * ServiceCode, which fetches JSON from Utility.version_url into an UpdateModel. If the server's
 * version is numerically higher than the installed versionName, the update dialog is shown.
 * showDownloadDialog() opens the progress dialog and starts a background thread that streams the
 * APK to external storage, reporting progress through mHandler. When the stream ends, installApk()
 * checks the package name and signature before launching the system installer and ending this
 * process. Most state is static, so the constructor must run first to set mContext.
 */
package com.sollerix.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.sollerix.custom.DownloadDialog;
import com.sollerix.custom.UpdateManagerDialog;
import com.sollerix.net.NetConnect;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UpdateManager {

	/**
	 * Static and set by the constructor. Every static method below, including the download thread,
	 * reads it.
	 */
	private static Context mContext;
	UpdateModel updateModel;
	private static DownloadDialog downloadDialog;
	// 是否取消更新
	public static boolean cancelUpdate = false;
	/**
	 * Percentage written by the download thread and read on the handler's thread when a DOWNLOAD
	 * message arrives.
	 */
	private static float progress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				DownloadDialog.mProgress.setCurrentCount(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			default:
				break;
			}
		};
	};

	// 下载保存路径
	private static String mSavePath;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		cancelUpdate = false;
		new ServiceCode().execute();

	}

	class ServiceCode extends AsyncTask<String, String, String> {
		String result = "";

		@Override
		protected String doInBackground(String... params) {
			NetConnect netconnect = new NetConnect(mContext);
			// Without an open, available network nothing is fetched and updateModel keeps its
			// previous value, null on the first check.
			if (netconnect.isNetOpen() && netconnect.isNetAvailable()) {
				result = netconnect.sendHttp(Utility.version_url, null);
				if (result != null) {
					try {
						// The model is created before parsing. A JSON error is swallowed and
						// leaves whatever fields were set before it.
						updateModel = new UpdateModel();
						JSONObject jsonobj = new JSONObject(result);
						if (jsonobj.has("date")) {
							String date = jsonobj.getString("date");
							updateModel.setDate(date);
						}
						if (jsonobj.has("version")) {
							String versionName = jsonobj.getString("version");
							updateModel.setVersionName(versionName);
						}
						if (jsonobj.has("update")) {
							String update = jsonobj.getString("update");
							updateModel.setUpdate(update);
						}
						if (jsonobj.has("file")) {
							String file = jsonobj.getString("file");
							updateModel.setFile(file);
						}
					} catch (Exception e) {
					}
				}
			}

			// Always null. onPostExecute works from the updateModel field instead of this value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A response without a "version" key never shows the dialog.
			if (updateModel != null && updateModel.getVersionName() != null) {
				String versionName = getVersionName(mContext);
				if (compareVersion(updateModel.getVersionName(), versionName)) {
					showNoticeDialog(updateModel.getUpdate());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Compares dot-separated numeric segments from left to right and treats missing segments as 0.
	 * "1.2.10" vs "1.2.9" is true at the third segment, while "1.2" vs "1.2.0" is false. A
	 * non-numeric segment makes Integer.parseInt throw NumberFormatException.
	 */
	public boolean compareVersion(String serverVersion, String localVersion) {
		String[] serverVersions = serverVersion.split("\\.");
		String[] localVersions = localVersion.split("\\.");
		for (int i = 0; i < serverVersions.length || i < localVersions.length; i++) {
			int serverVersionInt = i < serverVersions.length ? Integer.parseInt(serverVersions[i]) : 0;
			int localVersionInt = i < localVersions.length ? Integer.parseInt(localVersions[i]) : 0;
			if (serverVersionInt > localVersionInt) {
				return true;
			} else if (serverVersionInt < localVersionInt) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns "" when the package cannot be found.
	 */
	private String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private void showNoticeDialog(String message) {
		UpdateManagerDialog updateManagerDialog = new UpdateManagerDialog(
				mContext, R.style.updateManagerDailogStyle,
				R.layout.custom_updatemanager_dialog);
		updateManagerDialog.setCanceledOnTouchOutside(false);
		updateManagerDialog.show();
	}

	/**
	 * Static entry point that uses mContext, so an UpdateManager must have been constructed first.
	 */
	public static void showDownloadDialog() {
		downloadDialog = new DownloadDialog(mContext,
				R.style.updateManagerDailogStyle,
				R.layout.custom_download_dialog);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		downloadApk();
	}

	private static class downloadApkThread extends Thread {
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// Stored statically so installApk() can rebuild the same path later.
					mSavePath = sdpath + "download";
					URL url = new URL("http://updates.example/interface/version.php?download=app2.apk");
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					// The file is named after the app_name string. installApk() relies on the same
					// name.
					File apkFile = new File(mSavePath, mContext.getResources()
							.getString(R.string.app_name));
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// read() returns -1 at the end of the stream, and clamping keeps count
						// from shrinking. After 512,000 of 1,024,000 bytes, progress is 50.
						count += Math.max(numread, 0);
						// 计算进度条位置
						progress = ((float) count / length) * 100;
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);

						// The end of the stream sends a final progress update, then
						// DOWNLOAD_FINISH, which triggers the install.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			downloadDialog.dismiss();
		}
	};

	private static void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * 安装APK文件
	 */
	private static void installApk() {
		File apkfile = new File(mSavePath, mContext.getResources().getString(
				R.string.app_name));
		// If the download never completed, nothing happens.
		if (!apkfile.exists()) {
			return;
		}
		// 安装包须与当前应用同包名、同签名
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed because mContext may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		// Ends this process right after handing the APK to the installer.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns true only if the archive parses, declares this app's package name, and has a
	 * signature array equal, element by element and in order, to the installed app's.
	 */
	private static boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// getPackageArchiveInfo returns null for a file it cannot parse as a package.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

}
