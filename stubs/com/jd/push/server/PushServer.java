package com.jd.push.server;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the push servers (short link and long link) that the push SDK talks to; the maker's
 * servers cannot be had. It listens on loopback and speaks the SDK's frames: a 2-byte total length
 * (header included), a 2-byte command, then the UTF-8 JSON body.
 * <ul>
 * <li>Short link, one request per connection, answered with command + 1 and {"status":0} or a
 * non-zero status: 1001 register a device token, 1009 unregister it, 1003 bind a pin to a registered
 * token, 1005 unbind it, 1007 report an opened message. Every request must carry the app's appid and
 * appSecret.</li>
 * <li>Long link: 2001 login with appid, appSecret and deviceToken, answered by 2002 {"code":0,"idleTime"}
 * or a non-zero code; 2003 heartbeat, answered by 2004. {@link #push} sends 2005/2007/2009 to a
 * logged-in device; the client acknowledges with 2006/2008/2010.</li>
 * </ul>
 * Every frame received is kept, in order, for {@link #takeFrame}.
 */
public class PushServer {

    /**
     * One received frame.
     */
    public static class Frame {
        public final short command;
        public final String body;

        Frame(short command, String body) {
            this.command = command;
            this.body = body;
        }

        @Override
        public String toString() {
            return command + " " + body;
        }
    }

    private final int appId;
    private final String appSecret;
    private final int idleTime;
    private final ServerSocket serverSocket;
    private final BlockingQueue<Frame> received = new LinkedBlockingQueue<>();
    /** device token -> registered */
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    /** device token -> bound pin */
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    /** device token -> its logged-in long link */
    private final Map<String, DataOutputStream> links = new ConcurrentHashMap<>();

    public PushServer(int appId, String appSecret, int idleTime) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        this.idleTime = idleTime;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "push-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getPin(String deviceToken) {
        return pins.get(deviceToken);
    }

    public boolean isLoggedIn(String deviceToken) {
        return links.containsKey(deviceToken);
    }

    /**
     * Next received frame, or null when none arrives in time.
     */
    public Frame takeFrame(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a push (2005, 2007 or 2009) to a logged-in device; false when it has no long link.
     */
    public boolean push(String deviceToken, short command, String body) throws IOException {
        DataOutputStream out = links.get(deviceToken);
        if (out == null) {
            return false;
        }
        write(out, command, body);
        return true;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "push-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        String loggedIn = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int length = in.readShort() & 0xffff;
                short command = in.readShort();
                byte[] data = new byte[length - 4];
                in.readFully(data);
                String body = new String(data, StandardCharsets.UTF_8);
                received.add(new Frame(command, body));
                JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                switch (command) {
                    case 2001:
                        if (credentialsMatch(request) && !request.optString("deviceToken").isEmpty()) {
                            loggedIn = request.getString("deviceToken");
                            links.put(loggedIn, out);
                            write(out, (short) 2002, new JSONObject().put("code", 0).put("idleTime", idleTime).toString());
                        } else {
                            write(out, (short) 2002, new JSONObject().put("code", 1).toString());
                        }
                        break;
                    case 2003:
                        write(out, (short) 2004, "");
                        break;
                    case 2006:
                    case 2008:
                    case 2010:
                        break;
                    case 1001:
                    case 1003:
                    case 1005:
                    case 1007:
                    case 1009:
                        write(out, (short) (command + 1), shortLinkReply(command, request).toString());
                        break;
                    default:
                        return;
                }
            }
        } catch (Exception e) {
            // connection closed or a malformed frame: drop the connection
        } finally {
            if (loggedIn != null) {
                links.remove(loggedIn);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private boolean credentialsMatch(JSONObject request) {
        return request.optInt("appid") == appId && appSecret.equals(request.optString("appSecret"));
    }

    private JSONObject shortLinkReply(short command, JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        String dt = request.optString("deviceToken");
        if (!credentialsMatch(request)) {
            return reply.put("status", 1).put("msg", "app credentials do not match");
        }
        if (dt.isEmpty()) {
            return reply.put("status", 2).put("msg", "no device token");
        }
        switch (command) {
            case 1001:
                tokens.put(dt, true);
                return reply.put("status", 0).put("deviceToken", dt);
            case 1009:
                pins.remove(dt);
                return reply.put("status", tokens.remove(dt) != null ? 0 : 3);
            case 1003:
                if (!tokens.containsKey(dt)) {
                    return reply.put("status", 3).put("msg", "device token not registered");
                }
                pins.put(dt, request.getString("pin"));
                return reply.put("status", 0);
            case 1005:
                if (!request.optString("pin").equals(pins.get(dt))) {
                    return reply.put("status", 4).put("msg", "pin not bound to this device token");
                }
                pins.remove(dt);
                return reply.put("status", 0);
            default:
                return reply.put("status", 0);
        }
    }

    private static void write(DataOutputStream out, short command, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeShort(4 + data.length);
            out.writeShort(command);
            out.write(data);
            out.flush();
        }
    }
}
