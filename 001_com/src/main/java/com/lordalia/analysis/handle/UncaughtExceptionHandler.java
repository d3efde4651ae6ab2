/*
 * Records crashes and reported exceptions as files in the exception log directory and uploads
 * them. init first uploads files left from earlier runs without ending the app, then installs a
 * default uncaught-exception handler that keeps the previous one. On a crash, the handler checks
 * the time of the last crash, records the new time and the stack trace, starts an upload that ends
 * the process once a reply arrives, and passes the crash on. onJniException and onException also
 * save and upload with the process ending. passOn hands a crash to the earlier handler, or ends
 * the process when there was none.
 */
package com.lordalia.analysis.handle;

import android.content.Context;
import android.text.TextUtils;

import com.lordalia.analysis.model.ExceptionFileModel;
import com.lordalia.analysis.net.AnalysiTaskCallback;
import com.lordalia.analysis.net.impl.AnalsiApi;
import com.lordalia.analysis.utils.ALOG;
import com.lordalia.analysis.utils.AnalysiUtils;
import com.lordalia.ysdk.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 异常捕获处理类
 */
public class UncaughtExceptionHandler {
	/**
	 * Created lazily by getInstance; the context from the first call is kept for every later call.
	 */
	private static UncaughtExceptionHandler mInstance;

	private Context mAppContext;

