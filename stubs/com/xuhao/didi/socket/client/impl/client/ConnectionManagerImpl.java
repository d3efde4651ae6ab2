// Small working replacement of OkSocket's connection manager, on a plain java.net.Socket. Default reader
// protocol: each packet is a 4-byte big-endian body length (the header) then the body. One thread connects
// and then reads; a single-thread executor writes. No pulses and no reconnection. A read or write error
// closes the socket and reports onSocketDisconnection with that error.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectionManagerImpl implements IConnectionManager {
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_RESPONSE = "action_read_response";
    public static final String ACTION_WRITE_RESPONSE = "action_write_response";

    private final ConnectionInfo info;
    private OkSocketOptions options = new OkSocketOptions.Builder().build();
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private Socket socket;
    private volatile boolean connected;
    private ExecutorService writer;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        receivers.add(receiver);
    }

    @Override
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        final Socket s = new Socket();
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
                } catch (final IOException e) {
                    synchronized (ConnectionManagerImpl.this) {
                        socket = null;
                    }
                    dispatch(new Event() {
                        void on(SocketActionAdapter r) {
                            r.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e);
                        }
                    });
                    return;
                }
                synchronized (ConnectionManagerImpl.this) {
                    writer = Executors.newSingleThreadExecutor();
                    connected = true;
                }
                dispatch(new Event() {
                    void on(SocketActionAdapter r) {
                        r.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS);
                    }
                });
                try {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    while (true) {
                        byte[] head = new byte[4];
                        in.readFully(head);
                        byte[] body = new byte[ByteBuffer.wrap(head).getInt()];
                        in.readFully(body);
                        final OriginalData data = new OriginalData();
                        data.setHeadBytes(head);
                        data.setBodyBytes(body);
                        dispatch(new Event() {
                            void on(SocketActionAdapter r) {
                                r.onSocketReadResponse(info, ACTION_READ_RESPONSE, data);
                            }
                        });
                    }
                } catch (IOException e) {
                    close(s, e);
                }
            }
        }, "OkSocket-" + info.getIp() + ":" + info.getPort()).start();
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public synchronized void send(final ISendable data) {
        if (!connected) {
            return;
        }
        final Socket s = socket;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(data.parse());
                    out.flush();
                    dispatch(new Event() {
                        void on(SocketActionAdapter r) {
                            r.onSocketWriteResponse(info, ACTION_WRITE_RESPONSE, data);
                        }
                    });
                } catch (IOException e) {
                    close(s, e);
                }
            }
        });
    }

    private void close(Socket s, final Exception e) {
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            connected = false;
            writer.shutdown();
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        dispatch(new Event() {
            void on(SocketActionAdapter r) {
                r.onSocketDisconnection(info, ACTION_DISCONNECTION, e);
            }
        });
    }

    private abstract static class Event {
        abstract void on(SocketActionAdapter receiver);
    }

    /** Runs the event for every receiver, through the callback-thread token when one is set. */
    private void dispatch(final Event event) {
        ActionDispatcher.ActionRunnable runnable = new ActionDispatcher.ActionRunnable() {
            @Override
            public void run() {
                for (SocketActionAdapter r : receivers) {
                    event.on(r);
                }
            }
        };
        OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
        if (token != null) {
            token.handleCallbackEvent(runnable);
        } else {
            runnable.run();
        }
    }
}
