/*
 * Gathers the common header of every report: app identity, device hardware and storage, and locale
 * and network state. The protected constructor builds the three sections in order. Each nested
 * class fills its public fields once, in its own constructor, so Gson can serialize them directly.
 */
package com.lordalia.analysis.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.view.InputDevice;

import com.lordalia.analysis.Analysis;
import com.lordalia.analysis.utils.AnalysiDeviceState;
import com.lordalia.analysis.utils.AnalysiFileUtils;
import com.lordalia.analysis.utils.AnalysiUtils;
import com.lordalia.ysdk.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseModel {

	public AppInfo app_info;
	public DeviceInfo device_info;
	public MiscInfo misc_info;

	public static final class AppInfo {
		public String app_id;
		public String version_name;
		public int version_Code;
		public String package_name;
		public String label;
		public String channel;

		/**
		 * Reads the running app's own package info and label, and throws if that package cannot be
		 * found; app_id and channel are whatever Analysis returns at the moment this runs.
		 */
		public AppInfo(Context context) throws PackageManager.NameNotFoundException {
			PackageManager pm = context.getPackageManager();
			PackageInfo pf = pm.getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo aif = pm.getApplicationInfo(context.getPackageName(), 0);
			String appName = (String) pm.getApplicationLabel(aif);
			this.app_id = Analysis.getStvAppID();
			this.version_name = pf.versionName;
			this.version_Code = pf.versionCode;
			this.package_name = context.getPackageName();
			this.label = appName;
			this.channel = Analysis.getChannel();
		}
	}

	public static final class MiscInfo {
		public String country;
		public String language;
		public String access_type;
		public String time_zone;

		public MiscInfo(Context context) {
			// This is a display name in the default locale, not a zone ID.
			this.time_zone = TimeZone.getDefault().getDisplayName();
			this.language = Locale.getDefault().getLanguage();
			this.country = Locale.getDefault().getCountry();
			// Stores the name of the enum constant returned for the network state.
			this.access_type = NetworkUtils.getNetworkState(context).name();
		}
	}

	public static final class DeviceInfo {
		public String model;
		public String device_id;
		public String mac_address;
		public Resolution resolution;
		public GPUInfo gpu_info;
		public String cpu_info;
		public String os;
		public String os_version;
		public String device_manuid;
		public String device_manufacturer;
		public String device_board;
		public String device_brand;
		public long device_manutime;
		public String device_name;
		public List<MountsStorage> mounts_storages;
		public List<Gamepad> gamepads;

		public static final class GPUInfo {
			public String gl_renderer;
			public String gl_vendor;
			public String gl_version;
			public String gl_extensions;
			
			public GPUInfo(){
				
			}

			public GPUInfo(String mRenderer, String mVendor, String mVersion,
					String mExtensions) {
				this.gl_renderer = mRenderer;
				this.gl_vendor = mVendor;
				this.gl_version = mVersion;
				this.gl_extensions = mExtensions;
			}
		}

		public static final class MountsStorage {

			public long total;

			public long free;

			public MountsStorage(String StoragePath) {
				File mPathFile = new File(StoragePath);
				StatFs sf = new StatFs(mPathFile.getPath());

				// blockSize is a long, so both products are computed in long and cannot overflow
				// int. For example, 4096-byte blocks times 1,000,000 available blocks gives free =
				// 4,096,000,000 bytes.
				long blockSize = sf.getBlockSize();

				this.free = (blockSize * sf.getAvailableBlocks());
				this.total = (blockSize * sf.getBlockCount());
			}
		}

		public static final class Resolution {

			public int width;
			public int height;

			public Resolution(Context context) {
				// Index 0 is the width and index 1 is the height.
				int[] s = AnalysiDeviceState.getResolution(context);

				this.width = Integer.valueOf(s[0]);
				this.height = Integer.valueOf(s[1]);

			}
		}

		public static final class Gamepad {

			public String name;

			public String descriptor = "";

			@SuppressLint("NewApi")
			public Gamepad(InputDevice dev) {
				// The descriptor is read only when the version check passes; otherwise it keeps
				// its empty-string default.
				if (AnalysiUtils.isKeyAdaptableMinVersion()) {
					this.descriptor = dev.getDescriptor();
				}
				this.name = dev.getName();
			}
		}

		public DeviceInfo(Context context) throws PackageManager.NameNotFoundException {
			AnalysiDeviceState state = AnalysiDeviceState.get(context);

			String deviceID = state.getPhoneId();

			this.device_id = deviceID;
			this.mac_address = AnalysiDeviceState.getMacAddress(context);
			this.model = AnalysiDeviceState.getTvModelWithoutSpacing();

			this.cpu_info = AnalysiDeviceState.readCPUinfo();
			this.os = "Android";
			this.os_version = android.os.Build.VERSION.RELEASE;

			this.resolution = new Resolution(context);

			this.device_board = android.os.Build.BOARD;
			this.device_brand = android.os.Build.BRAND;
			this.device_manutime = android.os.Build.TIME;
			this.device_manufacturer = android.os.Build.MANUFACTURER;
			this.device_manuid = android.os.Build.ID;
			this.device_name = android.os.Build.MODEL;

			{
				// Uses the no-argument constructor, so all four GL fields stay null in reports.
				this.gpu_info = new DeviceInfo.GPUInfo();

			}

			List<String> mounts = AnalysiFileUtils.scanDevMounts();

			// The list is created lazily, so when no mounts are found mounts_storages stays null
			// and Gson omits it instead of writing an empty array.
			for (int i = 0; i < mounts.size(); i++) {
				if (this.mounts_storages == null)
					this.mounts_storages = new ArrayList<DeviceInfo.MountsStorage>();
				this.mounts_storages.add(new MountsStorage(mounts.get(i)));
			}

			{
				// Every input device ID is checked and only devices accepted by isGamepad are
				// added; the list again stays null when none match.
				int[] devIds = InputDevice.getDeviceIds();
				for (int id : devIds) {
					InputDevice dev = InputDevice.getDevice(id);
					if (AnalysiUtils.isGamepad(dev)) {
						if (this.gamepads == null)
							this.gamepads = new ArrayList<DeviceInfo.Gamepad>();
						this.gamepads.add(new DeviceInfo.Gamepad(dev));
					}
				}

			}

		}

	}

	protected BaseModel(Context context) {

		// Sections are built in the order app, device, misc. An exception in one is printed and
		// leaves that section and every later one null, so a missing package leaves all three
		// null.
		try {
			this.app_info = new AppInfo(context);
			this.device_info = new DeviceInfo(context);
			this.misc_info = new MiscInfo(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
