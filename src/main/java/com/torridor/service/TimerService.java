/*
 * Runs a server clock in seconds and broadcasts it every second. START asks the handler (message
 * 2) to fetch the server time; the callback stores it in duration and publishes it. A single
 * static TickerThread posts message 1 every second, and the handler then adds one to duration and
 * publishes it while it is positive. publish copies the value into HtAppcation.serverTime and
 * sends a "countdown" broadcast within this app. STOP interrupts the thread and stops the service.
 */
package com.torridor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import net.tsz.afinal.http.AjaxParams;

public class TimerService extends Service {

	/**
	 * Static, so one ticker thread is shared by every instance of the service in the process.
	 */
	private static TickerThread timerThread;

	/**
	 * Seconds; 0 means not yet known, and ticks are ignored until a server reply or a "time" extra
	 * makes it positive.
	 */
	public int duration = 0;

	public TimerService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, TimerService.class);
		intent.setAction("TimerService.START");
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, TimerService.class);
		intent.setAction("TimerService.STOP");
		context.startService(intent);
	}

	/**
	 * Built without a Looper argument, so handleMessage runs on the thread that created the
	 * service.
	 */
	final Handler handler = new TimerHandler(this);

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {
			if (intent.getAction().equals("TimerService.START")) {
				// The fetch is queued first; a "time" extra sets duration at once, and the server
				// reply overwrites it when it arrives.
				handler.sendEmptyMessage(2);
				if (intent.hasExtra("time")) {
					duration = intent.getIntExtra("time", 0);
				}
				if (timerThread == null) {
					timerThread = new TickerThread();
				}
				// start may be called only once per Thread; the isAlive check avoids starting a
				// thread that is already running.
				if (!timerThread.isAlive()) {
					timerThread.start();
				}
			} else if (intent.getAction().equals("TimerService.STOP")) {
				if (timerThread != null) {
					// Interrupting makes the sleep throw, which ends the loop. Clearing the field
					// lets the next START or UPDATE build a fresh thread, since a Thread cannot be
					// restarted.
					timerThread.interrupt();
					timerThread = null;
				}
				stopSelf();
			} else if (intent.getAction().equals("TimerService.UPDATE")) {
				if (intent.hasExtra("time")) {
					duration = intent.getIntExtra("time", 0);
				}
				// UPDATE starts a thread only when none exists, and it does not fetch the server
				// time.
				if (timerThread == null) {
					timerThread = new TickerThread();
					timerThread.start();
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void requestServerTime() {
		AjaxParams params = new AjaxParams();
		params.put("method", "servertime");
		ApiClient.request(params, new ServerTimeCallback(this, HtAppcation.getInstance()));
	}

	// Posts a tick message to the handler once per second
	public class TickerThread extends Thread implements Runnable {
		@Override
		public void run() {
			// Only InterruptedException ends the loop. If the interrupt lands during sendMessage,
			// the next sleep throws at once. Other exceptions are swallowed, and ticking goes on.
			while (true) {
				try {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					break;
				} catch (Exception ex) {
				}
			}
		}
	}

	/** 广播当前服务器时间（秒），倒计时页面收 "countdown" */
	final void publish() {
		// Example: duration 1000 after a tick becomes 1001, and 1001 is both stored and broadcast.
		HtAppcation.serverTime = duration;
		Intent intent = new Intent("countdown");
		intent.putExtra("time", duration);
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/** 1：走一秒；2：向服务器取时间 */
	static class TimerHandler extends Handler {
		final TimerService service;

		TimerHandler(TimerService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// While duration is 0, ticks neither advance nor publish it.
				if (service.duration > 0) {
					service.duration++;
					service.publish();
				}
			} else if (msg.what == 2) {
				service.requestServerTime();
			}
		}
	}

	/** result 是服务器的当前时间（秒） */
	static class ServerTimeCallback extends ApiCallback<Integer> {
		final TimerService service;

		ServerTimeCallback(TimerService service, Context context) {
			super(context);
			this.service = service;
		}

		@Override
		public void onSuccess(Integer time) {
			// A null result, or a failure, leaves duration as it was, so the clock keeps running
			// from its last value.
			if (time != null) {
				service.duration = time;
				service.publish();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}
	}
}
