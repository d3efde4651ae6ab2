/*
 * Shows a dialog that lists the entries held by LogRuntime, puts the text of the chosen entry in a
 * scrollable pane, and puts a version line on top. initView binds the views and wires all
 * listeners. The list is filled only when the dialog appears, from LogRuntime's logs at that
 * moment. Selecting or clicking a row fills the pane. The save button asks LogRuntime to save, and
 * the logout button dismisses the dialog and then calls a static exit(int) that it finds by
 * reflection.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.LogBean;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.core.PluginFrameworkInfo;
import com.lordalia.stvgamesdk.plugin.net.LogRuntime;
import com.lordalia.stvgamesdk.plugin.ui.adapter.LogAdapter;
import com.lordalia.stvgamesdk.plugin.utils.GameConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.lang.reflect.Method;

/**
 * 日志窗口
 */

public class LogWindow extends BaseDialog {


    /**
     * Each call builds a fresh dialog, so its adapter starts empty and the show listener fills it
     * once.
     */
    public static void show(Context context, KeyEvent event) {
        LogWindow logWindow = new LogWindow(context);
        logWindow.show();
    }

    public LogWindow(@NonNull Context context) {
        super(context);
    }

    private ListView lv_url;
    private TextView tv_log_content;
    private TextView tv_version;

    private LogAdapter logAdapter;
    private Button btn_save;
    private Button btn_logout;


    @Override
    public int getLayout() {
        return R.layout.layout_log_window;
    }

    @Override
    public void initView(View rooView) {
        lv_url = rooView.findViewById(R.id.lv_url);
        tv_log_content = rooView.findViewById(R.id.tv_log_content);
        tv_version = rooView.findViewById(R.id.tv_version);
        // The scrolling movement method makes the pane scroll through long entries, which is why
        // setContent must reset the offset when the entry changes.
        tv_log_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_save = rooView.findViewById(R.id.btn_save);
        btn_logout = rooView.findViewById(R.id.btn_logout);

        tv_version.setText(getVersion());

        logAdapter = new LogAdapter(mContext);
        lv_url.setAdapter(logAdapter);

        // Selection is handled as well as clicks, so moving focus through the rows with keys
        // updates the pane without a press.
        lv_url.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setContent(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        lv_url.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setContent(i);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogRuntime.getInstance().save();
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // Filling the adapter at show time rather than in initView picks up whatever logs
        // LogRuntime holds when the window appears.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                logAdapter.addAll(LogRuntime.getInstance().getLogs());
                logAdapter.notifyDataSetChanged();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });


    }

    /**
     * Position i comes from the list listeners and indexes the adapter filled on show. The scroll
     * is reset to the top because the pane otherwise keeps the offset from the previously shown
     * entry.
     */
    private void setContent(int i) {
        LogBean logBean = logAdapter.get(i);
        tv_log_content.setText(logBean.getContent());
        tv_log_content.scrollTo(0, 0);
    }

    private void logout() {
        dismiss();
        // Type 1 is passed through unchanged to the reflected exit method.
        exit(1);
    }


    /**
     * Loads the class by name at run time and invokes its static exit(int) with a null receiver.
     * Any Throwable, including a missing class or method, is caught, logged and printed, so this
     * method never throws.
     */
    private void exit(int type) {
        try {
            Class<?> cl = Class.forName("com.lordalia.ysdk.business.SdkHelper");
            Method method = cl.getMethod("exit", int.class);
            method.invoke(null, type);
            LOG.i("log", "反射 exit成功");
        } catch (Throwable t) {
            LOG.i("log", "反射 exit失败");
            t.printStackTrace();
        }
    }


    /**
     * The three versions are joined into one line with their labels and no separators between the
     * parts.
     */
    private String getVersion() {
        return " YTS版本：" + PluginFrameworkInfo.getFrameworkVersionName() +
                "插件版本：" + PluginConstants.SDK_VERSION_NAME +
                "GameZip版本：" + GameConfigManager.getInstance().getCurrentVersion();
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#22252F");
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, and then dismiss is called.
        super.onBackPressed();
        dismiss();
    }


}
