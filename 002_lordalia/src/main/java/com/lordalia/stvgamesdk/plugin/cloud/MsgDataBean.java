package com.lordalia.stvgamesdk.plugin.cloud;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * One message over the OkSocket connection: a 4-byte big-endian body length, then the UTF-8 text.
 */
public class MsgDataBean implements ISendable {

    private final String content;

    public MsgDataBean(String content) {
        this.content = content;
    }

    @Override
    public byte[] parse() {
        byte[] body = content.getBytes(Charset.forName("utf-8"));
        ByteBuffer buffer = ByteBuffer.allocate(4 + body.length);
        buffer.putInt(body.length);
        buffer.put(body);
        return buffer.array();
    }
}
