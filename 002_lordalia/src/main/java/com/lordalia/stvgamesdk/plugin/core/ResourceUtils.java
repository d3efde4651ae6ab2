/*
 * Swaps an activity's resources for the combined set built by ResHelper. It walks the activity's
 * class hierarchy to find fields named mResources and mTheme. When both the external Resources and
 * the mTheme field exist, it writes the external Resources into the activity and into its base
 * ContextImpl, then clears both themes to null. Clearing matters because the platform's getTheme
 * lazily creates a theme when the field is null, so the next theme is built from the replaced
 * resources. When either is missing, nothing is changed and the two null checks are logged.
 */
package com.lordalia.stvgamesdk.plugin.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.lang.reflect.Field;

/**
 * @description: 资源管理工具类
 */
public class ResourceUtils {
    private ResourceUtils() {
    }

    private static ResourceUtils instance;

    public static ResourceUtils getInstance() {
        if (instance == null) {
            instance = new ResourceUtils();
        }
        return instance;
    }

    /***
     * 注入资源
     *
     * @param activity
     */
    public void injectResource(Activity activity, ClassLoader mClassLoader) {
        //沿继承链查找 mResources 字段
        if (activity != null) {
            Field mResourcesField = null;
            Field mThemeField = null;
            Class<?> superClass = activity.getClass();
            // Each class in the chain is tried from the concrete type upward. The missing-field
            // exception is printed for every class that lacks the field, and finally advances
            // superClass even on the break, which is harmless because the loop ends there.
            while (superClass != null) {
                try {
                    mResourcesField = superClass.getDeclaredField("mResources");
                    mResourcesField.setAccessible(true);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    superClass = superClass.getSuperclass();
                }
            }
            //沿继承链查找 mTheme 字段
            superClass = activity.getClass();
            while (superClass != null) {
                try {
                    //获取当前类中的成员变量本身，即当前类中的 mTheme变量
                    mThemeField = superClass.getDeclaredField("mTheme");
                    //设置为可访问
                    mThemeField.setAccessible(true);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    superClass = superClass.getSuperclass();
                }
            }
            // ResHelper builds its resources from the first context it ever receives; later
            // activities reuse those same resources.
            ResHelper resHelper = ResHelper.getInstance(activity);
            //获取外部resources
            Resources externalRes = resHelper.getResources();
            if (externalRes != null && mThemeField != null) {
                //设置mResources
                try {
                    // The set calls below write ContextImpl fields on mBase, so they work only
                    // when mBase is an instance of this class.
                    Class<?> clazz_contextimpl = mClassLoader.loadClass("android.app.ContextImpl");
                    Field reflect_mResources = clazz_contextimpl.getDeclaredField("mResources");
                    Field reflect_mTheme = clazz_contextimpl.getDeclaredField("mTheme");
                    reflect_mResources.setAccessible(true);
                    reflect_mTheme.setAccessible(true);
                    //获取mBase
                    Context mBase = new Smith<Context>(activity, "mBase").get();
                    //设置新的ContextImpl资源引用
                    reflect_mResources.set(mBase, externalRes);//修改ContextImpl中的成员变量mResources
                    //设置新的Activity资源引用
                    if (mResourcesField != null)
                        mResourcesField.set(activity, externalRes);//修改Activity中的成员变量mResources
                    //设置新的Activity Theme引用
                    mThemeField.set(activity, null);// Activity的mTheme设为null
                    //设置新的ContextImpl Theme引用
                    reflect_mTheme.set(mBase, null);// ContextImpl的mTheme设为null
                    LOG.self().hzw("设置外置资源成功");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } else {
                LOG.self().hzw("externalRes == null-->" + (externalRes == null));
                LOG.self().hzw("themeField == null-->" + (mThemeField == null));
            }
        }

    }

}
