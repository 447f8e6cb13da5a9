package com.chinaums.connectapi;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for ChinaUMS connectapi's ConnectManager (a vendor jar that no registry serves): the
 * link to the UMS host. init keeps the host's address (ip and port as the page gives them; a
 * loopback server in tests and runs), the TPDU and message header (hex) and the timeout in
 * seconds. send opens a TCP connection, writes the authentication packet as given (if any), then
 * the message: a two-byte big-endian length, TPDU, header and data. The reply has the same framing;
 * its data after TPDU and header goes to the listener, any failure to onFailed (1: not
 * initialised, 3: network).
 */
public class ConnectManager {

    private static final ConnectManager INSTANCE = new ConnectManager();

    private String ip;
    private int port;
    private byte[] tpdu = new byte[0];
    private byte[] header = new byte[0];
    private int timeoutSeconds;

    public static ConnectManager getConnectManager() {
        return INSTANCE;
    }

    public synchronized void init(String ip, int port, String tpdu, String messageHeader, String sn, String type,
                                  int timeout, Context context) {
        this.ip = ip;
        this.port = port;
        this.tpdu = hex(tpdu);
        this.header = hex(messageHeader);
        this.timeoutSeconds = timeout;
    }

    public void send(byte[] data, OnDataTransListener listener) {
        send(null, data, listener);
    }

    public void send(final byte[] auth, final byte[] data, final OnDataTransListener listener) {
        final String host;
        final int hostPort;
        final byte[] prefix;
        final int timeoutMs;
        synchronized (this) {
            host = ip;
            hostPort = port;
            prefix = concat(tpdu, header);
            timeoutMs = Math.max(timeoutSeconds, 1) * 1000;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (host == null) {
                    listener.onFailed(1, "not initialised");
                    return;
                }
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, hostPort), timeoutMs);
                    socket.setSoTimeout(timeoutMs);
                    OutputStream out = socket.getOutputStream();
                    if (auth != null) {
                        out.write(auth);
                    }
                    byte[] body = concat(prefix, data);
                    out.write(new byte[] {(byte) (body.length >> 8), (byte) body.length});
                    out.write(body);
                    out.flush();
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] reply = new byte[in.readUnsignedShort()];
                    in.readFully(reply);
                    if (reply.length < prefix.length) {
                        listener.onFailed(3, "short reply");
                        return;
                    }
                    byte[] result = new byte[reply.length - prefix.length];
                    System.arraycopy(reply, prefix.length, result, 0, result.length);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    listener.onFailed(3, e.toString());
                }
            }
        }).start();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(a, 0, a.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text == null ? 0 : text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
