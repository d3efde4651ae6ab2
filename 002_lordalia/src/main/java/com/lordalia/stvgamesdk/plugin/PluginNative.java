package com.lordalia.stvgamesdk.plugin;

/**
 * Java side of the native library; the library loads once when this class is first used.
 */
public class PluginNative {
	static {
		System.loadLibrary("native-lib");
	}

	/**
	 * A native method that is implemented by the 'native-lib' native library,
	 * which is packaged with this application.
	 */
	public native String stringFromJNI();
}
