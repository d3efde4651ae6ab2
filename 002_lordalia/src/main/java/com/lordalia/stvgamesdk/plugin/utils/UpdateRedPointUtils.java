/*
 * Shows or hides a red-dot ImageView by comparing a counter stored locally in preferences with a
 * remote value under the same key. The single instance keeps the Context from its first
 * getInstance call.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

public class UpdateRedPointUtils {
    private  static UpdateRedPointUtils updateRedPointUtils;
    Context mContext;
    private UpdateRedPointUtils(Context context){
        mContext=context;
    }
    public static UpdateRedPointUtils getInstance(Context context){
        if (updateRedPointUtils==null){
            updateRedPointUtils=new UpdateRedPointUtils(context);
        }
        return updateRedPointUtils;
    }
    /**
     * Only switches between VISIBLE and INVISIBLE, so a view that is GONE stays GONE.
     */
    public void updateRedPoint(ImageView imageView,String key, Map<String,Integer> romoteRecord) {
        Boolean isShow = isNeedShow(key,romoteRecord);
        if (isShow) {
            if (imageView.getVisibility() == View.INVISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * 是否需要显示
     *
     * @param key             本地记录的key
     * @param romoteRecord    远程的记录
     * @return 本地记录早于远程记录时为true
     */
    public Boolean isNeedShow(String key,Map<String,Integer> romoteRecord) {
        Boolean isShow;
        // A key never stored locally reads as 0. Example: local 2 and remote 3 show the dot, local
        // 3 and remote 3 hide it, and a key absent from the remote map always hides it.
        int i = PreferenceUitl.getInstance(mContext).getInt(key, 0);
        if (!romoteRecord.containsKey(key)) {
            isShow = false;
        } else {
            int i1 = romoteRecord.get(key);
            if (i < i1) {
                isShow = true;
            } else {
                isShow = false;
            }
        }
        return isShow;
    }
}
