/*
 * Finds resource IDs by name and type at run time through Resources.getIdentifier, in the package
 * of the calling app, so code can use resources without compile-time R fields. Styleable arrays
 * and indexes are read by reflection from the host package's R$styleable class. When that lookup
 * fails, it falls back to the com.lordalia.ysdk R class.
 */
package com.lordalia.ysdk.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceUtil {
	private static final String TAG = "ResourceUtil";

	private static final String SDK_PACKAGE_NAME = "com.lordalia.ysdk";

	private static final String RES_LAYOUT = "layout";

	private static final String RES_ID = "id";

	private static final String RES_ATTR = "attr";

	private static final String RES_DRAWABLE = "drawable";

	private static final String RES_COLOR = "color";

	private static final String RES_DIMEN = "dimen";

	private static final String RES_STRING = "string";

	private static final String RES_MENU = "menu";

	private static final String RES_STYLE = "style";

	private static final String RES_ANIM = "anim";

	/**
	 * Each typed getter passes its name straight to getResId with one of the RES_* type strings.
	 */
	public static int getId(Context context, String idName) {
		return getResId(context, idName, RES_ID);
	}

	public static int getStringId(Context context, String strName) {
		return getResId(context, strName, RES_STRING);
	}

	public static int getAttrId(Context context, String attrName) {
		int id = getResId(context, attrName, RES_ATTR);
		// Unlike the other getters, this one also logs the ID it found.
		LOG.i(TAG, "attrID:" + id);
		return id;
	}

	public static int getDrableId(Context context, String drableName) {
		return getResId(context, drableName, RES_DRAWABLE);
	}

	public static int getLayoutId(Context context, String layoutName) {
		return getResId(context, layoutName, RES_LAYOUT);
	}

	public static int getStyleId(Context context, String styleName) {
		return getResId(context, styleName, RES_STYLE);
	}

	public static int getColorId(Context context, String colorName) {
		return getResId(context, colorName, RES_COLOR);
	}

	public static int getDimenId(Context context, String dimenName) {
		return getResId(context, dimenName, RES_DIMEN);
	}

	public static int getAnimId(Context context, String animName) {
		return getResId(context, animName, RES_ANIM);
	}

	public static int getMenuId(Context context, String menuName) {
		return getResId(context, menuName, RES_MENU);
	}

	public static int getResId(Context context, String resName, String resTypeName) {
		String packageName = context.getPackageName();
		// getIdentifier returns 0 when nothing matches, e.g. getLayoutId(ctx, "missing") gives 0.
		// The package searched is the running app's, never SDK_PACKAGE_NAME.
		return context.getResources().getIdentifier(resName, resTypeName, packageName);
	}

	public static final int[] getStyleableIntArray(Context context, String arrayName) {
		int[] ints = null;
		String packageName = context.getPackageName();
		Log.i(TAG, "packageName:" + packageName + " styleableName:" + arrayName);
		if (context != null) {
			try {
				// The nested class is named with $, e.g. package com.example gives
				// com.example.R$styleable; f.get(null) reads the static int[] field.
				Class<?> c = Class.forName(packageName + ".R$styleable");
				Field f = c.getDeclaredField(arrayName);
				ints = (int[]) f.get(null);
			} catch (Throwable e) {
				Log.i(TAG, "IntArray 异常:" + e.getMessage());
				// 宿主包中找不到时回退到 SDK 自身的 R
				try {
					// If this second lookup also fails, the error is dropped and the method
					// returns null.
					Class<?> c = Class.forName(SDK_PACKAGE_NAME + ".R$styleable");
					Field f = c.getDeclaredField(arrayName);
					ints = (int[]) f.get(null);
				} catch (Throwable e2) {
				}
			}
		}
		return ints;
	}

	public static int getStyleableIntArrayIndex(Context context, String indexName) {
		// 0 is also the not-found result, and callers can't tell it apart from a real first index.
		int index = 0;
		if (context != null) {
			String packageName = context.getPackageName();
			try {
				Class<?> c = Class.forName(packageName + ".R$styleable");
				Field f = c.getDeclaredField(indexName);
				// Field.get boxes the static int field to Integer, which the cast then unboxes.
				index = (Integer) f.get(null);
			} catch (Throwable e) {
				Log.i(TAG, "ArrayIndex 异常:" + e.getMessage());
				// 宿主包中找不到时回退到 SDK 自身的 R
				try {
					Class<?> c = Class.forName(SDK_PACKAGE_NAME + ".R$styleable");
					Field f = c.getDeclaredField(indexName);
					index = (Integer) f.get(null);
				} catch (Throwable e2) {
				}
			}
		}
		return index;
	}

}
