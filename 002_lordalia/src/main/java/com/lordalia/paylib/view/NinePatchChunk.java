package com.lordalia.paylib.view;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * .9图 chunk（Bitmap.getNinePatchChunk）的解析，只取 padding。
 * chunk 以本机字节序存放：4 个单字节计数、xDivs/yDivs 两个偏移（各 4 字节），之后是 padding 左、右、上、下（各 4 字节）。
 */
public class NinePatchChunk {
    public final Rect mPaddings = new Rect();

    public static NinePatchChunk deserialize(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        NinePatchChunk chunk = new NinePatchChunk();
        byteBuffer.position(12);
        chunk.mPaddings.left = byteBuffer.getInt();
        chunk.mPaddings.right = byteBuffer.getInt();
        chunk.mPaddings.top = byteBuffer.getInt();
        chunk.mPaddings.bottom = byteBuffer.getInt();
        return chunk;
    }
}