	public static UncaughtExceptionHandler getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UncaughtExceptionHandler(context);
		}
		return mInstance;
	}

	private UncaughtExceptionHandler(Context context) {
		this.mAppContext = context;
	}

	/**
	 * The handler this class installs; once it is set, later init calls do not install it again or
	 * capture it as the previous handler.
	 */
	private Thread.UncaughtExceptionHandler handler;

	/**
	 * The default handler that was in place before init, which may be null; passOn hands crashes
	 * to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * 初始化方法
	 */
	public void init() {
		if (ALOG.DEBUG) {
			ALOG.CC("---UncaughtExceptionHandler.init " + Thread.getDefaultUncaughtExceptionHandler());
		}
		// false: files from earlier runs are uploaded and the process keeps running whatever the
		// reply.
		sendException(false);
		// Set as the default handler only once per instance. A handler installed earlier is
		// kept and called after this one has handled the crash.
		if (handler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			handler = new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					if (ALOG.DEBUG) {
						ALOG.CC(">>>>>>>>>>>>>uncaughtException<<<<<<<<<<<<<<<<");
						ex.printStackTrace();
					}
					try {
						// The time of the last reported crash is kept in its own file. A crash
						// within 3000 ms of it is passed on here, before saving or sending.
						String excepitonTimes = getFileContent(getExctptionTime(mAppContext));
						if (!TextUtils.isEmpty(excepitonTimes)) {
							// Long.valueOf throws on text that is not a number; the empty catch
							// then lets the crash be recorded as usual. With T stored, a crash at
							// T+2000 is passed on, while one at T+5000 is saved and sent.
							long times = Long.valueOf(excepitonTimes);
							if ((System.currentTimeMillis() - times) < 3000L) {// 3秒内异常不在上报。
								passOn(thread, ex);
								return;
							}
						}
					} catch (Exception e) {
					}
					// The time is written before the report, so a further crash during the next 3
					// s, including one raised while saving or sending, is passed on.
					saveExctptionTime(mAppContext);
					saveException(ex);
					// true means the app is killed once an upload callback arrives. The crash
					// is then passed on; saved reports not yet uploaded are sent at next start.
					sendException(true);
					passOn(thread, ex);
				}
			};
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		if (ALOG.DEBUG) {
			ALOG.CC("---UncaughtExceptionHandler.init end " + Thread.getDefaultUncaughtExceptionHandler());
		}
	}

	/**
	 * c++部分异常上报接口
	 * 
	 * @param stackTrace
	 */
	public void onJniException(String stackTrace) {
		// The native stack trace becomes the message of a plain Exception, so it is stored the
		// same way as a Java throwable.
		Exception e = new Exception(stackTrace);
		saveException(e);
		// true: the process ends when the first upload reply or error arrives, even though no
		// crash took place.
		sendException(true);
	}

	/**
	 * 异常上报接口
	 * 
	 * @param throwable
	 */
	public void onException(Throwable throwable) {
		saveException(throwable);
		sendException(true);
	}

	/**
	 * 保存崩溃堆栈
	 * 
	 * @param e
	 */
	private void saveException(Throwable e) {
		// Each call builds a new model holding only this exception and saves it; the file name is
		// chosen by ExceptionFileModel.
		ExceptionFileModel exceptionFileModel = new ExceptionFileModel(mAppContext);
		ExceptionFileModel.UncatchException exception = new ExceptionFileModel.UncatchException(e);
		exceptionFileModel.appendException(exception);
		exceptionFileModel.saveToFile(mAppContext, null);
	}

	/**
	 * @param compKillApp
	 *            是否杀死app
	 */
	private void sendException(final boolean compKillApp) {
		// Without a network nothing is posted and no callback arrives, so the process is not ended
		// here and the files stay for a later upload.
		if (NetworkUtils.hasNetwork(mAppContext)) {
			File dir = new File(ExceptionFileModel.getExecptionLogDir(mAppContext));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File[] files = dir.listFiles();
			if (files != null) {
				if (ALOG.DEBUG) {
					ALOG.CC("UncaughtExceptionHandler.sendException exFileSize:" + files.length);
				}
				for (int i = 0; i < files.length; i++) {
					final File file = files[i];
					// skip the exception time file
					if (!file.getName().equals(getExcpTimeFileName())) {
						String stackTrace = getFileContent(file);
						byte[] bArr = null;
						try {
							// Stack-trace text is zipped as it is; if zipping throws, bArr stays
							// null and is still posted.
							bArr = AnalysiUtils.zip(stackTrace);
						} catch (Exception e) {
							e.printStackTrace();
						}
						AnalsiApi.getInstance(mAppContext).postStackTrance(bArr, new AnalysiTaskCallback<String>() {

							@Override
							public void onSuccess(String t) {
								if (ALOG.DEBUG)
									ALOG.CC("UncaughtExceptionHandler.sendException onSuccess:" + t);

								try {
									JSONObject jsonObject = new JSONObject(t);
									boolean del = false;
									String status = jsonObject.optString("return");
									// Only a reply whose "return" equals "success" deletes the
									// report; otherwise it is kept for the next upload.
									if ("success".equals(status)) {
										del = file.delete();
									}
									if (ALOG.DEBUG)
										ALOG.CC("UncaughtExceptionHandler.sendException onSuccess result:" + t
												+ " del:" + del);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Runs whatever the status, so with several files the first reply
								// ends the process.
								if (compKillApp) {
									killApp();
								}
							}

							@Override
							public void onError(int errorId) {
								if (ALOG.DEBUG)
									ALOG.CC("UncaughtExceptionHandler.sendException onError:" + errorId);
								if (compKillApp) {
									killApp();
								}
							}
						});
					}
				}
			}
		}
	}

	private String getFileContent(File file) {
		String rtnString = null;
		// Returns null when the file does not exist, as for the time file before the first crash;
		// TextUtils.isEmpty accepts that null.
		if (file.exists()) {
			FileInputStream inputStream = null;
			InputStreamReader inputStreamReader = null;
			BufferedReader bfReader = null;
			try {
				inputStreamReader = new InputStreamReader(new FileInputStream(file));
				bfReader = new BufferedReader(inputStreamReader);
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = bfReader.readLine()) != null) {
					sb.append(line);
				}
				rtnString = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (inputStreamReader != null) {
					try {
						inputStreamReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bfReader != null) {
					try {
						bfReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rtnString;
	}

	private void passOn(Thread thread, Throwable ex) {
		// With no earlier handler, the crash is not handed on and the process is ended directly.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			killApp();
		}
	}

	private void killApp() {
		if (ALOG.DEBUG) {
			ALOG.CC("UncaughtExceptionHandler kill_app");
		}
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 获取异常时间文件
	 * 
	 * @param context
	 * @return
	 */
	private File getExctptionTime(Context context) {
		// The time file sits in the same directory as the reports, which is why sendException
		// skips its name.
		File file = new File(ExceptionFileModel.getExecptionLogDir(context) + "/" + getExcpTimeFileName());
		return file;
	}

	/**
	 * 获取异常时间文件名[每次只记录最好一次崩溃时间]
	 * 
	 * @return
	 */
	private String getExcpTimeFileName() {
		return "exceptionTime";
	}

	/**
	 * @param context
	 */
	public void saveExctptionTime(Context context) {
		// Replaces any earlier time file and creates the directory when missing, then writes the
		// current time in ms as decimal digits that Long.valueOf reads back.
		File file = getExctptionTime(context);
		if (file.exists()) {
			file.delete();
			System.gc();
		}
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			String text = String.valueOf(System.currentTimeMillis());
			fos.write(text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
