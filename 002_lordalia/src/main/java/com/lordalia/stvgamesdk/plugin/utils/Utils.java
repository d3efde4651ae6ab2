/*
 * Static helpers for an SDK plugin that read assets, read app metadata, build device identifiers
 * and gate features on online configuration. A device ID comes from the Wi-Fi MAC. When that is
 * unusable it falls back to a busybox ifconfig line, then the eth0 sysfs address file, then a UUID
 * kept in preferences. initLocationInfo fills LOCATION_INFO on a background thread from a scraped
 * web page, and useXiaoYPay later matches that text against excluded areas. The drawable cache,
 * locationProvider and LOCATION_INFO are static state shared by every caller.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.ChannelPayInfo;
import com.lordalia.stvgamesdk.plugin.bean.LogBean;
import com.lordalia.stvgamesdk.plugin.bean.ServicesInfoBean;
import com.lordalia.stvgamesdk.plugin.net.LogRuntime;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import static com.lordalia.stvgamesdk.plugin.Launcher.mChannel;
import static com.lordalia.stvgamesdk.plugin.utils.LOG.CC;
import static com.lordalia.stvgamesdk.plugin.utils.LOG.DEBUG;

public class Utils {

	public static final String DIR_ROOT = "/xiaoy";

	/**
	 * Decoded asset drawables keyed by file name and never evicted, so a repeated name returns the
	 * same Drawable instance.
	 */
	private static Map<String,Drawable> assetsRes = new HashMap<>();

	/**
	 * Serves the cached Drawable or decodes the asset and caches it. On any exception it returns
	 * null and caches nothing, so the next call tries again.
	 */
	public static Drawable getAssetsDrawable(Context context, String fileNameWithSuffix) {
		Drawable drawable = null;
		try {
			if(assetsRes.containsKey(fileNameWithSuffix)){
				drawable = assetsRes.get(fileNameWithSuffix);
			}
			else{
				InputStream inStream = context.getAssets().open(fileNameWithSuffix);
				drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(inStream));
				inStream.close();
				assetsRes.put(fileNameWithSuffix,drawable);
			}

		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
				LOG.e(TAG, "getAssertDrawable e = " + e + " --> " + fileNameWithSuffix);
			}
		}
		return drawable;
	}


	private static final String TAG = "Utils";


	 /**
	  * Maps the SIM subscriber ID prefix to a carrier label. For example, an IMSI beginning 46001
	  * takes the second branch. It returns empty when READ_PHONE_STATE is denied or the prefix
	  * matches no listed code, and the no-SIM message when the subscriber ID is null.
	  */
	 public static String getOperator(Context context){
		 String provider = "";
		 if ( ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
		 {
			 return provider;
		 }
		 TelephonyManager telephonyManager = (TelephonyManager) context
		 .getSystemService(Context.TELEPHONY_SERVICE);
		 // 在中国，联通的IMSI是46001，电信的是46003，移动的IMSI是46000，
		 // 46002也是中国移动的，是2G的
		 String IMSI = telephonyManager.getSubscriberId();
		 Log.i("qweqwes", "运营商代码" + IMSI);
		 if (IMSI != null) {
		 if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
		 || IMSI.startsWith("46007")) {
			 provider = "中国移动";
		 } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
			 provider = "中国联通";
		 } else if (IMSI.startsWith("46003")) {
			 provider = "中国电信";
		 } 
		 } else
		 {
			 provider = "没有获取到sim卡信息";
		 }
		 return provider;
	 }

	 /**
	  * Reads versionCode of the host package and returns 0 if the package lookup fails.
	  */
	 public static int appVersionCode(Context mContext){
		 int version = 0;
		 try {
			 PackageManager manager = mContext.getPackageManager();
			 PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			 version = info.versionCode;
			 
		 } catch (NameNotFoundException e) {
			 e.printStackTrace();
		 }
		 return version;
	 }
	 
	 /**
	  * Same lookup as appVersionCode but returns versionName, or an empty string when the lookup
	  * fails.
	  */
	 public static String appVersionName(Context mContext) {
		 String version = "";
		 try {
			 PackageManager manager = mContext.getPackageManager();
			 PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			 version = info.versionName;
			 
		 } catch (NameNotFoundException e) {
			 e.printStackTrace();
		 }
		 return version;
	 }

	 /**
	  * 得到 唯一设备id
	  */
	 public static String getConstDeviceID(Context context){
		 // The MAC part is whatever getLocalMacAddressFromWifiInfo returns, possibly an error
		 // message or a UUID. It is joined to ANDROID_ID with no separator and, unlike
		 // getDeviceID, is not passed through Encrypt.
		 String mac  = getLocalMacAddressFromWifiInfo(context);
		 String mLinuxId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		 String mConstDeviceID = mac + mLinuxId;
		 
		 return mConstDeviceID;
	 }


	public static String getDeviceID(Context mContext){
		String mac = getLocalMacAddressFromWifiInfo(mContext);
		// The MAC (or its fallback) goes through Encrypt.encryptToMD5 before joining, so the
		// result has the form <digest>_<ANDROID_ID>.
		mac = Encrypt.encryptToMD5(mac);

		String mLinuxId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		String mGameDeviceID = mac + "_" + mLinuxId;

		return mGameDeviceID;
	}



	/**
	  * 从设备信息中 获取 mac 地址
	  */

	 public static String getLocalMacAddressFromWifiInfo(Context context) {
		 String macAddress = null;
		 WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
				 Context.WIFI_SERVICE);
		 if(wifiMan != null){
			 WifiInfo wifiInfo = null;
			 wifiInfo = wifiMan.getConnectionInfo();
			 if (wifiInfo != null) {
				 macAddress = wifiInfo.getMacAddress();
			 }
		 }
		 // An empty value, 00:00:00:00:00:00, 02:00:00:00:00:00 or the text null all count as
		 // unusable here. The fallback result may be an error message or a UUID rather than a MAC.
		 if(isInvalidMac(macAddress)){
			 macAddress = getMacAddress(context);
		 }

		 if(DEBUG) {
			 CC("Utils.getLocalMacAddressFromWifiInfo macAddress:" + macAddress);
		 }
		 return macAddress;
	 } 
	 
	 /**
	  * Mac地址获取
	  */
	 private static String getMacAddress(Context mContext) {
		 // Keeps the ifconfig output line that contains HWaddr. An empty result sends control to
		 // the sysfs branch below.
		 String ret1=callCmd("busybox ifconfig","HWaddr");//获取网卡，获取信息
		 String ret2=ret1;
		 //当获取到的信息为空或错误时.尝试其它获取方式
		 if(isInvalidMac(ret1)){
			 try {
				 // The first line of this file becomes the result. A missing file, an empty file
				 // or a read error yields the network error message instead, and this branch never
				 // reaches the UUID fallback.
				 File fl = new File("/sys/class/net/eth0/address");
				 if(!fl.exists()){
					 return "网络出错，请检查网络";
				 }
				 Scanner scan = new Scanner(fl);
				 if(scan.hasNext()){
					 ret2 = scan.nextLine();
					 if(DEBUG) {
						 CC("/sys/class/net/eth0/address : " + ret2 + "");
					 }
				 }else{
					 ret2 = "网络出错，请检查网络";
				 }
				 scan.close();
			 }catch (Exception e){
				 e.printStackTrace();
				 ret2 = "网络出错，请检查网络";
			 }
			 ret1 = ret2;
		 }
		 else
		 {
			 if ((ret1.length()>0)&&(ret1.contains("HWaddr")==true))//若信息中包含"HWaddr",则做相应处理
			 {
				 // Takes the text after HWaddr up to the last character. For example, "... HWaddr
				 // 00:11:22:33:44:55 " gives " 00:11:22:33:44:55", and removing spaces and colons
				 // then gives "001122334455".
				 String Mac=ret1.substring(ret1.indexOf("HWaddr")+6, ret1.length()-1);//处理含"HWaddr"的信息，去其前缀多余字符
				 if(DEBUG) {
					 CC("Mac:" + Mac + " Mac.length: " + Mac.length());
				 }
				 // When the extracted text is one character or shorter, ret2 keeps the whole
				 // matched line from ret1.
				 if(Mac.length()>1)//判断处理后的信息是否正确，并做相应处理
				 {
					 Mac=Mac.replaceAll(" ", "");
					 String tmp=""; 
					 ret2 = tmp;
					 String[] tmpList=Mac.split(":"); 
					 for(int i=0;i<tmpList.length;i++) 
					 { 
						 tmp=tmp+tmpList[i]; 
						 ret2 = tmp;
					 }
				 }
			 }


			 if(DEBUG) {
				 CC(ret2 + " result.length: " + ret2.length());
			 }

			 // The UUID fallback applies only on the command-output branch, when the processed
			 // value is empty or equals this dashed all-zero form.
			 if (StringUtils.isEmpty(ret2)||ret2.equals("00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00")){
				 ret2 = getDeviceUUID(mContext);
			 }

		 }
		 return ret2;
	 }
	 
	 
	 /**
	  * The trim checks treat whitespace-only input as invalid, and the null-text check catches the
	  * literal string "null" in any case.
	  */
	 private static boolean isInvalidMac(String mac) {
		 return TextUtils.isEmpty(mac) || 
				 TextUtils.isEmpty(mac.trim()) || 
				 mac.trim().equals("00:00:00:00:00:00") || 
				 mac.trim().equals("02:00:00:00:00:00") || 
				 mac.trim().equalsIgnoreCase("null");
		 
	 }
	
	 /**
	  * 执行 cmd 命令，返回包含 filter 的输出行
	  */

	 private static String callCmd(String cmd,String filter) {
		 // Runs cmd and keeps the last output line containing filter. Once the kept line contains
		 // wlan, later lines no longer replace it. Any throwable, such as a missing binary, leaves
		 // the empty result.
		 String result = "";
		 String line = "";
		 try {
			 java.lang.Process proc = Runtime.getRuntime().exec(cmd);
			 InputStreamReader is = new InputStreamReader(proc.getInputStream());
			 BufferedReader br = new BufferedReader(is);

			 while ((line = br.readLine ()) != null) {
				 if(line.contains(filter) && !TextUtils.isEmpty(line) && !result.contains("wlan")){
					 result = line;
				 }

				 if(DEBUG) {
					 CC("Utils.callCmd line:" + line);
				 }
			 }
			 br.close();
			 proc.destroy();

		 } catch (Throwable e) {
			 e.printStackTrace();
		 }
		 return result;
	 }
	 
	 /**
	  * 获取指定长度的字符串
	  */
	 public static String getlimitString(String str, int length) {
		 // Null or empty input returns an empty string. Otherwise the string is cut to length
		 // characters, e.g. "abcdef" with 3 gives "abc".
		 if (!StringUtils.isEmpty(str)) {
			 if (str.length() > length) {
				 str = str.substring(0, length);
			 }
		 } else {
			 str = "";
		 }

		 return str;
	 }

	/**
	 * <p>从assets 读取，读成字符串</p>
	 * @param fileName 路径名
	 */
	public static String getAssetsString(Context context, String fileName)
	{
		// Lines are concatenated without their line breaks, and an empty asset gives an empty
		// string. A missing asset makes getAssetsInputStream return null, the reader constructor
		// then throws, and null is returned.
		String content = null;
		try
		{
			content = "";
			InputStream is = null;
			is = getAssetsInputStream(context, fileName);
			InputStreamReader inputReader  = new InputStreamReader( is );
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line;
			while ((line = bufReader.readLine()) != null)
			{
				content += line;
			}
			bufReader.close();
		}
		catch (Exception e)
		{
			if(DEBUG) {
				e.printStackTrace();
				LOG.e(TAG, "getStandardFileFromAssets() e = " + e.getMessage());
			}
			return null;
		}
		return content;
	}

	/*** <p>从一个字符串中获取数字</p>**/
	public static String getDigitFromString(String containDigitString){
		// Returns only the first run of digits, e.g. "v12.5" gives "12". Input without digits
		// gives an empty string.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(containDigitString);
		return matcher.find()?matcher.group(0):"";
	}

	/**
	* <p>判断输入设备是否为手柄</p>
	**/
	@SuppressLint("NewApi")
	public static boolean isGamepad(InputDevice dev) {
		if (dev == null) {
			return false;
		}
		// All three conditions must hold: both the joystick and gamepad source bits set, and a
		// non-alphabetic keyboard type. A gamepad reporting a full keyboard is therefore rejected.
		return
				(dev.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
						(dev.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD &&
						dev.getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC;
	}

	/**
	 * <p>获取到按键功能所需的最低安卓版本</p>
	 * **/
	public static boolean isKeyAdaptableMinVersion() {
		// JELLY_BEAN is API level 16.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * 加载配置文件
	 */
	public static Properties loadConfigFromAssets(Context context, String fileName) {

		// Returns null only when the asset cannot be opened. If load throws, the Properties object
		// is still returned, possibly empty or partial.
		Properties properties = null;
		InputStream is =  getAssetsInputStream(context,fileName);
		if(is != null){
			properties = new Properties();
			try {
				
				properties.load(is);
			
			} catch (Exception e) {
				if(DEBUG) {
					e.printStackTrace();
					LOG.e(TAG, "loadConfigFromAssets e = " + e.getMessage());
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
						LOG.e(TAG, "loadConfigFromAssets IOException e1 = " + e.getMessage());
					}
				}
			}

			if(DEBUG) {
				CC("Utils.loadConfig properties="+properties.toString());
			}
		}

		return properties;
	}

	/**
	 * * <p>读取assets下的文件，返回inputStream</p>
	 * @param fileName 文件名
	 */
	private static InputStream getAssetsInputStream(Context context, String fileName)
	{
		// Returns null on IOException, so callers must check the result, as loadConfigFromAssets
		// does.
		InputStream is = null;
		try
		{
			is = context.getAssets().open(fileName);
		}
		catch (IOException e)
		{
			if(DEBUG) {
				e.printStackTrace();
				LOG.e(TAG, "getAssetsInputStream() e = " + e.getMessage());
			}
		}
		return is;
	}


	/**
	 * On first call generates a random UUID with dashes removed (32 hex characters) and saves it
	 * under DEVICE_UUID. Later calls return the saved value until preferences are cleared.
	 */
	public static String getDeviceUUID(Context mContext){
		String uuid = PreferenceUitl.getInstance(mContext).getString("DEVICE_UUID","");
		if(TextUtils.isEmpty(uuid)){
			uuid = UUID.randomUUID().toString().replace("-","");
			PreferenceUitl.getInstance(mContext).saveString("DEVICE_UUID",uuid);
		}
		return uuid;
	}

	/**
	  * 获取异常信息
	 */

	public static String getStackTraceString(Throwable tr) {
		// Renders the full trace, including causes, through printStackTrace into a string. Null
		// gives an empty string.
		if (tr == null) {
			return "";
		}
		
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
	
		return sw.toString();
	}

	public static void loginBy(Context mContext,int loginby) {
		// The value is read back by getLoginBy under the same loginBy key.
		PreferenceUitl.getInstance(mContext).saveInt("loginBy",loginby);
	}

	public static int getLoginBy(Context mContext) {
		// Returns -1 when loginBy was never saved.
		return PreferenceUitl.getInstance(mContext).getInt("loginBy",-1);
	}

	public static String getAPPName(Context cx) {
		Log.d("zz", "getAPPName");
		String name = "";
		PackageManager pm = cx.getPackageManager();
		try {
			PackageInfo packageinfo = pm.getPackageInfo(cx.getPackageName(), 0);
			int labelRes = packageinfo.applicationInfo.labelRes;
			Log.d("zz", "getAPPName labelRes = " + labelRes);
			Resources resources = cx.getResources();
			// A zero labelRes means the label has no string resource, so the non-localized label
			// text is used instead.
			if (labelRes == 0){
				Log.d("zz", "getAPPName labelRes = 0, packageInfo.applicationInfo.nonLocalizedLabel.toString() =  " + packageinfo.applicationInfo.nonLocalizedLabel.toString());
				return packageinfo.applicationInfo.nonLocalizedLabel.toString();
			}else{
				return resources.getString(labelRes);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}


	/**
	 * Parses the force_use_xiaoy online parameter as a JSON list of ChannelPayInfo and picks the
	 * first entry whose channel equals mChannel. No matching entry gives false, and so does any
	 * exception, such as a missing or malformed parameter.
	 */
	public static boolean useXiaoYPay(Context mContext){
		try {
			String force_use_xiaoy_pay = OnlineConfigHelper.getInstance().getOnlineConfigParams("force_use_xiaoy");
			LOG.i("sjy"," get force use xiao y pay test string = " + force_use_xiaoy_pay);

			Gson gson = new Gson();

			List<ChannelPayInfo>  channelPayInfos= gson.fromJson(force_use_xiaoy_pay,new TypeToken<List<ChannelPayInfo>>(){}.getType());
			ChannelPayInfo myChannelInfo = null;
			for (ChannelPayInfo channelBean:channelPayInfos)
			{
				if (mChannel.equals(channelBean.getChannel())) {
					myChannelInfo =channelBean;
					break;
				}
			}

			if (myChannelInfo !=null) {
				List<ChannelPayInfo.TimeareaBean> timearea = myChannelInfo.getTimearea();
				List<String> outAreaList = myChannelInfo.getOut();

				// Whether the current time falls inside the entry's time windows, as decided by
				// Util.timeIsBetween.
				boolean timeIsBetween = Util.timeIsBetween(timearea);
				LOG.i("sjy"," current time is between start time to end time = " + timeIsBetween);

				boolean isInArea = false;
				for (String outArea:outAreaList)
				{
					// Substring match against the scraped location text. With out ["Beijing"] and
					// LOCATION_INFO containing "Beijing", isInArea is true. While LOCATION_INFO is
					// still empty, only an empty out entry can match.
					if (LOCATION_INFO.contains(outArea)) {
						isInArea = true;
						break;
					}
				}
				// A phone always qualifies. Any other device qualifies only inside the time window
				// and outside every listed area.
				return DensityUtil.isPhone(mContext) || (timeIsBetween && !isInArea);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LOG.e("sjy","parse has exception = " + e.getMessage());
		}
		return false;
	}

	/**
	 * Set by getLocation to the chosen provider name and shared across calls.
	 */
	private static  String locationProvider;

	public static Location getLocationInfo(Context mContext){
		return getLocation(mContext);
	}

	/**
	 * Asks the Geocoder for up to five addresses and appends the locality of the first. No results
	 * or an exception yields an empty string, and a null locality appends the text null.
	 */
	private static String getAddress(Location loc, Context mContext){
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		boolean flag = Geocoder.isPresent();
		Log.e("sjy","the flag is " + flag);

		StringBuilder sb = new StringBuilder();
		try {
			List<Address> addresses = geocoder.getFromLocation(
					loc.getLatitude(), loc.getLongitude(), 5);
			if(addresses.size() > 0) {
				Address address = addresses.get(0);
				sb.append(address.getLocality());
				Log.d("sjy", "地址信息--->" + sb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
	
	/**
	 * Only the network provider is used; if it is not enabled, null is returned.
	 */
	private static  Location getLocation(Context mContext){


		Location location = null;

		LocationManager locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);

		if(providers.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			return location;
		}
		// From API 23, both fine and coarse location must be granted. Otherwise it requests them
		// from Launcher.activity with code 1001 and returns null for this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// A null looper delivers the single update to locationListener on the calling
				// thread. The returned value is the last known fix, which can be null or stale.
				locationManager.requestSingleUpdate(locationProvider, locationListener, null);
				location = locationManager.getLastKnownLocation(locationProvider);
			}else{
				ActivityCompat.requestPermissions(Launcher.activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},1001);
			}
		}else{
			locationManager.requestSingleUpdate(locationProvider, locationListener, null);
			location = locationManager.getLastKnownLocation(locationProvider);
		}
		return location;
	}


	/**
	 * Empty until the initLocationInfo thread succeeds. It is written from that thread and read by
	 * useXiaoYPay.
	 */
	private static String LOCATION_INFO = "";


	/**
	 * Runs the network fetch off the calling thread. Any failure is swallowed and leaves
	 * LOCATION_INFO unchanged.
	 */
	public static void initLocationInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					Document doc = Jsoup.connect("http://www.ip138.com").get();
					Element body = doc.body();

					// Reads the src of the iframe inside the mod-search element of the first page.
					Elements elementsByClass = body.getElementsByClass("mod-search");

					String attr = elementsByClass.select("iframe").attr("src");

					LOG.i("sjy","get source ip address by jsoup = " + attr);
					if (!attr.contains("http") && !attr.contains("https"))
						attr = "http:" + attr;
					Document doc2 = Jsoup.connect(attr).get();

					Element body2 = doc2.body();
					// The text of the page's first paragraph becomes the location string. A page
					// without any p element throws here and is caught below.
					String location_info = body2.select("p").get(0).text();

					LOG.i("sjy","get my location info by jsoup = " + location_info);

					LOCATION_INFO = location_info;
				}catch (Throwable e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Receives the single update requested in getLocation. It only logs the fix through LOG and
	 * LogRuntime and stores nothing.
	 */
	private static LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {


		}

		@Override
		public void onProviderEnabled(String provider) {


		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			if(location != null) {
				LOG.i("sjy","location is not null");
			}
			LogRuntime.getInstance().addLog(new LogBean("当前 location 位置信息为 = " + location));
		}
	};


	/**
	 * Defaults to true. It returns false only when the serviceInfo parameter parses and its status
	 * equals close in any case, or its ignore list contains mChannel.
	 */
	public static boolean showServicesInfo(){
		String serviceInfo = OnlineConfigHelper.getInstance().getOnlineConfigParams("serviceInfo");
		boolean canShowServicesInfo = true;
		if (serviceInfo != null) {
			ServicesInfoBean servicesInfoBean = GsonUtil.parseJsonToBean(serviceInfo, ServicesInfoBean.class);
			if(servicesInfoBean != null && (servicesInfoBean.getStatus().equalsIgnoreCase("close") || servicesInfoBean.getIgnoreChannels().contains(mChannel)) ){
				canShowServicesInfo = false;
			}
		}
		return canShowServicesInfo;
	}


}
