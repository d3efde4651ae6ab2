/*
 * Shows a device summary in labeled DeviceInfoItem rows: MAC address, internal space, total
 * memory, CPU, OpenGL version, screen inches and screen scale. setParamsInfo gathers the values
 * from helper utilities and writes them into the rows that initView looks up. getOpenGlVersion
 * separately reads the device's required GLES version through ActivityManager.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.support.annotation.NonNull;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GpuGlServiceView;
import com.lordalia.stvgamesdk.plugin.utils.MacUtil;
import com.lordalia.stvgamesdk.plugin.widgets.DeviceInfoItem;

public class DeviceInfoDialog extends BaseDialog {
    private DeviceInfoItem item_rom;
    private DeviceInfoItem item_ram;
    private DeviceInfoItem item_cpu;
    private DeviceInfoItem item_gpu;
    private DeviceInfoItem item_ds;
    private DeviceInfoItem item_dp;
    private DeviceInfoItem item_mac;


    public DeviceInfoDialog(@NonNull Context context) {
        super(context);
        setParamsInfo();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_device_info;
    }

    @Override
    public void initView(View rooView) {
        item_mac = rooView.findViewById(R.id.item_mac);
        item_rom = rooView.findViewById(R.id.item_rom);
        item_ram = rooView.findViewById(R.id.item_ram);
        item_cpu = rooView.findViewById(R.id.item_cpu);
        item_gpu = rooView.findViewById(R.id.item_gpu);
        item_ds = rooView.findViewById(R.id.item_ds);
        item_dp = rooView.findViewById(R.id.item_dp);
        setParamsInfo();
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }


    private void setParamsInfo() {
        String mac = MacUtil.getMac(mContext);
        String memory = DeviceState.getTotalMemory(mContext);
        // The "totalSpace" key selects which internal-space figure is returned; it is shown under
        // the "rom" label.
        String space = DeviceState.getInternalSpace(mContext, "totalSpace");
        double inches = DeviceState.getScreenInches(mContext);
        String dp = DeviceState.getScreenScale(mContext);
        String cpu = DeviceState.getCpuString();
        String gpu = GpuGlServiceView.getMaxOpenGlVersion(mContext);
        item_mac.setParam("mac", mac);
        item_rom.setParam("rom", space);
        item_ram.setParam("ram", memory);
        item_cpu.setParam("cpu", cpu);
        item_gpu.setParam("gpu", gpu);
        // The double is shown as Java renders it, e.g. 5.5 becomes "5.5".
        item_ds.setParam("ds", String.valueOf(inches));
        item_dp.setParam("dp", dp);
    }

    public static String getOpenGlVersion(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor in its lower
        // 16. The round trip through a decimal string leaves the int unchanged, and toHexString
        // then shows both halves, e.g. 196610 (0x30002) gives "30002" for version 3.2.
        String s = "" + info.reqGlEsVersion;
        return Integer.toHexString(Integer.parseInt(s));
    }


    @Override
    public void onBackPressed() {
        // Dialog.onBackPressed cancels only when the dialog is cancelable; dismiss closes it in
        // every case.
        super.onBackPressed();
        dismiss();
    }

}
