/*
 * Runs a sixty-second countdown on a TextView. A Runnable decrements sec and hands it to a
 * Handler, which shows it and reposts the Runnable one second later until it reaches 0. At 0 the
 * Handler resets the label and calls the listener. sec equal to 60 marks the idle state.
 */
package com.dalmevio.android.insurance.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class CustomCountdown {
	private int sec = 60;
	private boolean mIsCountdown = false;
	private TextView mCode;
	private ICountdownFinishedListener mListener = null;

	public CustomCountdown(ICountdownFinishedListener listener) {
		mListener = listener;
	}

	public interface ICountdownFinishedListener {
		public void onCountdownFinished();
	}

	// 倒数60秒
	public void StartCountdown(TextView codeView) {
		if (codeView != null)
		{
			// Ignored while a countdown is running, since sec is then below 60.
			if (sec == 60)
			{
				mCode = codeView;
				mCode.setEnabled(false);
				setIsCountdown(true);
				buttonHandle.post(buttonControl);
			}
		}
	}

	// 中断倒数
	public void CancelCountdown() {
		if (sec != 60)
		{
			buttonHandle.removeCallbacks(buttonControl);
			mCode.setText("获取");
			mCode.setEnabled(true);
			setIsCountdown(false);
			sec = 60;
		}
	}

	Runnable buttonControl = new Runnable() {
		public void run() {
			Message msg = buttonHandle.obtainMessage();
			sec--;
			msg.arg1 = sec;
			buttonHandle.sendMessage(msg);

			// Reset here, before the handler shows 0, so a new start is accepted at once.
			if (sec == 0) {
				sec = 60;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler buttonHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mCode.setText("获取(" + msg.arg1 + ")");
			if (msg.arg1 == 0) {
				buttonHandle.removeCallbacks(buttonControl);
				mCode.setText("获取");
				setIsCountdown(false);
				if (mListener != null){
					mListener.onCountdownFinished();
				}
			} else {
				// Example: 59 is shown at once, then 58 one second later, reaching 0 after about
				// 59 seconds.
				buttonHandle.postDelayed(buttonControl, 1000);
			}
		}
	};

	public boolean getIsCountdown() {
		return mIsCountdown;
	}

	public void setIsCountdown(boolean isCountdown) {
		mIsCountdown = isCountdown;
	}

}
