// Small working replacement of OkSocket's com.xuhao.didi.core.pojo.OriginalData: one packet read from the
// socket, split into its header and body.
package com.xuhao.didi.core.pojo;

public class OriginalData {
    private byte[] mHeadBytes;
    private byte[] mBodyBytes;

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        mHeadBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }
}
