/*
 * Queues analytics calls onto one background worker thread. The setters store static state that
 * init and later calls read. Init builds the online-config, analysis and exception handlers once,
 * then queues their own init as the first task. Each page, event and exception method checks that
 * init created its handler, wraps the call in a Runnable and puts it on the shared queue, where
 * the worker runs tasks one at a time in FIFO order.
 */
package com.lordalia.analysis;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lordalia.analysis.handle.AnalysisHandler;
import com.lordalia.analysis.handle.UncaughtExceptionHandler;
import com.lordalia.analysis.onlineconfig.OnlineConfig;
import com.lordalia.analysis.utils.ALOG;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/***
 * @Description：用户数据采集、异常采集、在线参数配置
 */
public class Analysis {
	public static final int VERSION = 1;

	private static boolean mDebug = false;
	private static boolean mExceptionAnalysis = false;
	/**
	 * Defaults to "-1"; setAppID only replaces it with a non-empty value.
	 */
	private static String mAppId = "-1";
	/**
	 * Null until setChannel; init substitutes "guan" when it is null or empty.
	 */
	private static String mChannel;

	private static Context mAppContext;
	private static OnlineConfig mOnlineConfig;
	private static AnalysisHandler mAnalysisHandler;
	private static UncaughtExceptionHandler mUncaughtExceptionHandler;

	/**
	 * Created when the class is first loaded, bound to that thread's Looper; only handed out by
	 * getHandler.
	 */
	private static Handler mHandel = new Handler();
	private static Thread mHandelThread;
	/**
	 * Null until init; its creation marks the class as initialized, and it is unbounded so put
	 * does not wait for space.
	 */
	private static LinkedBlockingQueue<Runnable> mQueue;;

