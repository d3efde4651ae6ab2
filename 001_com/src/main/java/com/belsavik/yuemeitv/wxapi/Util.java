/*
 * Loads bitmaps from app assets or file paths and re-encodes them as byte arrays, lowering quality
 * step by step to fit a size limit. compressImageBitmap decodes the output of compressImageBytes
 * back into a Bitmap, while bitmapToByteArray encodes at full quality and then recycles its input.
 */
package com.belsavik.yuemeitv.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util
{
    public static Bitmap getBitmap(Activity ac, String str) {
        Bitmap bitmap=null;
        // Strings starting with "assets/" are opened from the app assets with that prefix
        // stripped, so "assets/a.png" opens "a.png"; any other string is read as a file path. On
        // IOException the result stays null.
        if (str.startsWith("assets/")) {
            try {

                InputStream in = ac.getAssets().open(str.substring("assets/".length()));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {

                e.printStackTrace();
            }


        }else{
            bitmap= BitmapFactory.decodeFile(str);
        }
        return bitmap;

    }

    public static Bitmap compressImageBitmap(Bitmap.CompressFormat format,Bitmap image, int maxLength, int newWidth, int options){
        byte[] bytes = Util.compressImageBytes(format,image, maxLength, newWidth, options);

        ByteArrayInputStream isBm=new ByteArrayInputStream(bytes);

        return BitmapFactory.decodeStream(isBm, null, null);
    }
    public static byte[] compressImageBytes(Bitmap.CompressFormat format,Bitmap image,int maxLength,int newWidth,int options){
        // Height keeps the aspect ratio using integer division: a 400x300 image with newWidth 200
        // gets height 300*200/400 = 150.
        Bitmap bitmap = Bitmap.createScaledBitmap(image,newWidth,image.getHeight()*newWidth/image.getWidth(),true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(format, options, baos);
        Log.i("cocos2dx","Util compress options:" + options+" img size " + baos.toByteArray().length);
        // Quality drops by 20 per pass, so starting at 90 it tries 70, 50, 30 and 10, then stops
        // at -10 and returns the quality-10 output even if it is still over maxLength.
        while(baos.toByteArray().length > maxLength ) {
            options -= 20;//每次压缩20%
            if(options <= 0){
                break;
            }
            Log.v("cocos2d-x", "wechatImageShare compressImage " + baos.toByteArray().length );
            baos.reset();//重置
            bitmap.compress(format, options, baos);
            Log.i("cocos2dx","Util compress options:" + options + " img size " + baos.toByteArray().length);
        }

        return baos.toByteArray();
    }

    public static byte[] bitmapToByteArray(Bitmap.CompressFormat format,Bitmap bmp)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(format, 100, output);
        // The caller's bitmap is recycled, so it must not be used after this call.
        bmp.recycle();
        byte[] result =output.toByteArray();
        try {
            output.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.i("cocos2dx","Util img size " + result.length);
        return result;
    }
}
