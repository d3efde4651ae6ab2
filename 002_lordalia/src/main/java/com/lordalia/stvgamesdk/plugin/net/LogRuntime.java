package com.lordalia.stvgamesdk.plugin.net;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.bean.LogBean;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 运行期间的网络日志（调试日志窗口 LogWindow 展示）：每个请求一条 LogBean，按到达顺序保存在内存中，
 * 可保存到文件。addLog 可在任意线程调用。
 */
public class LogRuntime {

    private static final String TAG = "LogRuntime";
    private static LogRuntime instance;
    private final List<LogBean> mLogs = new ArrayList<>();

    private LogRuntime() {
    }

    public static synchronized LogRuntime getInstance() {
        if (instance == null) {
            instance = new LogRuntime();
        }
        return instance;
    }

    public void addLog(LogBean logBean) {
        synchronized (mLogs) {
            mLogs.add(logBean);
        }
    }

    /**
     * 当前全部日志的副本
     */
    public List<LogBean> getLogs() {
        synchronized (mLogs) {
            return new ArrayList<>(mLogs);
        }
    }

    /**
     * 把全部日志写入文件：应用外部文件目录（没有时用内部 files 目录）下的 log/http_log_时间.txt，
     * 每条为地址加内容。
     *
     * @return 写入的文件，失败时为 null
     */
    public File save() {
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return null;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LOG.e(TAG, "save: can not create " + dir);
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "http_log_" + time + ".txt");
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            for (LogBean logBean : getLogs()) {
                if (logBean.getUrl() != null) {
                    writer.write(logBean.getUrl());
                    writer.write("\n");
                }
                writer.write(String.valueOf(logBean.getContent()));
                writer.write("\n\n");
            }
            LOG.i(TAG, "save: " + file.getAbsolutePath());
            return file;
        } catch (IOException e) {
            LOG.e(TAG, "save error: " + e.getMessage());
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
