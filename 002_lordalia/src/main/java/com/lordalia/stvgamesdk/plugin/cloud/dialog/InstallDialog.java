/*
 * Offers to install a downloaded package file and, for large files, lets the user report that the
 * device cannot install it. A file over 30 MiB (31,457,280 bytes) is treated as the full package.
 * Pressing install on it stores try_install, and a later dialog that reads that saved flag shows
 * the refuse button. Refusing stores refuse_install, deletes the large file, posts device details
 * to Config.UPLOAD_DEVICE_INFO and closes at once without waiting for the reply.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.cloud.comment.Config;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InstallDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private Button btuRefuseInstall;
    private File file;
    /**
     * Read once in initView from the saved try_install flag, so an install tap while this dialog
     * is up does not reveal the refuse button until initView runs again.
     */
    private boolean tryInstall;
    private TextView tvTips;

    public InstallDialog(@NonNull Context context, File file) {
        super(context);
        this.context = context;
        this.file = file;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_2_install;
    }

    @Override
    public void initView(View view) {
        Button btuInstall = (Button) view.findViewById(R.id.btu_install);
        btuInstall.setOnClickListener(InstallDialog.this);
        Button btuCancel = (Button) view.findViewById(R.id.btu_cancel);
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        btuCancel.setOnClickListener(InstallDialog.this);
        btuRefuseInstall = (Button) view.findViewById(R.id.btu_refuse_install);
        btuRefuseInstall.setOnClickListener(InstallDialog.this);
        tryInstall = PreferenceUitl.getInstance(getContext()).getBoolean("try_install", false);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // File.length() returns 0 for a missing file, so a missing file takes the
                // small-file branch and gets the update tip instead of the refuse button.
                if (file.length() > 30 * 1024 * 1024) {
                    if (tryInstall) {
                        btuRefuseInstall.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvTips.setText("检查到游戏有新版本，请安装后重新启动");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btu_install:
                // Only installs of a file over the 30 MiB threshold are remembered, so small
                // updates never unlock the refuse button.
                if (file.length() > 30 * 1024 * 1024) {
                    PreferenceUitl.getInstance(getContext()).saveBoolean("try_install", true);
                }
                FileUtil.install(file.getAbsolutePath());
                dismiss();
                break;
            case R.id.btu_cancel:
                dismiss();
                break;
            case R.id.btu_refuse_install:
                //上报设备无法安装
                LOG.i("sjy", "上报设备无法安装的状态");
                // Saved before the upload, so it is kept whether or not the request succeeds.
                PreferenceUitl.getInstance(getContext()).saveBoolean("refuse_install", true);
                //删除完整包
                if (file.length() > 30 * 1024 * 1024 && file.exists()) {
                    file.delete();
                }
                Map<String, String> params = new HashMap<>();
                params.put("uuid", PreferenceUitl.getInstance(getContext()).getString("androidId", ""));
                params.put("xyAccount", PreferenceUitl.getInstance(getContext()).getString("xyCloudUserName", ""));
                params.put("appId", String.valueOf(CloudUtil.getAppid(getContext())));
                params.put("channel", CloudUtil.getChannelName(getContext()));
                // time and uploadTime both take the current clock in milliseconds, read by two
                // separate calls.
                params.put("time", String.valueOf(System.currentTimeMillis()));
                params.put("verName", CloudUtil.getVersionName(getContext()));
                params.put("verCode", String.valueOf(CloudUtil.getVersionCode(getContext())));
                params.put("md", DeviceState.getPhoneModel());
                params.put("uploadTime", String.valueOf(System.currentTimeMillis()));

                String[] cpuInfo = DeviceState.getCpuInfo();
                // Takes the first entry of the array from DeviceState.getCpuInfo, which must have
                // at least one element or this line throws.
                params.put("cpu", cpuInfo[0]);
                params.put("availableMem", DeviceState.getInternalSpace(getContext(), "availableSpace"));
                params.put("space", DeviceState.getInternalSpace(getContext(), "totalSpace"));

                LOG.i("sjy", "上报设备信息的参数 = " + params.toString());
                // Runs asynchronously. The callbacks only log and show a toast, and the dialog is
                // dismissed right after the request is queued.
                OkHttpUtils.post().url(Config.UPLOAD_DEVICE_INFO).params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.e("sjy", "上报设备信息失败 = " + e.getMessage());
                        Toast.makeText(context, "上报设备信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("sjy", "上报设备信息成功 = " + response);
                        Toast.makeText(context, "上报设备信息成功", Toast.LENGTH_SHORT).show();
                    }
                });
                dismiss();
                break;
        }
    }
}
