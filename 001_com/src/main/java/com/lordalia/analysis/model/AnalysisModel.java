/*
 * Holds one analytics report: the BaseModel device header, the installed user apps and an event
 * log that is created on demand. Reports convert to and from Gson JSON with every space removed,
 * including spaces inside values such as app labels. They are saved as a .log file under the app's
 * private files directory.
 */
package com.lordalia.analysis.model;

import android.content.Context;

import com.google.gson.Gson;
import com.lordalia.analysis.utils.ALOG;
import com.lordalia.analysis.utils.AnalysiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AnalysisModel extends BaseModel {

    public ApplicationModel device_app_infos;

    public EventModel event_info;

    /**
     * Creates the event log lazily and reuses it afterwards; a report parsed from JSON that has no
     * events gets a fresh empty log here.
     */
    public EventModel getEventModel(Context context) {
        if (event_info == null) {
            event_info = new EventModel(context);
        }
        return event_info;
    }

    public AnalysisModel(Context context) {
        super(context);
        device_app_infos = new ApplicationModel(context);
    }

    public static AnalysisModel getInstanceFromJson(String json)
            throws Exception {
        // Gson does not call the Context constructor, so nothing is read from the device, and
        // fields absent from the JSON stay null.
        json = json.replace(" ", "");

        if (ALOG.DEBUG) ALOG.CC("AnalysisModel.getInstanceFromJson json:" + json);

        Gson gson = new Gson();
        return gson.fromJson(json, AnalysisModel.class);

    }

    public static String getAnalysisLogDir(Context context) {
        return context.getFilesDir() + "/.anis";
    }

    public static String getAnalysisLogName() {
        return AnalysiUtils.getCurrentDateLogName() + ".log";
    }

    public void saveToFile(Context context, File file) {
        // The default path is the .anis directory plus the name from getAnalysisLogName, so
        // repeated saves overwrite one file for as long as that name stays the same.
        if (file == null) file = new File(getAnalysisLogDir(context) + "/"
                + getAnalysisLogName());
        if (file.exists()) {
            file.delete();
            System.gc();
        }
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            String json = toJson();
            if (ALOG.DEBUG) {
                ALOG.CC("AnalysisModel.saveToFile file:"
                        + file.getAbsolutePath());
                ALOG.CC("AnalysisModel.saveToFile json:" + json);
            }
            fos.write(json.getBytes());
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller gets no sign that the save failed.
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

    @Override
    public String toString() {
        return toJson();
    }

    public final String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this).replace(" ", "");
    }

}
