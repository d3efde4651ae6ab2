/*
 * Keeps analytics data in a JSON log file under the app's analysis log directory, adds GPU
 * details, page start and end records and custom events to it, and uploads older log files to the
 * server. Each recorder loads the current model through getCurrentDateAnalysisModel, changes it,
 * saves it back with saveToFile, then calls onEvent. onEvent uploads only when more than a day has
 * passed since the last attempt. sendAnalysis posts every file except the one named by
 * AnalysisModel.getAnalysisLogName(), and deletes a file only when the server replies with
 * "return" equal to "success".
 */
package com.lordalia.analysis.handle;

import android.content.Context;

import com.lordalia.analysis.model.AnalysisModel;
import com.lordalia.analysis.model.EventModel;
import com.lordalia.analysis.net.AnalysiTaskCallback;
import com.lordalia.analysis.net.impl.AnalsiApi;
import com.lordalia.analysis.utils.ALOG;
import com.lordalia.analysis.utils.AnalysiUtils;
import com.lordalia.ysdk.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 数数据处理类
 */
public class AnalysisHandler {
	/**
	 * Created lazily by getInstance; the context from the first call is kept for every later call.
	 */
	private static AnalysisHandler mInstance;

	/**
	 * Time in ms of the last upload attempt, held only in memory; it starts at 0, so the first
	 * onEvent after creation uploads if the network is up.
	 */
	private long lastSendDataTime;

	private Context mAppContext;

