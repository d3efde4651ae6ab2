/*
 * Collects device facts for the plugin: identifiers, screen size and ratio, storage, memory, CPU
 * details, build properties, Wi-Fi address and app metadata. Most methods are static and read from
 * Build, system services, StatFs, or files under /proc and /sys. The instance methods use the
 * Context held by the single object that get returns. getPhoneId and getDeviceId share one random
 * UUID stored under PHONE_STATE_ID through PreferenceUitl, so after either one creates it, both
 * fall back to the same value. Screen and CPU text are delegated to DisplayHelper and CpuInfo.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class DeviceState {


    /**
     * Read by getMemInfoIype, which finds one "Name:  value kB" row in this file.
     */
    private static final String MEM_INFO_PATH = "/proc/meminfo";

    /**
     * Numeric codes that phoneType2String and mobileNetType2String match as switch cases next to
     * TelephonyManager's own constants.
     */
    public static final int PHONE_TYPE_SIP = 3;

    public static final int NETWORK_TYPE_IDEN = 11;

    public static final int NETWORK_TYPE_EVDO_B = 12;

    public static final int NETWORK_TYPE_LTE = 13;

    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * Preference key for the fallback UUID; it is public, so other code can read the same stored
     * id.
     */
    public final static String PHONE_STATE_ID = "PHONE_STATE_ID";
    private final static String TAG = "DeviceState";
    private Context mContext;
    /**
     * Created lazily by get. The first Context passed in is kept for the life of the process, and
     * the Context argument of later calls is ignored.
     */
    private static DeviceState mPhoneState;

    private DeviceState(Context c) {
        mContext = c;
    }

    public static DeviceState get(Context c) {
        if (mPhoneState == null) {
            mPhoneState = new DeviceState(c);
        }
        return mPhoneState;
    }

    /**
     * 获取手机唯一标识符，如果为空则生成一个uuid的随机值做为手机标识符
     * 以PHONE_STATE_ID保存在sharedpreference
     */
    public String getPhoneId() {
        String androidId = "";

        // TextUtils.isEmpty is true for both null and "", so callers never get null from this
        // method.
        if (TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(androidId)
                && !"9774d56d682e549c".equals(androidId)) {
            androidId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // An empty or "0" id is replaced by the stored UUID. A new UUID is created and saved only
        // when nothing is stored yet, so later calls from either id method find and reuse it.
        if (TextUtils.isEmpty(androidId) || "0".equals(androidId)) {
            PreferenceUitl pre = PreferenceUitl.getInstance(mContext);
            androidId = pre.getString(PHONE_STATE_ID, "");
            if (TextUtils.isEmpty(androidId)) {
                androidId = UUID.randomUUID().toString();
                pre.saveString(PHONE_STATE_ID, androidId);
            }
        }
        if (LOG.DEBUG) {
            LOG.i(TAG, "getPhoneId() androidId = " + androidId);
        }
        //截取androidId前15位字符
        if (androidId.length() > 15) {
            androidId = androidId.substring(0, 15);
        }
        return androidId;
    }

    public String getDeviceId() {
        String androidId = "";
        // A null result from Settings.Secure also reaches the fallback below, because isEmpty
        // treats null as empty.
        androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && "9774d56d682e549c".equals(androidId)) {
        }
        if (TextUtils.isEmpty(androidId) || "0".equals(androidId)) {
            PreferenceUitl pre = PreferenceUitl.getInstance(mContext);
            androidId = pre.getString(PHONE_STATE_ID, "");
            if (TextUtils.isEmpty(androidId)) {
                androidId = UUID.randomUUID().toString();
                pre.saveString(PHONE_STATE_ID, androidId);
            }
        }
        if (LOG.DEBUG) {
            LOG.i(TAG, "getPhoneId() androidId = " + androidId);
        }
        //截取androidId前15位字符
        if (androidId.length() > 15) {
            androidId = androidId.substring(0, 15);
        }
        return androidId;
    }

    public String getPhoneIMSI() {
        // Returns the four-letter text "null", not a null reference, so a check for null will not
        // catch it.
        return "null";
    }

    /**
     * Maps a TelephonyManager phone type to a lowercase name; any other value gives "unknown".
     */
    public static String phoneType2String(int type) {
        String type_string = "unknown";
        switch (type) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                type_string = "cdma";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                type_string = "gsm";
                break;
            case PHONE_TYPE_SIP:
                type_string = "sip";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                type_string = "none";
                break;
        }
        return type_string;
    }

    public int getMobileNetType() {
        // Always returns 0, which mobileNetType2String maps to "unknown".
        return 0;
    }

    /**
     * Lowercase name for a radio network type code; codes not listed fall through to "unknown".
     */
    public static String mobileNetType2String(int type) {
        String type_string = "unknown";
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                type_string = "unknown";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                type_string = "gprs";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                type_string = "edge";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                type_string = "umts";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                type_string = "cdma";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                type_string = "evdo_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                type_string = "evd0_a";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                type_string = "1xrtt";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                type_string = "hsdpa";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                type_string = "hsupa";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                type_string = "hspa";
                break;
            case NETWORK_TYPE_IDEN:
                type_string = "iden";
                break;
            case NETWORK_TYPE_EVDO_B:
                type_string = "evdo_b";
                break;
            case NETWORK_TYPE_LTE:
                type_string = "lte";
                break;
            case NETWORK_TYPE_EHRPD:
                type_string = "ehrpd";
                break;
            case NETWORK_TYPE_HSPAP:
                type_string = "hspap";
                break;
        }
        return type_string;
    }

    public String getNetworkOpertor() {
        // As with getPhoneIMSI, this is the literal text "null".
        return "null";
    }

    /**
     * 获取屏幕尺寸，英寸
     *
     * @return 多少英寸
     */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static double getScreenSize(Context context) {

        Point point = new Point();

        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException. getRealSize gives the full panel in pixels, system bars included.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Each side is converted to inches separately, because dpi can differ per axis, and the
        // diagonal is then found by Pythagoras. For example, 1080x1920 at 480 dpi on both axes
        // gives 2.25 and 4.0 inches, so the diagonal is sqrt(21.0625), about 4.59.
        double x = Math.pow(point.x / dm.xdpi, 2);

        double y = Math.pow(point.y / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);// 屏幕尺寸

        Log.i(TAG, "getScreenSize: " + screenInches);

        return screenInches;
    }

    public static String getInternalSpace(Context context, String space_name) {

        // rootPath:/data
        String rootPath = Environment.getDataDirectory().getPath();
        Log.d(TAG, "root path is " + rootPath);
        StatFs statFs = new StatFs(rootPath);
        // 每一块占据的字节数
        long blockSize = statFs.getBlockSize();
        // 可用块的数量
        long availableBlocks = statFs.getAvailableBlocks();

        long totalBlocks = statFs.getBlockCount();

        String space = "";
        // The recognised keys are "availableSpace", "totalSpace" and "useredSpace". Any other key
        // returns "", and a null key throws NullPointerException from the string switch. The
        // products are long, so a large volume does not overflow: 1,000,000 blocks of 4096 bytes
        // is 4,096,000,000 bytes before formatting.
        switch (space_name) {
            case "availableSpace":
                //可用空间
                long available_space = availableBlocks * blockSize;
                space = Formatter.formatFileSize(context, available_space);
                break;
            case "totalSpace":
                //总空间
                long total_length = totalBlocks * blockSize;
                space = Formatter.formatFileSize(context, total_length);
                break;
            case "useredSpace":
                //已用空间
                long useBlocks = totalBlocks - availableBlocks;
                long usered_space = useBlocks * blockSize;
                space = Formatter.formatFileSize(context, usered_space);
                break;
        }
        return space;
    }

    /**
     * 获取机身内部存储剩余空间大小（MB）
     */
    public static String getInternalSpace(Context context) {

        // rootPath:/data
        String rootPath = Environment.getDataDirectory().getPath();
        Log.d(TAG, "root path is " + rootPath);
        StatFs statFs = new StatFs(rootPath);
        // 每一块占据的字节数
        long blockSize = statFs.getBlockSize();
        // 可用块的数量
        long availableBlocks = statFs.getAvailableBlocks();

        long totalBlocks = statFs.getBlockCount();

        // Free bytes on the data volume, cut to whole megabytes by two integer divisions. For
        // example, 500,000 blocks of 4096 bytes is 2,048,000,000 bytes, which gives "1953" because
        // 1953.125 is truncated.
        return String.valueOf((availableBlocks * blockSize / 1024) / 1024);
    }

    public static double getScreenInches(Context context) {

        double screenInches = DisplayHelper.getScreenInches(context);

        BigDecimal b1 = new BigDecimal(screenInches);

        // ROUND_UP moves away from zero at the second decimal, so 4.581 and 4.589 both become
        // 4.59. Because BigDecimal takes the exact binary value of the double, a value stored just
        // above x.xx also moves up.
        double x = b1.setScale(2, BigDecimal.ROUND_UP).doubleValue();

        return x;
    }

    public static String getScreenScale(Context context) {

        int[] screenSize = DisplayHelper.getRealScreenSize(context);
        int x = screenSize[0];
        int y = screenSize[1];

        // Both sides are divided by their greatest common divisor. For 1080x1920 the divisor is
        // 120, so the result is "9:16".
        int n = getNumber(x, y);
        return x / n + ":" + y / n;
    }

    public static String getCpuString() {
        CpuInfo.Cpu cpu = CpuInfo.getInstance().getCpu();
        StringBuilder sb = new StringBuilder();

        // Commas are removed from both CPU fields. The processor text is used only when the
        // hardware text is empty and a core list exists.
        String hardWare = cpu.getHardware().replace(",", "");
        String process = cpu.getProcessor().replace(",", "");
        sb.append(hardWare);
        List<CpuInfo.CpuCore> cpuCores = cpu.getCpuCores();
        // With a core list of eight entries and hardware text H, the result is "H Cores 8 "
        // followed by CpuInfo's maximum frequency and "GHz". With no core list, only the hardware
        // text is returned.
        if (cpuCores != null) {
            if (TextUtils.isEmpty(hardWare)) {
                sb.append(process);
            }
            sb.append(" ");
            sb.append("Cores ");
            sb.append(cpuCores.size());
            sb.append(" ");
            sb.append(CpuInfo.getInstance().getMaxCpu()).append("GHz");
        }

        return sb.toString();
    }

    // 更相减损法求最大公约数
    private static int getNumber(int a, int b) {
        // Each call replaces the larger number with the difference, so recursion depth grows with
        // the ratio of the inputs. The trace for (1080, 1920) is (840, 1080), (240, 840), (600,
        // 240), (360, 240), (120, 240), (120, 120), which returns 120.
        if (a == b) {
            return a;
        }
        int c = a >= b ? a - b : b - a;
        int d = a >= b ? b : a;
        int result = getNumber(c, d);

        return result;
    }

    public static String getTotalMemory(Context context) {
        return getMemInfoIype(context, "MemTotal");
    }

    public static String getFreeMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes, and Formatter turns it into a readable size such as "1.50 GB".
        return Formatter.formatFileSize(context, info.availMem);
    }

    //获取总内存（MB）
    public static long getFreeMemoryLong(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Returns totalMem, not availMem, in whole megabytes. For example, 3,221,225,472 bytes
        // gives 3072.
        return info.totalMem / 1024l / 1024;
    }

    public static String getMemInfoIype(Context context, String memType) {
        String memory = null;
        try {
            FileReader fr = new FileReader(MEM_INFO_PATH);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            // Stops at the first line that contains memType anywhere, not only as its label.
            while ((line = br.readLine()) != null) {
                if (line.contains(memType))
                    break;
            }
            // A row such as "MemTotal:  3891124 kB" splits into the name, the number and the unit.
            // The kB value is multiplied by 1024, giving 3,984,510,976 bytes here. When reading
            // fails, null is returned.
            long length = Long.parseLong(line.split("\\s+")[1]) * 1024;
            Log.i(TAG, "length: " + length);
            br.close();
            memory = Formatter.formatFileSize(context, length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return memory;
    }


	/**
	 * 获取CPU信息
	 *
	 * @return string数组
	 */
	public static String[] getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        // Both entries start as "", so on an IOException the caller gets whatever was filled in
        // before the failure.
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            line = localBufferedReader.readLine();

            // On a first line such as "Processor : ARMv7 rev 1", the tokens from index 2 on are
            // joined, each followed by a space, giving "ARMv7 rev 1 ".
            arrayOfString = line.split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }

            // Only the third whitespace-separated token of the second line is kept, appended to an
            // empty string.
            line = localBufferedReader.readLine();
            arrayOfString = line.split("\\s+");
            cpuInfo[1] += arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException e) {
        }

        return cpuInfo;

    }

    /**
     * 获取当前手机设备名称
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取SDK版本号（已过期）
     */
    public static String getPhoneSDK() {
        // Build.VERSION.SDK is the deprecated string form of the API level; getApiLevel gives it
        // as an int.
        return Build.VERSION.SDK;
    }

    /**
     * 获取当前手机Android版本号
     */
    public static String getPhoneRelease() {
        return Build.VERSION.RELEASE;

    }

    /**
     * 获取盒子生产厂家，把空格替换成下划线
     */
    public static String getTvFacturerWithoutSpacing() {
        // replaceAll treats " " as a regex that matches each single space, so "Some Maker" becomes
        // "Some_Maker" and two spaces become two underscores.
        return Build.MANUFACTURER.replaceAll(" ", "_");
    }

    /**
     * 获取盒子型号，把空格替换成下划线
     */
    public static String getTvModelWithoutSpacing() {
        return Build.MODEL.replaceAll(" ", "_");
    }

    /**
     * 获取盒子生产厂家和型号，中间用下划线相连
     */
    public static String getTvBoxInfo() {
        // Manufacturer "A B" and model "C D" give "A_B_C_D".
        return getTvFacturerWithoutSpacing() + "_" + getTvModelWithoutSpacing();
    }

    public String getIP() {
        String ip = "";
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // a device with no Wi-Fi has no Wi-Fi service
        if (wifiManager == null) {
            return ip;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        ip = intToIp(ipAddress);
        return ip;
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取应用程序图标
     */
    public static Drawable getAppIcon(Context context) {
        // Returns null if the package lookup or icon loading throws.
        Drawable drawable = null;
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            drawable = info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        // Returns null if the lookup throws, so callers must handle a missing name.
        String appName = null;
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            appName = info.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static int getOrientation(Context mContext) {
        Configuration mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
        // The value is one of Configuration's ORIENTATION_ constants, such as portrait or
        // landscape.
        return mConfiguration.orientation; //获取屏幕方向
    }

    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Accepts "cpu" followed only by digits: "cpu0" and "cpu12" pass, while "cpufreq" and
            // "cpuidle" fail. A bare "cpu" also passes, because the digit loop runs zero times.
            String path = pathname.getName();
            //regex is slow, so checking char by char.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, 1 on API level 10 and below, or 0 if failed to get result
     */
    public static int getNumberOfCPUCores() {
        // API level 10 and below is reported as one core without reading the filesystem.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            // listFiles returns null when the directory cannot be read, and the resulting
            // NullPointerException, like a SecurityException, is turned into 0. A directory with
            // cpu0 to cpu7 gives 8.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException | NullPointerException e) {
            cores = 0;
        }
        return cores;
    }

    public static String getDeviceInfo() {
        StringBuilder sBuilder = new StringBuilder();

        String BOARD = android.os.Build.BOARD;
        String BOOTLOADER = android.os.Build.BOOTLOADER;
        String BRAND = android.os.Build.BRAND;
        String DEVICE = android.os.Build.DEVICE;
        String DISPLAY = android.os.Build.DISPLAY;
        String FINGERPRINT = android.os.Build.FINGERPRINT;
        String HARDWARE = android.os.Build.HARDWARE;
        String HOST = android.os.Build.HOST;
        String ID = android.os.Build.ID;
        String MANUFACTURER = android.os.Build.MANUFACTURER;
        String MODEL = android.os.Build.MODEL;
        String PRODUCT = android.os.Build.PRODUCT;
        String TAGS = android.os.Build.TAGS;
        long TIME = android.os.Build.TIME;
        String TYPE = android.os.Build.TYPE;
        String UNKNOWN = android.os.Build.UNKNOWN;
        String USER = android.os.Build.USER;

        // May be null, which then appears as "radioVersion: null".
        String radioVersion = getRadioVersion();

        String serial;
        serial = Build.SERIAL;

        String board = "board: " + BOARD;
        String bootloader = "bootloader: " + BOOTLOADER;
        String brand = "brand: " + BRAND;
        String device = "device: " + DEVICE;
        String display = "display: " + DISPLAY;
        String fingerprint = "fingerprint: " + FINGERPRINT;
        String hardware = "hardware: " + HARDWARE;
        String host = "host: " + HOST;
        String id = "id: " + ID;
        String manufacturer = "manufacturer: " + MANUFACTURER;
        String model = "model: " + MODEL;
        String product = "product: " + PRODUCT;
        String tags = "tags: " + TAGS;
        String time = "time: " + TIME;
        String type = "type: " + TYPE;
        String unknown = "unknown: " + UNKNOWN;
        String user = "user: " + USER;
        String radio = "radioVersion: " + radioVersion;


        // Each "name: value" line ends with CRLF, except the final serial line, which has no line
        // break after it.
        sBuilder.append(board);
        sBuilder.append("\r\n");
        sBuilder.append(bootloader);
        sBuilder.append("\r\n");
        sBuilder.append(brand);
        sBuilder.append("\r\n");
        sBuilder.append(device);
        sBuilder.append("\r\n");
        sBuilder.append(display);
        sBuilder.append("\r\n");
        sBuilder.append(fingerprint);
        sBuilder.append("\r\n");
        sBuilder.append(hardware);
        sBuilder.append("\r\n");
        sBuilder.append(host);
        sBuilder.append("\r\n");
        sBuilder.append(id);
        sBuilder.append("\r\n");
        sBuilder.append(manufacturer);
        sBuilder.append("\r\n");
        sBuilder.append(model);
        sBuilder.append("\r\n");
        sBuilder.append(product);
        sBuilder.append("\r\n");
        sBuilder.append(tags);
        sBuilder.append("\r\n");
        sBuilder.append(time);
        sBuilder.append("\r\n");
        sBuilder.append(type);
        sBuilder.append("\r\n");
        sBuilder.append(unknown);
        sBuilder.append("\r\n");
        sBuilder.append(user);
        sBuilder.append("\r\n");
        sBuilder.append(radio);
        sBuilder.append("\r\n");
        sBuilder.append("serial: " + serial);

        return sBuilder.toString();
    }

    public static String getOsInfo() {

        StringBuilder sBuilder = new StringBuilder();
        String osCodeBuildVersionName = "System Version Name: " + getOsCodeBuildVersionName();
        String osVersionCode = "System Version Code: " + getOsVersionCode();
        String apiLevel = "System API Level: " + getApiLevel();

        // Unlike getDeviceInfo, all four lines here end with CRLF, including the last one.
        sBuilder.append("System: Android");
        sBuilder.append("\r\n");
        sBuilder.append(osCodeBuildVersionName);
        sBuilder.append("\r\n");
        sBuilder.append(osVersionCode);
        sBuilder.append("\r\n");
        sBuilder.append(apiLevel);
        sBuilder.append("\r\n");

        return sBuilder.toString();
    }

    public static String getOsCodeBuildVersionName() {
        // The INCREMENTAL build string is what getOsInfo labels "System Version Name".
        return android.os.Build.VERSION.INCREMENTAL;
    }

    public static String getOsVersionCode() {
        // The RELEASE string, for example "9", is what getOsInfo labels "System Version Code".
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * The end-user-visible name for the end product..
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * The consumer-visible brand with which the product/hardware will be associated, if any.
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;

    }

    /**
     * The manufacturer of the product/hardware.
     */
    public static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Returns the version string for the radio firmware. May return null (if, for instance, the radio is not currently on).
     */
    public static String getRadioVersion() {
        return Build.getRadioVersion();
    }

}
