/*
 * startCheckAndUpgrade fetches the installed and latest versions off the main thread and compares
 * their numbers; only a strictly greater latest version opens the notice dialog. Confirming it
 * starts showDownloadDialog, which streams the apk into the app's external files directory while a
 * progress bar updates. On success installApk opens the file with an ACTION_VIEW intent. myVersion
 * is set in doInBackground and read in onPostExecute, which runs after it.
 */
package com.ralberio.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ralberio.R;
import com.ralberio.bean.VersionInfo;
import com.ralberio.data.BaseDataBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks CheckVersion for a newer version; on the user's consent downloads its apk
 * with a progress dialog and hands it to the package installer.
 */
public class UpgradeManager {
	private Context mContext;
	private VersionInfo myVersion;

	public UpgradeManager(Context context) {
		mContext = context;
	}

	/** @param showUpToDate also tell the user when there is no newer version */
	public void startCheckAndUpgrade(final boolean showUpToDate) {
		new AsyncTask<Void, Void, VersionInfo>() {
			@Override
			protected VersionInfo doInBackground(Void... params) {
				myVersion = BaseDataBackend.getMyVersion(mContext);
				return BaseDataBackend.getLatestVersion(String.valueOf(myVersion.getVersion()));
			}

			@Override
			protected void onPostExecute(VersionInfo latest) {
				// A null result takes the else branch, the same as an equal or lower version.
				if (latest != null && latest.getVersion() > myVersion.getVersion())
					showNoticeDialog(latest);
				else if (showUpToDate)
					DialogTools.showToastTextInfo(mContext, "当前已是最新版本");
			}
		}.execute();
	}

	private void showNoticeDialog(final VersionInfo latest) {
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + latest.getVersionName())
				.setMessage(latest.getDesc())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(latest);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void showDownloadDialog(VersionInfo latest) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_progress, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		// The file name carries the version name, e.g. version name 2.1 gives ralberio-2.1.apk.
		final File apkFile = new File(mContext.getExternalFilesDir(null), "ralberio-" + latest.getVersionName() + ".apk");
		new AsyncTask<String, Integer, Boolean>() {
			private AlertDialog dialog;

			@Override
			protected void onPreExecute() {
				// Back and outside touches cannot dismiss this dialog. The cancel button asks the
				// task to stop, and AlertDialog buttons close the dialog themselves.
				dialog = new AlertDialog.Builder(mContext).setTitle("正在下载新版本").setView(view).setCancelable(false)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// cancel(false) does not interrupt the thread. The read loop
								// checks isCancelled between chunks, and onCancelled then runs
								// instead of onPostExecute.
								cancel(false);
							}
						}).show();
			}

			@Override
			protected Boolean doInBackground(String... urls) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
					// This is -1 when the server sends no length; no progress is published then.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(apkFile);
						byte[] buf = new byte[8192];
						int count = 0;
						int n;
						while (!isCancelled() && (n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							count += n;
							// Percent uses long math, e.g. 3000000 of 6000000 bytes gives
							// 300000000 / 6000000 = 50.
							if (length > 0)
								publishProgress((int) (count * 100L / length));
						}
					} finally {
						if (out != null)
							out.close();
						in.close();
						conn.disconnect();
					}
					return !isCancelled();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressBar.setProgress(values[0]);
			}

			@Override
			protected void onCancelled(Boolean result) {
				// A cancelled download leaves a partial file, which is removed here.
				apkFile.delete();
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				dialog.dismiss();
				if (ok)
					installApk(apkFile);
				else
					DialogTools.showToastTextInfo(mContext, "新版本下载失败");
			}
		}.execute(latest.getUrl());
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type makes the package installer handle the file.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
