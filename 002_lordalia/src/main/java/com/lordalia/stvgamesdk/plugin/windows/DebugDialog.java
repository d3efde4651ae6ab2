/*
 * Shows a debug dialog with one grid entry per DebugModel.DebugType, and for the third entry a
 * popup of device, storage, memory and screen metrics. On show, while no models are loaded, it
 * displays a loading view and submits a task to the IO thread pool. That task pauses 1.5 s, builds
 * the list, and posts LOAD_COMPLETE to a main-looper SoftHandler whose receiver is this dialog.
 * onHandleMessage then fills the adapter and hides the loader. mDebugModels is the state shared
 * between the worker and the main thread, and onHandleMessage relies on the adapter and loading
 * view that initView creates.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.DebugModel;
import com.lordalia.stvgamesdk.plugin.framework.manager.package_manager.PackageManager;
import com.lordalia.stvgamesdk.plugin.framework.manager.thread.ThreadManager;
import com.lordalia.stvgamesdk.plugin.ui.adapter.DebugAbsAdapter;
import com.lordalia.stvgamesdk.plugin.ui.window.pop_window.DeviceDebugPopWindow;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.framework.handler.soft_handler.SoftHandler;
import com.lordalia.stvgamesdk.plugin.framework.handler.soft_handler.SoftHandlerReceiver;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 调试界面
 */
public class DebugDialog extends BaseDialog implements SoftHandlerReceiver, AdapterView.OnItemClickListener {
    /**
     * Static, so every DebugDialog shares it; initView sets the current dialog as its receiver, so
     * with several instances the one initialized last is the one told about LOAD_COMPLETE.
     */
    private static SoftHandler<DebugDialog> mMainHandler = new SoftHandler<DebugDialog>(Looper.getMainLooper());

    /**
     * Created once in initView and refilled by refreshDeviceInfo each time it is opened.
     */
    private DeviceDebugPopWindow mDeviceDebugWindow;

    private TopBarLayout mTopBarLayout;

    private FocusGridView mGridView;
    private DebugAbsAdapter mDebugAdapter;

    private LoadingView mLoadingView;

    /**
     * Null until the first load finishes; written by the IO task and read on the main thread.
     */
    private List<DebugModel> mDebugModels;

    /**
     * The only message onHandleMessage acts on; any other what value is ignored.
     */
    private static final int LOAD_COMPLETE = 0x0000;

    public DebugDialog(@NonNull Context context) {
        super(context);

        // Back and touches outside the dialog both close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_debug;
    }

