/*
 * Logs to logcat and, when DEBUG is true, also appends each entry as a timestamped line to
 * Log2f-host.txt, which getLog can read back whole. The writer and the reader pick the same
 * folder: the external storage root when it is mounted, otherwise the app's files directory taken
 * from the Context stored by init. The static mContext and DEBUG are the only shared state, so
 * init should run before either path relies on the fallback folder.
 */
package com.lordalia.ysdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log2f {
    private static final String TAG = "Log2f";
    private static final String LOG_FILE_NAME = "Log2f-host.txt";
    /**
     * Off by default; only when set does i copy each message into the file as well as logcat.
     */
    public static boolean DEBUG = false;
    private static Context mContext = null;

    /**
     * Stores the Context used for the internal-storage fallback; until this is called, getLog
     * always returns null.
     */
    public static void init(Context context) {
        mContext = context;
    }

    public static void i(String tag, String content) {
        Log.i(tag, content);
        if (DEBUG) {
            writeFileToSD(tag, content);
        }
    }

    /**
     * Returns null when init was never called, when no folder is found, or when opening or reading
     * fails (a missing file throws FileNotFoundException, an IOException); otherwise it returns
     * the whole file text.
     */
    public static String getLog() {
        String content = null;
        if (mContext != null) {
            String pathName = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                pathName = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                Log.d(TAG, "SD card is not avaiable/writeable right now.");
                if (mContext != null)
                    pathName = mContext.getFilesDir().getAbsolutePath();
            }

            if (!TextUtils.isEmpty(pathName)) {
                File file = new File(pathName, LOG_FILE_NAME);
                try {
                    content = readTextFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    private static void writeFileToSD(String tag, String context) {
        // Builds one line per call, e.g. tag "Net" and content "ok" give "<timestamp> Net: ok"
        // plus a newline.
        String sContent = getDateStr() + " " + tag + ": " + context + "\n";

        String pathName = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pathName = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            Log.d(TAG, "SD card is not avaiable/writeable right now.");
            if (mContext != null)
                pathName = mContext.getFilesDir().getAbsolutePath();
        }

        if (!TextUtils.isEmpty(pathName)) {
            try {
                String fileName = LOG_FILE_NAME;
                File path = new File(pathName);
                File file = new File(pathName, fileName);
                Log.i(TAG, file.getAbsolutePath());
                if (!path.exists()) {
                    Log.d(TAG, "Create the path:" + pathName);
                    path.mkdir();
                }
                if (!file.exists()) {
                    Log.d(TAG, "Create the file:" + fileName);
                    file.createNewFile();
                }
                // An rw RandomAccessFile writes from offset 0, so the seek below is what turns
                // each call into an append instead of overwriting earlier lines.
                RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
                try {
                    randomFile.seek(file.length());
                    // Bytes are encoded with the platform default charset, the same one
                    // readTextInputStream decodes with.
                    randomFile.write(sContent.getBytes());
                } finally {
                    randomFile.close();
                }
            } catch (Exception e) {
                // Any failure is only logged, so a logging call never throws to its caller.
                Log.e(TAG, "Error on writeFilToSD. Error msg:" + e.getMessage());
            }
        }
    }

    private static String getDateStr() {
        Date now = new Date();
        // A new formatter is built on every call, so concurrent writers share no formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS");
        String nowStr = sdf.format(now);
        return nowStr;
    }

    private static String readTextFile(File file) throws IOException {
        InputStream ins = null;
        try {
            ins = new FileInputStream(file);
            return readTextInputStream(ins);
        } finally {
            if (ins != null)
                ins.close();
        }
    }

    // gets the contents of an InputStream as a String.
    private static String readTextInputStream(InputStream is) throws IOException {
        StringBuffer strbuffer = new StringBuffer();
        BufferedReader myReader = null;
        try {
            myReader = new BufferedReader(new InputStreamReader(is));
            String strLine = null;
            while ((strLine = myReader.readLine()) != null) {
                // Every line, the last included, is rebuilt with a CRLF ending, whatever
                // terminator the file held.
                strbuffer.append(strLine).append("\r\n");
            }
        } finally {
            if (myReader != null) {
                myReader.close();
            }
        }
        return strbuffer.toString();
    }
}
