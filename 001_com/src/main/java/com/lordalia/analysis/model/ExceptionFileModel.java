/*
 * Wraps one or more throwables together with the BaseModel device header and writes them as Gson
 * JSON to a file under the app's private .ex directory. Each throwable is reduced to an id
 * computed from its frames, its message, a timestamp and a URL-encoded full stack trace.
 */
package com.lordalia.analysis.model;

import android.content.Context;

import com.google.gson.Gson;
import com.lordalia.analysis.utils.ALOG;
import com.lordalia.analysis.utils.AnalysiFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ExceptionFileModel extends BaseModel {

	public ArrayList<UncatchException> exceptions = new ArrayList<ExceptionFileModel.UncatchException>();

	public ExceptionFileModel(Context context, UncatchException e) {
		super(context);
		this.exceptions.add(e);
	}

	public ExceptionFileModel(Context context) {
		super(context);
	}

	public void appendException(UncatchException e) {
		this.exceptions.add(e);
	}

	public static final class UncatchException {

		public int id;
		public long time;
		public String stack_trace;
		public String message;

		public UncatchException(Throwable ex) {

			StackTraceElement[] stackArray = ex.getStackTrace();
			StringBuffer myBuffer = new StringBuffer();
			for (int i = 0; i < stackArray.length; i++) {
				StringBuffer sbuffer = new StringBuffer();
				sbuffer.append(stackArray[i].getFileName() + " ");
				sbuffer.append(stackArray[i].getClassName() + ".");
				sbuffer.append(stackArray[i].getMethodName() + " ");
				sbuffer.append(stackArray[i].getLineNumber());
				sbuffer.append("");
				myBuffer.append(sbuffer);
			}
			// The id is the hash of all frames joined with no separator between them, so
			// throwables with the same frames share an id whatever their messages are.
			this.id = myBuffer.toString().hashCode();
			this.message = ex.getMessage();
			this.time = System.currentTimeMillis();

			try {

				String exStr = AnalysiFileUtils.getStackTraceString(ex);
				
				// URL encoding turns spaces into plus signs, so the trace survives toJson
				// stripping spaces; if encoding fails, stack_trace stays null.
				this.stack_trace = URLEncoder.encode(exStr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this).replace(" ", "");

	}

	public static String getExecptionLogDir(Context context) {
		return context.getFilesDir() + "/.ex";
	}

	public void saveToFile(Context context, File file) {

		// The default name is the current time in milliseconds, so each save normally creates a
		// new file.
		if (file == null)
			file = new File(getExecptionLogDir(context) + "/"
					+ System.currentTimeMillis() + ".log");

		if (file.exists()) {
			file.delete();
		}
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			String json = this.toJson();
			fos.write(json.getBytes());

			if (ALOG.DEBUG) {
				ALOG.CC("AnalysisModel.saveToFile file:"
						+ file.getAbsolutePath());
				ALOG.CC("AnalysisModel.saveToFile json:" + json);
			}

		} catch (Exception e) {
			// Failures are printed and not rethrown, so a caller cannot tell whether the file was
			// written.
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

	public static ExceptionFileModel getInstanceFromJson(String json) {
		// Gson calls neither constructor here, so the header sections and the exceptions come only
		// from the JSON.
		Gson gson = new Gson();

		return gson.fromJson(json, ExceptionFileModel.class);

	}

	@Override
	public String toString() {

		return toJson();
	}

}