    @Override
    public void initView(View rooView) {
        mMainHandler.setReceiver(this);
        mLoadingView = new LoadingView(getContext());
        int realScreenWidthOfPx = DensityUtil.getRealScreenWidthOfPx(getContext());
        int realScreenHeightOfPx = DensityUtil.getRealScreenHeightOfPx(getContext());
        // Half the real screen in each direction, e.g. 1920 × 1080 px gives a 960 × 540 popup; the
        // int cast truncates any fraction.
        mDeviceDebugWindow = new DeviceDebugPopWindow(getContext(), (int) (realScreenWidthOfPx * 0.5f), (int) (realScreenHeightOfPx * 0.5f));

        // Looked up on the dialog itself, not through rooView.
        mTopBarLayout = (TopBarLayout) findViewById(R.id.debugDialog_topBar);
        mGridView = (FocusGridView) findViewById(R.id.debugDialog_gridView);
        mDebugAdapter = new DebugAbsAdapter(getContext());
        mGridView.setAdapter(mDebugAdapter);

        mGridView.setOnItemClickListener(this);

        mTopBarLayout.setTitleAndAction("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return getContext().getResources().getColor(R.color.color_dark_gray);
    }

    @Override
    public void show() {
        super.show();

        // A load starts only while the list is null or empty, so once a load has finished later
        // shows reuse the same models; a second show before that submits another task.
        if (mDebugModels == null || mDebugModels.size() == 0) {
            if (mLoadingView != null && !mLoadingView.isShowing())
                mLoadingView.show();

            ThreadPoolExecutor ioThreadPool = ThreadManager.getInstance().getIOThreadPool();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Sleeps the IO worker, not the UI thread, for 1.5 s before the list is built.
                    SystemClock.sleep(1500);

                    // One model per enum constant, in declaration order; that order becomes the
                    // grid positions onItemClick switches on.
                    DebugModel.DebugType[] values = DebugModel.DebugType.values();

                    // A new list is filled on the IO thread and only published to mDebugModels once
                    // complete; it is then read on the main thread in onHandleMessage.
                    List<DebugModel> models = new ArrayList<DebugModel>(values.length);

                    for (DebugModel.DebugType type : values) {
                        DebugModel model = new DebugModel();
                        // A constant not listed in this switch still adds a model, with no
                        // drawable, title or type set.
                        switch (type) {
                            case USER_INFORMATION:
                                model.setDrawable(R.drawable.uc_default_icon);
                                model.setTitle("用户相关信息");
                                model.setDebugType(DebugModel.DebugType.USER_INFORMATION);
                                break;

                            case PLUGIN_INFORMATION:
                                model.setDrawable(R.drawable.uc_default_icon);
                                model.setTitle("插件相关信息");
                                model.setDebugType(DebugModel.DebugType.PLUGIN_INFORMATION);
                                break;

                            case DEVICE_INFORMATION:
                                model.setDrawable(R.drawable.uc_default_icon);
                                model.setTitle("设备相关信息");
                                model.setDebugType(DebugModel.DebugType.DEVICE_INFORMATION);
                                break;
                        }
                        models.add(model);
                    }

                    mDebugModels = models;
                    // Handled on the main thread because the handler was built on
                    // Looper.getMainLooper().
                    mMainHandler.sendEmptyMessage(LOAD_COMPLETE);
                }
            };
            ioThreadPool.submit(runnable);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onHandleMessage(Message message) {
        switch (message.what) {
            case LOAD_COMPLETE: {
                // Clearing first leaves the adapter with only this load's models, which are handed
                // over as the shared mDebugModels list.
                mDebugAdapter.clear();
                mDebugAdapter.replace(mDebugModels);
                mDebugAdapter.notifyDataSetChanged();
                // Hides the loader that show displayed before submitting the task.
                mLoadingView.dismiss();
            }
            break;

            default:
                break;
        }
    }

    private void refreshDeviceInfo() {
        // The screen metrics below are read from the Launcher's Activity, while the RAM figures
        // use this dialog's context.
        Activity context = Launcher.getInstance().getContext();

        String deviceBrand = DeviceState.getDeviceBrand();
        String deviceManufacturer = DeviceState.getDeviceManufacturer();
        String deviceModel = DeviceState.getDeviceModel();
        String osVersionCode = DeviceState.getOsVersionCode();
        String osCodeBuildVersion = DeviceState.getOsCodeBuildVersionName();
        int apiLevel = DeviceState.getApiLevel();
        String radioVersion = DeviceState.getRadioVersion();
        String sdcardSize = FileUtil.getSdcardSize();
        String sdcardFreeSize = FileUtil.getSdcardFreeSize();
        String totalRamWithUnit = PackageManager.getIns(getContext()).getTotalRamWithUnit();
        String availableRamWithUnit = PackageManager.getIns(getContext()).getAvailableRamWithUnit();
        int realScreenWidthOfPx = DensityUtil.getRealScreenWidthOfPx(context);
        int realScreenHeightOfPx = DensityUtil.getRealScreenHeightOfPx(context);
        // e.g. a width of 1080 and a height of 1920 give "1080 * 1920".
        String resolutionString = realScreenWidthOfPx + " * " + realScreenHeightOfPx;
        float screenSize = DensityUtil.getScreenSize(context);
        float statusBarHeight = DensityUtil.getStatusBarHeight();
        float xDpi = DensityUtil.getXDpi(context);
        float yDpi = DensityUtil.getYDpi(context);
        int screenDpi = DensityUtil.getScreenDpi(context);
        float density = DensityUtil.getDensity(context);
        float scaleDensity = DensityUtil.getScaleDensity();

        mDeviceDebugWindow.getmTxtDeviceBrand().setText(getContext().getResources().getString(R.string.current_device_brand, deviceBrand));
        mDeviceDebugWindow.getmTxtDeviceManufacturer().setText(getContext().getResources().getString(R.string.current_device_manufacturer, deviceManufacturer));
        mDeviceDebugWindow.getmTxtDeviceModel().setText(getContext().getResources().getString(R.string.current_device_model, deviceModel));
        mDeviceDebugWindow.getmTxtDeviceOsVersion().setText(getContext().getResources().getString(R.string.current_device_os_version, osVersionCode));
        mDeviceDebugWindow.getmTxtDeviceOsCodeBuildVersion().setText(getContext().getResources().getString(R.string.current_device_os_code_build_version, osCodeBuildVersion));
        // Floats and the API level are turned into strings with + "" before formatting, while
        // width, height and screen dpi are passed as ints.
        mDeviceDebugWindow.getmTxtDeviceApiLevel().setText(getContext().getResources().getString(R.string.current_device_api_level, apiLevel + ""));
        mDeviceDebugWindow.getmTxtDeviceRadioVersion().setText(getContext().getResources().getString(R.string.current_device_radio_version, radioVersion));
        // The SD card line reads "free / total" only when both sizes are non-empty, otherwise it
        // shows the fixed not-detected text; the RAM line below follows the same rule with
        // "available / total".
        mDeviceDebugWindow.getmTxtDeviceSdcard().setText(getContext().getResources().getString(R.string.current_device_sdcard, !StringUtils.isEmpty(sdcardSize) && !StringUtils.isEmpty(sdcardFreeSize) ? sdcardFreeSize + " / " + sdcardSize : "未检测到SD卡"));
        mDeviceDebugWindow.getmTxtDeviceRam().setText(getContext().getResources().getString(R.string.current_device_ram, !StringUtils.isEmpty(availableRamWithUnit) && !StringUtils.isEmpty(totalRamWithUnit) ? availableRamWithUnit + " / " + totalRamWithUnit : "未检测运行内存"));
        mDeviceDebugWindow.getmTxtScreenRealWidth().setText(getContext().getResources().getString(R.string.current_device_screen_real_width, realScreenWidthOfPx));
        mDeviceDebugWindow.getmTxtScreenRealHeight().setText(getContext().getResources().getString(R.string.current_device_screen_real_height, realScreenHeightOfPx));
        mDeviceDebugWindow.getmTxtScreenResolution().setText(getContext().getResources().getString(R.string.current_device_screen_resolution, resolutionString));
        mDeviceDebugWindow.getmTxtScreenSize().setText(getContext().getResources().getString(R.string.current_device_screen_size, screenSize + ""));
        mDeviceDebugWindow.getmTxtScreenStatusBarHeight().setText(getContext().getResources().getString(R.string.current_device_system_status_bar_height, statusBarHeight + ""));
        mDeviceDebugWindow.getmTxtScreenXDpi().setText(getContext().getResources().getString(R.string.current_device_screen_xdpi, xDpi + ""));
        mDeviceDebugWindow.getmTxtScreenYDpi().setText(getContext().getResources().getString(R.string.current_device_screen_ydpi, yDpi + ""));
        mDeviceDebugWindow.getmTxtScreenDpi().setText(getContext().getResources().getString(R.string.current_device_screen_dpi, screenDpi));
        mDeviceDebugWindow.getmTxtScreenDensity().setText(getContext().getResources().getString(R.string.current_device_screen_density, density + ""));
        mDeviceDebugWindow.getmTxtScreenScaleDensity().setText(getContext().getResources().getString(R.string.current_device_screen_scale_density, scaleDensity + ""));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 2 is the third model in DebugType.values() order; every other position does
        // nothing.
        switch (position) {
            case 2: {
                // Only when the popup is closed are the values refreshed and the popup opened, so
                // taps while it is open do nothing and each opening shows current readings.
                if (!mDeviceDebugWindow.isShowing()) {
                    refreshDeviceInfo();
                    View decorView = getWindow().getDecorView();
                    // Centered over this dialog's decor view with no offset.
                    mDeviceDebugWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                }
            }
            break;

            default:
                break;
        }
    }
}
