/*
 * Plain-socket TCP client to a fixed host and port. connect runs TCPClientThread through
 * ThreadUtils; that thread opens the socket with a 10-second read timeout and then stays in
 * receive. receive reads chunks of up to 1024 bytes and posts each one, decoded as UTF-8, to the
 * callback on the main thread. send writes raw bytes on a new thread for each call, or starts a
 * connect when there is no socket yet. The socket and streams are fields set by the connect thread
 * and read by the sending threads.
 */
package com.lordalia.stvgamesdk.plugin.cloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.cloud.comment.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class TCPClient {

    private static final String TAG = "TaskCenter";

    private static TCPClient instance;

    private Socket socket;

    private String ipAddress = "10.10.1.113";

    private int port = 8080;

    private OutputStream outputStream;

    private InputStream inputStream;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Thread thread;

    private OnReceiveMsgListener receivedCallback;

    private final TCPClientThread tcpClientThread = new TCPClientThread();

    private TCPClient() {
    }

    public static TCPClient getInstance() {
        if (null == instance) {
            synchronized (TCPClient.class) {
                if (null == instance) {
                    instance = new TCPClient();
                }
            }
        }
        return instance;
    }

    /**
     * Socket.isConnected stays true after close once the socket has connected, so this reports
     * whether the current socket ever connected.
     */
    public boolean isConnected() {
        return socket == null ? false : socket.isConnected();
    }

    /**
     * 连接
     */
    public void connect() {
        ThreadUtils.getInstance().execute(tcpClientThread);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Closing the socket makes the blocking read in receive throw a non-timeout exception,
        // which ends that loop. Chunks read after this find no callback.
        if (isConnected()) {
            try {
                if (outputStream != null) outputStream.close();
                socket.close();
                receivedCallback = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the connect thread and holds it until the peer closes or a non-timeout IO error
     * occurs.
     */
    private void receive() {
        while (isConnected()) {
            try {
                byte[] bt = new byte[1024];
                // read returns whatever bytes have arrived, so one message may be split across
                // chunks or several may share a chunk; each chunk is delivered separately.
                int length = inputStream.read(bt);
                // 对端关闭连接
                if (length < 0) {
                    break;
                }
                byte[] bs = new byte[length];
                System.arraycopy(bt, 0, bs, 0, length);
                final String str = new String(bs, Charset.forName("UTF-8"));
                // Copying the field into a local means a callback cleared later cannot be null
                // inside the posted Runnable.
                final OnReceiveMsgListener callback = receivedCallback;
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReceiveMsg(str);
                        }
                    });
                }
                Log.i(TAG, "接收成功");
            } catch (IOException e) {
                Log.i(TAG, "接收失败");
                // An idle read throws SocketTimeoutException after 10 seconds, and that case just
                // loops again; any other IO error stops receiving.
                if (!(e instanceof SocketTimeoutException)) {
                    break;
                }
            }
        }
    }

    public void send(byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no socket the data is not written; the call only starts a connect, so the
                // caller has to send again once connected.
                if (socket != null) {
                    try {
                        outputStream.write(data);
                        // The PrintWriter writes nothing itself; its flush only flushes
                        // outputStream.
                        PrintWriter writer = new PrintWriter(outputStream, true);
                        writer.flush();
                        Log.i(TAG, "发送成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i(TAG, "发送失败");
                    }
                } else {
                    connect();
                }
            }
        }).start();
    }

    private class TCPClientThread implements Runnable {
        @Override
        public void run() {
            try {
                socket = new Socket(ipAddress, port);//建立客户端
                socket.setSoTimeout(10000);
                if (isConnected()) {
                    getInstance().ipAddress = ipAddress;
                    getInstance().port = port;
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    // receive blocks here for the life of the connection, so the success log is
                    // written only after receiving ends.
                    receive();
                    Log.i(TAG, "连接成功");
                } else {
                    Log.e(TAG, "连接失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "连接异常");
            }
        }
    }

    /**
     * Replaced on each call; disconnect clears it, so it has to be set again after reconnecting.
     */
    public void setReceivedCallback(OnReceiveMsgListener receivedCallback) {
        this.receivedCallback = receivedCallback;
    }
}
