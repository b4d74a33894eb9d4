/*
 * AsyncTask base that shows a ProgressDialog in onPreExecute and cancels it in onPostExecute, both
 * run on the UI thread; subclasses supply doInBackground and must call super when overriding
 * either hook.
 */
package com.evvodor.inland.gamesdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class LoadingTask<Result> extends AsyncTask<Void, Void, Result> {
	private String loadingText = "";
	private Context context;
	private ProgressDialog dialog = null;
	private boolean showProgress = true;

	/**
	 * This constructor disables progress; setProgressEnable can turn it on later.
	 */
	public LoadingTask(Context context) {
		this.context = context;
		this.showProgress = false;
	}

	/**
	 * Read in onPreExecute, so it only takes effect when set before execute.
	 */
	public void setProgressEnable(boolean show) {
		this.showProgress = show;
	}

	public LoadingTask(Context context, String msg) {
		this.context = context;
		this.loadingText = msg;
	}

	@Override
	protected void onPostExecute(Result result) {
		// AsyncTask calls this only for a task that was not cancelled.
		if ((this.dialog != null) && (this.dialog.isShowing()))
			this.dialog.cancel();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		if (this.showProgress)
			this.dialog = ProgressDialog.show(this.context, "", this.loadingText);
		super.onPreExecute();
	}
}
