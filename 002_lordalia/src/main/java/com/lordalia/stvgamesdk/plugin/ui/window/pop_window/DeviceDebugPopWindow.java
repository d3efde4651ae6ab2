/*
 * Half-screen debug popup whose layout holds text views for device facts (brand, model, OS and API
 * level, radio, storage, memory) and screen facts (real size, resolution, status bar height, dpi
 * and density). onCreateView runs from BasePopWindow's constructor, inflates the layout and binds
 * every field. The getters hand these views out so callers can fill in the text, which this class
 * never sets itself. Its config gives a grey background, the shared default style, back-key
 * dismissal and animation.
 */
package com.lordalia.stvgamesdk.plugin.ui.window.pop_window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

public class DeviceDebugPopWindow extends BasePopWindow {
  //设备信息
    private TextView mTxtDeviceBrand;
    private TextView mTxtDeviceManufacturer;
    private TextView mTxtDeviceModel;
    private TextView mTxtDeviceOsVersion;
    private TextView mTxtDeviceOsCodeBuildVersion;
    private TextView mTxtDeviceApiLevel;
    private TextView mTxtDeviceRadioVersion;
    private TextView mTxtDeviceSdcard;
    private TextView mTxtDeviceRam;

    //屏幕信息
    private TextView mTxtScreenRealWidth;
    private TextView mTxtScreenRealHeight;
    private TextView mTxtScreenResolution;
    private TextView mTxtScreenSize;
    private TextView mTxtScreenStatusBarHeight;
    private TextView mTxtScreenXDpi;
    private TextView mTxtScreenYDpi;
    private TextView mTxtScreenDpi;
    private TextView mTxtScreenDensity;
    private TextView mTxtScreenScaleDensity;

    public DeviceDebugPopWindow(Context context, int width, int height) {
        // Inflation, field binding and all window settings happen inside this call.
        super(context);
    }

    /**
     * Each getter returns the bound view, or null if the layout lacks the id looked up in
     * onCreateView.
     */
    public TextView getmTxtDeviceBrand() {
        return mTxtDeviceBrand;
    }

    public TextView getmTxtDeviceManufacturer() {
        return mTxtDeviceManufacturer;
    }

    public TextView getmTxtDeviceModel() {
        return mTxtDeviceModel;
    }

    public TextView getmTxtDeviceOsVersion() {
        return mTxtDeviceOsVersion;
    }

    public TextView getmTxtDeviceOsCodeBuildVersion() {
        return mTxtDeviceOsCodeBuildVersion;
    }

    public TextView getmTxtDeviceApiLevel() {
        return mTxtDeviceApiLevel;
    }

    public TextView getmTxtDeviceRadioVersion() {
        return mTxtDeviceRadioVersion;
    }

    public TextView getmTxtDeviceSdcard() {
        return mTxtDeviceSdcard;
    }

    public TextView getmTxtDeviceRam() {
        return mTxtDeviceRam;
    }

    public TextView getmTxtScreenRealWidth() {
        return mTxtScreenRealWidth;
    }

    public TextView getmTxtScreenRealHeight() {
        return mTxtScreenRealHeight;
    }

    public TextView getmTxtScreenResolution() {
        return mTxtScreenResolution;
    }

    public TextView getmTxtScreenSize() {
        return mTxtScreenSize;
    }

    public TextView getmTxtScreenStatusBarHeight() {
        return mTxtScreenStatusBarHeight;
    }

    public TextView getmTxtScreenXDpi() {
        return mTxtScreenXDpi;
    }

    public TextView getmTxtScreenYDpi() {
        return mTxtScreenYDpi;
    }

    public TextView getmTxtScreenDpi() {
        return mTxtScreenDpi;
    }

    public TextView getmTxtScreenDensity() {
        return mTxtScreenDensity;
    }

    public TextView getmTxtScreenScaleDensity() {
        return mTxtScreenScaleDensity;
    }

    @Override
    public PopWindowConfig onCreatePopWindowConfig() {
        PopWindowConfig popWindowConfig = new PopWindowConfig();
        // The colour resource is read through getContext(), which BasePopWindow has already set
        // when this hook runs.
        popWindowConfig.setBkgColor(getContext().getResources().getColor(R.color.Grey_Material_Design_600_saturation));
        popWindowConfig.setAnimationStyle(R.style.DefaultPopWindowsStyle);
        popWindowConfig.setCancelByKeyBack(true);
        popWindowConfig.setEnterAndExitWithAnimation(true);
        // The real screen size in pixels is halved and truncated: a 1080 x 1921 screen gives width
        // 540 and height (int) 960.5 = 960.
        int realScreenWidthOfPx = DensityUtil.getRealScreenWidthOfPx(getContext());
        int realScreenHeightOfPx = DensityUtil.getRealScreenHeightOfPx(getContext());
        popWindowConfig.setHeight((int) (realScreenHeightOfPx * 0.5f));
        popWindowConfig.setWidth((int) (realScreenWidthOfPx * 0.5f));
        popWindowConfig.setOutsideTouchable(true);
        return popWindowConfig;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // the popup's size comes from the config instead.
        View contentView=inflater.inflate(R.layout.pop_window_device_debug, null);
        mTxtDeviceBrand = (TextView) contentView.findViewById(R.id.txt_device_brand);
        mTxtDeviceManufacturer = (TextView) contentView.findViewById(R.id.txt_device_manufacturer);

        // From here the ids use the current_device_ prefix rather than txt_; each id must match
        // the layout or the field stays null.
        mTxtDeviceModel = (TextView) contentView.findViewById(R.id.current_device_model);
        mTxtDeviceOsVersion = (TextView) contentView.findViewById(R.id.current_device_os_version);
        mTxtDeviceOsCodeBuildVersion = (TextView) contentView.findViewById(R.id.current_device_os_code_build_version);
        mTxtDeviceApiLevel = (TextView) contentView.findViewById(R.id.current_device_api_level);

        mTxtDeviceRadioVersion = (TextView) contentView.findViewById(R.id.current_device_radio_version);
        mTxtDeviceSdcard = (TextView) contentView.findViewById(R.id.current_device_sdcard);
        mTxtDeviceRam = (TextView) contentView.findViewById(R.id.current_device_ram);

        mTxtScreenRealWidth = (TextView) contentView.findViewById(R.id.txt_screen_real_width);
        mTxtScreenRealHeight = (TextView) contentView.findViewById(R.id.txt_screen_real_height);
        mTxtScreenResolution = (TextView) contentView.findViewById(R.id.txt_screen_resolution);
        mTxtScreenSize = (TextView) contentView.findViewById(R.id.txt_screen_size);
        mTxtScreenStatusBarHeight = (TextView) contentView.findViewById(R.id.txt_screen_status_bar_height);
        mTxtScreenXDpi = (TextView) contentView.findViewById(R.id.txt_screen_xdpi);
        mTxtScreenYDpi = (TextView) contentView.findViewById(R.id.txt_screen_ydpi);
        mTxtScreenDpi = (TextView) contentView.findViewById(R.id.txt_screen_dpi);
        mTxtScreenDensity = (TextView) contentView.findViewById(R.id.txt_screen_density);
        mTxtScreenScaleDensity = (TextView) contentView.findViewById(R.id.txt_screen_scale_density);
        return contentView;
    }
}
