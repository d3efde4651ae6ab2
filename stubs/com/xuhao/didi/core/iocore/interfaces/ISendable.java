// Small working replacement of OkSocket's com.xuhao.didi.core.iocore.interfaces.ISendable (OkSocket is not on
// Maven Central): something that can be written to the socket. parse() gives the exact bytes sent, header
// included: with the default reader protocol that is a 4-byte big-endian body length followed by the body.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
