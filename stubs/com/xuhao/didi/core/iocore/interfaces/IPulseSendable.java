// Small working replacement of OkSocket's IPulseSendable: a heartbeat packet (an ISendable).
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
