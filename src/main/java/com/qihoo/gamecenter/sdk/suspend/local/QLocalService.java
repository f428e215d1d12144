package com.qihoo.gamecenter.sdk.suspend.local;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.RecentMessageResult;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.RecentMessageTask;

/**
 * The float window's service in the game's process. Each start (with the game's "pkg_qt") asks the
 * message server for the logged-in user's new messages; the personal center shows its red dots
 * from that, and clears them with its broadcasts. Before the system starts it, getInstance gives
 * one with no news.
 */
public class QLocalService extends Service {

	/** The qt the float window was started with. */
	public static String DEFAULT_QT = "";

	private static QLocalService instance = new QLocalService();

	private boolean newMessage;
	private boolean newService;

	private final BroadcastReceiver readReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_no_new_system_message".equals(intent.getAction())) {
				newMessage = false;
			} else {
				newService = false;
			}
		}
	};

	public static QLocalService getInstance() {
		return instance;
	}

	public boolean hasNewMessage() {
		return newMessage;
	}

	public boolean hasNewService() {
		return newService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		IntentFilter filter = new IntentFilter("action_no_new_system_message");
		filter.addAction("action_no_new_service_message");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(readReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(readReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("pkg_qt"))) {
			DEFAULT_QT = intent.getStringExtra("pkg_qt");
		}
		new RecentMessageTask(this, new TaskCallback<RecentMessageResult>() {
			@Override
			public void onResult(int code, String message, RecentMessageResult result) {
				if (result != null && result.errorCode == 0) {
					newMessage = !result.messages.isEmpty();
					newService = result.hasCustomerService;
				}
			}
		}).execute(QidStore.getQid());
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(readReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