	public static AnalysisHandler getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AnalysisHandler(context);
		}
		return mInstance;
	}

	private AnalysisHandler(Context context) {
		this.mAppContext = context;
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		if (ALOG.DEBUG) {
			ALOG.CC("---AnalysisHandler.init ");
		}
		// Saving first makes sure the current log file exists; sendAnalysis skips that name, so
		// only older files are uploaded here.
		AnalysisModel dfile = getCurrentDateAnalysisModel();
		dfile.saveToFile(mAppContext, null);
		sendAnalysis();
	}

	/**
	 * 测量plan内gpu信息
	 * 
	 * @param gl_renderer
	 * @param gl_vendor
	 * @param gl_version
	 * @param gl_extensions
	 */
	public void onGetGpuInfo(String gl_renderer, String gl_vendor, String gl_version, String gl_extensions) {
		AnalysisModel dfile = getCurrentDateAnalysisModel();
		// GPU details are stored only when the loaded model already holds device_info.gpu_info;
		// otherwise nothing is saved and no upload check runs.
		if (dfile != null && dfile.device_info != null && dfile.device_info.gpu_info != null) {
			dfile.device_info.gpu_info.gl_renderer = gl_renderer;
			dfile.device_info.gpu_info.gl_vendor = gl_vendor;
			dfile.device_info.gpu_info.gl_version = gl_version;
			dfile.device_info.gpu_info.gl_extensions = gl_extensions;
			dfile.saveToFile(mAppContext, null);
			onEvent();
		}
	}

	/**
	 * 页面进入时
	 * 
	 * @param pageName
	 */
	public void pageStart(String pageName) {
		AnalysisModel dfile = getCurrentDateAnalysisModel();
		// Load, change, save: the event lives only in the loaded model until saveToFile writes it
		// back.
		EventModel eventModel = dfile.getEventModel(mAppContext);
		eventModel.onPageStart(pageName);
		dfile.saveToFile(mAppContext, null);
		onEvent();
	}

	/**
	 * 页面离开时
	 * 
	 * @param pageName
	 */
	public void pageEnd(String pageName) {
		AnalysisModel dfile = getCurrentDateAnalysisModel();
		EventModel eventModel = dfile.getEventModel(mAppContext);
		eventModel.onPageEnd(pageName);
		dfile.saveToFile(mAppContext, null);
		onEvent();
	}

	/**
	 * 添加一个事件
	 * 
	 * @param eventId
	 */
	public void addEvent(String eventId) {
		AnalysisModel dfile = getCurrentDateAnalysisModel();
		EventModel eventModel = dfile.getEventModel(mAppContext);
		eventModel.event(eventId);
		dfile.saveToFile(mAppContext, null);
		onEvent();
	}

	/**
	 * 添加一个事件
	 * 
	 * @param eventId
	 * @param label
	 */
	public void addEvent(String eventId, String label) {
		AnalysisModel dfile = getCurrentDateAnalysisModel();
		EventModel eventModel = dfile.getEventModel(mAppContext);
		eventModel.event(eventId, label);
		dfile.saveToFile(mAppContext, null);
		onEvent();
	}

	/**
	 * 添加一个事件
	 * 
	 * @param eventId
	 * @param label
	 * @param map
	 */
	public void addEvent(String eventId, String label, HashMap<String, String> map) {
		AnalysisModel dfile = getCurrentDateAnalysisModel();
		EventModel eventModel = dfile.getEventModel(mAppContext);
		eventModel.event(eventId, label, map);
		dfile.saveToFile(mAppContext, null);
		onEvent();
	}

	/**
	 * 行为出触发，距上次发送超过一天则再次发送
	 */
	private void onEvent() {
		// 86400000 ms is 24 hours: with the last attempt at T, an event at T+23h sends nothing and
		// one at T+25h sends.
		if (System.currentTimeMillis() - lastSendDataTime > 86400000L) {
			sendAnalysis();
		}
	}

	/**
	 * 获取当天数据文件[以日期为名，每天只存一份数据]
	 * 
	 * @return
	 */
	private AnalysisModel getCurrentDateAnalysisModel() {
		AnalysisModel currentLogModel = null;
		File anFile = null;
		File dir = new File(AnalysisModel.getAnalysisLogDir(mAppContext));
		if (dir != null && dir.exists()) {
			File[] files = dir.listFiles();
			// Stops at the first file whose name matches the current log name; when none matches,
			// a new model is returned.
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.getName().equals(AnalysisModel.getAnalysisLogName())) {
					anFile = file;
					break;
				}
			}
		}
		if (anFile != null) {
			try {
				// If parsing returns null or throws, a fresh AnalysisModel is used, and the next
				// save replaces the unreadable file.
				currentLogModel = AnalysisModel.getInstanceFromJson(getFileContent(anFile));
				if (currentLogModel == null) {
					ALOG.CC("getCurrentDateAnalysisModel File info : " + anFile.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (currentLogModel == null) {
			currentLogModel = new AnalysisModel(mAppContext);

		}
		return currentLogModel;
	}

	/**
	 * 发送数据到服务器,并删除相应文件
	 */
	private void sendAnalysis() {
		// Without a network nothing is sent and lastSendDataTime is left alone, so the next event
		// tries again.
		if (NetworkUtils.hasNetwork(mAppContext)) {
			// Set before any reply arrives, so a failed upload is retried only after another day,
			// or by init.
			lastSendDataTime = System.currentTimeMillis();
			File dir = new File(AnalysisModel.getAnalysisLogDir(mAppContext));
			if (!dir.exists()) {
				// Creating the directory lets listFiles return an array rather than null.
				dir.mkdirs();
			}
			File[] files = dir.listFiles();
			if (files != null) {
				if (ALOG.DEBUG) {
					ALOG.CC("AnalysisHandler.sendAnalysis anFileSize:" + files.length);
				}
				for (int i = 0; i < files.length; i++) {
					final File file = files[i];
					// skip the current day's log
					if (!file.getName().equals(AnalysisModel.getAnalysisLogName())) {
						String jsonString = getFileContent(file);
						byte[] bArr = null;
						try {
							// The JSON is URL-encoded as UTF-8 and then zipped; if this throws,
							// bArr stays null and is still posted.
							bArr = AnalysiUtils.zip(URLEncoder.encode(jsonString, "UTF-8"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						AnalsiApi.getInstance(mAppContext).postAnalysisLog(bArr, new AnalysiTaskCallback<String>() {

							@Override
							public void onSuccess(String t) {
								if (ALOG.DEBUG)
									ALOG.CC("AnalysisHandler.sendAnalysis onSuccess:" + t);
								try {
									JSONObject jsonObject = new JSONObject(t);
									boolean del = false;
									String status = jsonObject.optString("return");
									// optString gives an empty string when "return" is missing, so
									// only an exact "success" deletes the file; any other reply
									// keeps it for the next upload.
									if (status.equals("success")) {
										del = file.delete();
									}
									if (ALOG.DEBUG)
										ALOG.CC("AnalysisHandler.sendAnalysis del:" + del);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(int errorId) {
								if (ALOG.DEBUG)
									ALOG.CC("AnalysisHandler.sendAnalysis onError:" + errorId);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 读取文件文本
	 * 
	 * @param file
	 * @return
	 */
	private String getFileContent(File file) {
		// Returns null if reading fails; readLine drops line breaks, so lines are joined without
		// them.
		String rtnString = null;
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

		return rtnString;
	}
}
