/*
 * A progress dialog that can close itself after a delay. When a nonzero timeout is set, each start
 * schedules a one-shot Timer task, which posts a message to a Handler so the listener and the
 * dismiss run on the thread that built the dialog rather than the timer thread. Stopping the
 * dialog cancels the pending task, so a dialog closed before the delay never calls the listener.
 * The timeout and listener must be set before the dialog is shown.
 */
package com.alnolin.g5.android.location.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutProgressDialog extends android.app.ProgressDialog{

	public static final String TAG = "ProgressDialog";
	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;
	private Timer mTimer = null;
	/**
	 * Dismisses only when a listener is set, so a timeout without a listener leaves the dialog
	 * open.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mTimeOutListener != null) {
				mTimeOutListener.onTimeOut(TimeoutProgressDialog.this);
				TimeoutProgressDialog.this.dismiss();
			}
		}
	};
	private Context context;

	public TimeoutProgressDialog(Context context, String msg) {
		super(context);
		this.context = context;
		this.setMessage(msg);
	}

	public void setTimeOut(long period, OnTimeOutListener listener) {
		this.mTimeOut = period;
		// A null listener keeps any listener set earlier.
		if(listener != null) {
			this.mTimeOutListener = listener;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A zero timeout means no timer is started.
		if(mTimeOut != 0) {
			mTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(task, mTimeOut);
		}
	}

	public static TimeoutProgressDialog createProgressDialog(Context context, String msg, long period, OnTimeOutListener listener) {
		TimeoutProgressDialog dialog = new TimeoutProgressDialog(context, msg);
		// With a zero period the listener is not stored either.
		if(period != 0) {
			dialog.setTimeOut(period, listener);
		}
		return dialog;
	}

	public static interface OnTimeOutListener {
		public void onTimeOut(TimeoutProgressDialog dialog);
	}

	/**
	 * Returns false for a null context or a finishing Activity; any other context counts as valid.
	 */
	public boolean isValid(){
		if(context == null){
			return false;
		}
		if(context instanceof Activity){
			if(((Activity) context).isFinishing()){
				return false;
			}
		}
		return true;
	}
}
