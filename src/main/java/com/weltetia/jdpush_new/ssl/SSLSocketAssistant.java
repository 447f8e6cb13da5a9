/*
 * Creates an unconnected SSLSocket from the platform's default SSLContext. It then connects the
 * socket, runs the TLS handshake and checks the server's certificate against a given host name
 * with the default HTTPS host name verifier.
 */
package com.weltetia.jdpush_new.ssl;

import java.io.IOException;
import java.net.SocketAddress;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * 创建并连接 SSL socket，握手后校验证书与主机名
 */
public class SSLSocketAssistant {

    public static SSLSocket createSSLSocket() throws SSLSocketException {
        try {
            // Any failure here, the cast included, is wrapped in SSLSocketException with its cause
            // kept.
            return (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        } catch (Exception e) {
            throw new SSLSocketException("create ssl socket failed", e);
        }
    }

    public static void connect(SSLSocket socket, SocketAddress address, int timeout, String verifyHost) throws IOException {
        socket.connect(address, timeout);
        // Handshaking explicitly makes certificate errors surface from connect instead of on the
        // first read or write. It also yields the session that the host check below needs.
        socket.startHandshake();
        // On a mismatch the socket is closed before the exception is thrown, so the caller is not
        // left holding an open socket.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(verifyHost, socket.getSession())) {
            socket.close();
            throw new SSLPeerUnverifiedException("host name not verified: " + verifyHost);
        }
    }
}
