package com.zennolix.appsecure.app.locksystem.lockpattern.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

/**
 * This is an extended {@link AsyncTask} that encapsulates the logic of showing/hiding a different view while task is running. This is useful (for example) to show a ProgressBar while a long task is running. If the task executes under a smaller time than the display delay (500 by default if {@link #setDelayTime(int)} is not used) then the progressbar will never be shown.
 *
 * All you need is to create an anonymous class or extends this class passing the {@link android.view.View} that will act as a loading view.
 *
 */
public abstract class LoadingView<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/** The class name */
	private static final String CLASSNAME = LoadingView.class.getName();

	/** The view that will be hidden/shown when the task finishes/runs */
	private final View mView;

	/** The time to wait until the view is shown to the user. This is to avoid the view to be displayed when a short operation is taking place */
	private long mDelayTime = 500;

	/** Indicates if the task has finished or not */
	private boolean mFinished = false;

	/** The exception that might have happened during the processing of the background task */
	private Throwable mLastException;

	/***********************************************************************************************
	 * Constructor
	 **********************************************************************************************/

	/**
	 * Constructs a loading view with default values
	 *
	 * @param context The context
	 * @param view    The view that will be hidden/shown
	 */
	public LoadingView(Context context, View view) {
		super();

		mView = view;
	}

	/***********************************************************************************************
	 * Public
	 **********************************************************************************************/

	/**
	 * Defines the delay time to wait until the view is displayed
	 *
	 * @param milliseconds The time in milliseconds. Zero or negative means there is no delay.
	 * @return this :-)
	 */
	public LoadingView<Params, Progress, Result> setDelayTime(int milliseconds) {
		mDelayTime = milliseconds >= 0 ? milliseconds : 0;
		return this;
	}

	/**
	 * @return the last exception thrown while the task was running. This will be null if no exception was thrown.
	 */
	public Throwable getLastException() {
		return mLastException;
	}

	/***********************************************************************************************
	 * Protected
	 **********************************************************************************************/

	/**
	 * @return the delay time in milliseconds
	 */
	public long getDelayTime() {
		return mDelayTime;
	}

	/**
	 * To be used by subclasses to define the last exception thrown during the background task. This will be null if no exception was thrown.
	 *
	 * @param throwable The last exception thrown by the background task
	 */
	protected void setLastException(Throwable throwable) {
		mLastException = throwable;
	}

	/***********************************************************************************************
	 * Overrides from AsyncTask
	 **********************************************************************************************/

	@Override
	protected void onPreExecute() {
		new Handler().postDelayed(new DelayedVisibilityRunnable(), getDelayTime());
	}

	@Override
	protected void onPostExecute(Result result) {
		doFinish();
	}

	@Override
	protected void onCancelled() {
		doFinish();
		super.onCancelled();
	}

	/***********************************************************************************************
	 * Private
	 **********************************************************************************************/

	/**
	 * Indicates we are done processing the background task, hides the visibility of the view and
	 * updates the flag {@link #mFinished} to indicate a task finish.
	 */
	private void doFinish() {
		mFinished = true;
		mView.setVisibility(View.GONE);
	}

	/***********************************************************************************************
	 * Runnable
	 **********************************************************************************************/

	/**
	 * The runnable in charge of setting the visibility of the view. When the delay time expires this runnable is executed and sets
	 * the visibility of the view to the flag {@link View#VISIBLE} UNLESS the task has finished. This is useful to avoid showing a task
	 * that will last less than the delay time set.
	 */
	class DelayedVisibilityRunnable implements Runnable {
		@Override
		public void run() {
			if (!mFinished) {
				mView.setVisibility(View.VISIBLE);
			}
		}
	}

}