	/**
	 * 初始化
	 * @param context
	 */
	public static void init(Context context) {
		if (ALOG.DEBUG)
			ALOG.CC("---com.lordalia.analysis.Analysis.init() start");

		if (TextUtils.isEmpty(mAppId)) {
			ALOG.e("Analysis", "AppId is null!");
			return;
		}

		// Only filled in here, so a channel set to empty after init stays empty.
		if (TextUtils.isEmpty(mChannel))
			mChannel = "guan";

		// A second init call skips all setup and just logs.
		if (mQueue == null) {
			mQueue = new LinkedBlockingQueue<Runnable>();
			startHandel();

			// Keeps the application context rather than an activity, since it is held in static
			// fields for the life of the process.
			mAppContext = context.getApplicationContext();
			mOnlineConfig = OnlineConfig.getInstance(mAppContext);
			mUncaughtExceptionHandler = UncaughtExceptionHandler.getInstance(mAppContext);
			mAnalysisHandler = AnalysisHandler.getInstance(mAppContext);

			try {
				// Queued ahead of any task put after init returns, so the handlers finish their
				// own init on the worker thread before handling those events.
				mQueue.put(new Runnable() {
					@Override
					public void run() {
						mOnlineConfig.init();
						mAnalysisHandler.init();
						// Read when the task runs, so setExceptionAnalysis must be called before
						// init to take effect reliably.
						if (mExceptionAnalysis)
							mUncaughtExceptionHandler.init();
					}
				});
				;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (ALOG.DEBUG)
				ALOG.CC("---com.lordalia.analysis.Analysis.init() end");
		} else {
			ALOG.e("Analysis", "Has init");
		}
	}

	/**
	 * Starts the single worker that drains mQueue forever; one thread means tasks never overlap
	 * and run in the order they were put.
	 */
	private static void startHandel(){
		mHandelThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					// take blocks while the queue is empty; an interrupt is only printed and the
					// loop keeps waiting.
					try {
						Runnable runnabel = mQueue.take();
						if(runnabel != null)
							runnabel.run();;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mHandelThread.start();
	}

	/**
	 * 页面结束
	 */
	public static void onPageEnd(final String paramString) {
		// A non-null handler means init has run, which also guarantees mQueue exists.
		if (mAnalysisHandler == null) {
			ALOG.e("Analysis", "mAnalysisHandler is null!!!!!!!");
			return;
		}

		try {
			mQueue.put(new Runnable() {
				@Override
				public void run() {
					mAnalysisHandler.pageEnd(paramString);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面开始
	 */
	public static void onPageStart(final String paramString) {
		if (mAnalysisHandler == null) {
			ALOG.e("Analysis", "mAnalysisHandler is null!!!!!!!");
			return;
		}

		try {
			mQueue.put(new Runnable() {
				@Override
				public void run() {
					mAnalysisHandler.pageStart(paramString);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 事件
	 */
	public static void event(final String name) {
		if (mAnalysisHandler == null) {
			ALOG.e("Analysis", "mAnalysisHandler is null!!!!!!!");
			return;
		}

		try {
			mQueue.put(new Runnable() {
				@Override
				public void run() {
					mAnalysisHandler.addEvent(name);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 事件, 带附加属性
	 * 
	 * @param name
	 * @param value
	 */
	public static void event(final String name, final String value) {
		if (ALOG.DEBUG) ALOG.CC("event start");

		if (mAnalysisHandler == null) {
			ALOG.e("Analysis", "mAnalysisHandler is null!!!!!!!");
		} else {
			try {
				mQueue.put(new Runnable() {
					@Override
					public void run() {
						mAnalysisHandler.addEvent(name, value);
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (ALOG.DEBUG) ALOG.CC("event end");
	}

	/**
	 * 事件, 带附加属性
	 */
	public static void event(final String name, final String value, final HashMap<String, String> map) {
		if (mAnalysisHandler == null) {
			ALOG.e("Analysis", "mAnalysisHandler is null!!!!!!!");
			return;
		}

		try {
			mQueue.put(new Runnable() {
				@Override
				public void run() {
					mAnalysisHandler.addEvent(name, value, map);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/***
	 * jni有不可预知的错误时把信息传递上来
	 * 
	 * @param msg
	 */
	public static void onJniException(final String msg) {
		if (ALOG.DEBUG) ALOG.CC("Analysis.onJniException msg:" + msg);

		// Exception reports depend only on init having run, not on setExceptionAnalysis.
		if (mUncaughtExceptionHandler == null) {
			ALOG.e("Analysis", "mUncaughtExceptionHandler is null!!!!!!!");
			return;
		}

		try {
			mQueue.put(new Runnable() {
				@Override
				public void run() {
					mUncaughtExceptionHandler.onJniException(msg);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异常
	 * 
	 * @param ex
	 */
	public static void onException(final Throwable ex) {
		if (mUncaughtExceptionHandler == null) {
			ALOG.e("Analysis", "mUncaughtExceptionHandler is null!!!!!!!");
			return;
		}

		try {
			mQueue.put(new Runnable() {
				@Override
				public void run() {
					mUncaughtExceptionHandler.onException(ex);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取在线参数信息
	 */
	public static Map<String, String> getOnlineConfig() {
		// Before init this is a fresh empty map, so lookups return null instead of failing.
		return mOnlineConfig == null ? new HashMap<String, String>() : mOnlineConfig.getValues();
	}

	/***
	 * 从在线参数信息中获取对应数据
	 *
	 * @param key
	 */
	public static String getOnlineConfigParams(String key) {
		// Null when the key is absent or init has not run yet.
		return getOnlineConfig().get(key);
	}

	/***
	 * 设置AppID
	 *
	 * @param appId
	 */
	public static void setAppID(String appId) {
		if (!TextUtils.isEmpty(appId))
			mAppId = appId;
	}

	/***
	 * 取得AppID
	 */
	public static String getStvAppID() {
		return mAppId;
	}

	/**
	 * 设置渠道
	 * @param channel
	 */
	public static void setChannel(String channel) {
		mChannel = channel;
	}

	/**
	 * 获取渠道号
	 */
	public static String getChannel() {
		return mChannel;
	}

	/**
	 * 是否开启异常分析
	 * 
	 * @param enable
	 */
	public static void setExceptionAnalysis(boolean enable) {
		mExceptionAnalysis = enable;
	}

	/**
	 * 返回异常分析状态
	 */
	public static boolean isExceptionAnalysis() {
		return mExceptionAnalysis;
	}

	/***
	 * 设置是否开启调试模式
	 * 
	 * @param debug
	 */
	public static void setDebug(boolean debug) {
		mDebug = debug;
		// Also switches the shared ALOG flag, which gates the CC trace logs in this class.
		ALOG.DEBUG = debug;
	}

	/***
	 * 返回当前调试模式状态
	 */
	public static boolean isDebug() {
		return mDebug;
	}

	public static Handler getHandler(){
		return mHandel;
	}
}
