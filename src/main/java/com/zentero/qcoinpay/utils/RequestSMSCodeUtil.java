/*
 * Drives a verification-code input group made of an edit field for the code, a TextView that
 * starts the request and shows a 60-second countdown, and an optional status label. The request
 * flow reports back through the AfterRequestSMSCode callbacks. StartRequestSMSCode starts a Timer
 * whose background ticks post messages to SMSTimerHandler, which updates the button text on the
 * handler's thread and restores it when the count reaches zero. A failure or an auto-filled code
 * ends the countdown early, and a positive mIdentifyLength is the exact length that checkIdentify
 * demands.
 */
package com.zentero.qcoinpay.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.common.OutRes.string;
import com.zentero.qcoinpay.paymodel.RequestSMSCode.AfterRequestSMSCode;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import lombok.SneakyThrows;

/**
 * 获取短信验证码
 */
public class RequestSMSCodeUtil implements AfterRequestSMSCode {
	/**
	 * Message what for countdown ticks: arg1 is 1 when finished, or 2 with arg2 holding the
	 * seconds left.
	 */
	private static final int handle_time = 1;
	public static String TAG = "SendSMSCodeUtil";
	private EditText mIdentify;
	private TextView mIdentifyState, mGetIdentify;
	/**
	 * Zero or below turns off the length check in checkIdentify; resetState sets it back to 0.
	 */
	private int mIdentifyLength = 0;
	// 倒计时处理
	SMSTimerHandler mHandler;
	/**
	 * Appended after the "sent" status text, and empty unless setBindPhoneTip is called.
	 */
	private String mBindPhoneTip = "";

	public RequestSMSCodeUtil(EditText identify,
			TextView get_identify) {
		this(identify, null, get_identify);
	}

	/**
	 * Lets the constructor throw a checked Exception when the code field or the button is null;
	 * only the status label may be null.
	 */
	@SneakyThrows
	public RequestSMSCodeUtil(EditText identify,
			TextView identify_state, TextView get_identify) {
		this.mIdentify = identify;
		mIdentifyState = identify_state;
		mGetIdentify = get_identify;
		if (mIdentify == null || (mGetIdentify == null)) {
			LogUtil.e(TAG, "SendSMSCodeUtil, UI not fit.");
			throw new Exception();
		}
		// Holds only a weak reference, so ticks queued after this object is collected are dropped.
		mHandler = new SMSTimerHandler(this);
	}

	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Seconds left, decremented on the timer thread and reset to 60 by initTimerTask.
	 */
	int mCountOnce = 60;

	/**
	 * Cancels any running timer so only one countdown ticks, then builds a fresh timer and task;
	 * scheduling is left to localStartCount.
	 */
	private void initTimerTask() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
				LogUtil.v(TAG, "initTimerTask, mTimer != null, cancel and renew one.");
			} else {
				LogUtil.v(TAG, "initTimerTask, mTimer == null, new one.");
			}
			mTimer = new Timer();
			mCountOnce = 60;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimerTask = new TimerTask() {
			public void run() {
				// Example: the first tick takes the count to 59 and sends arg1 2, arg2 59; the
				// sixtieth tick reaches 0 and sends arg1 1.
				mCountOnce--;
				Message msg = mHandler.obtainMessage();
				msg.what = handle_time;
				if (mCountOnce <= 0) {
					msg.arg1 = 1;// 倒计时结束
				} else {
					msg.arg1 = 2;// 倒计时中
					msg.arg2 = mCountOnce;// 剩余秒数
				}
				mHandler.sendMessage(msg);
			}
		};
	}

	private void localStartCount() {
		initTimerTask();
		// The first tick comes after one second, so the text set below shows 60 until the ticks
		// start at 59.
		mTimer.schedule(mTimerTask, 1000, 1000);
		String text = "60" + OutRes.getString(string.reget_identify_s);
		mGetIdentify.setText(text);
	}

	/**
	 * Does nothing when no countdown runs; nulling the field is how initTimerTask tells whether a
	 * timer exists.
	 */
	final void localStopCount() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Restores the re-request text and re-enables the button without touching the timer.
	 */
	final void reset_bt_info() {
		mGetIdentify.setText(OutRes.getString(string.reget_identify));
		set_identify_can_click();
	}

	private void set_identify_can_click() {
		mGetIdentify.setEnabled(true);
	}

	final void update_bt_info(int number) {
		mGetIdentify.setText(number + OutRes.getString(string.reget_identify_s));
	}

	@Override
	public void RequestSMSCodeFail() {
		localStopCount();
		reset_bt_info();
		if (mIdentifyState != null) {
			mIdentifyState.setText(OutRes.getString(string.identify_reques_fail));
		}
	}

	@Override
	public void RequestSMSCodeSucc() {
		if (mIdentifyState != null) {
			mIdentifyState.setText(OutRes.getString(string.identify_sended)
					+ mBindPhoneTip);
		}
	}

	@Override
	public void SetIdentify(String code) {
		mIdentify.setText(code);
		if (mIdentifyState != null) {
			mIdentifyState.setText(OutRes.getString(string.identify_sended)
					+ mBindPhoneTip);
		}
		localStopCount();
		reset_bt_info();
	}

	@Override
	public void StartRequestSMSCode() {
		localStartCount();
	}

	public boolean checkIdentify() {
		String code = mIdentify.getText().toString();
		// Compares the untrimmed text, so with a length of 6, "12345" gives false.
		return mIdentifyLength <= 0 || (code.length() == mIdentifyLength);
	}

	public String getIdentify() {
		String identify = mIdentify.getText().toString();
		// 去掉首尾空白字符
		identify = identify.trim();
		return identify;
	}

	public void requestSMSAuto() {
		// Fires the listener set by setGetIdentifyClickListener as if the button were tapped.
		mGetIdentify.performClick();
	}

	/**
	 * Returns to the initial state by stopping the countdown, clearing the length rule and
	 * restoring the first labels.
	 */
	public void resetState() {
		localStopCount();
		set_identify_can_click();
		mIdentifyLength = 0;
		mGetIdentify.setText(OutRes.getString(string.get_identify));
		if (mIdentifyState != null) {
			mIdentifyState.setText(OutRes.getString(string.identify_ori));
		}
	}

	public void setBindPhoneTip(String tip) {
		mBindPhoneTip = tip;
	}

	public void setGetIdentifyClickListener(OnSingleClickListener onSingleClickListener) {
		mGetIdentify.setOnClickListener(onSingleClickListener);
	}

	public void setIdentifyLength(int mIdentifyLength) {
		this.mIdentifyLength = mIdentifyLength;
	}

	// 不可点击短信获取交易码
	public void set_identify_nocan_click() {
		mGetIdentify.setEnabled(false);
	}

	static class SMSTimerHandler extends Handler {

		WeakReference outerClass;

		SMSTimerHandler(RequestSMSCodeUtil mOuter) {
			outerClass = new WeakReference(mOuter);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the outer object is collected, in which case the message is ignored.
			RequestSMSCodeUtil outer = (RequestSMSCodeUtil) outerClass.get();
			if (outer != null) {
				switch (msg.what) {
				case RequestSMSCodeUtil.handle_time:
					if (msg.arg1 == 1) {
						outer.localStopCount();
						outer.reset_bt_info();
					} else if (msg.arg1 == 2) {
						outer.update_bt_info(msg.arg2);
					}
					break;
				}
				super.handleMessage(msg);
			}
		}

	}
}
