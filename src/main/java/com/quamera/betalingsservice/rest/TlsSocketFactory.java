/*
 * Each of the five overridden createSocket forms asks the delegate built in the constructor for a
 * socket and passes it through enableTlsVersions before returning it, so all of them end with the
 * same protocol list. The cipher-suite queries return the delegate's answers unchanged.
 * Construction throws the JSSE exceptions if no TLS context can be created or initialised.
 */
package com.quamera.betalingsservice.rest;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

// Delegates to the default TLS socket factory and enables TLSv1.1 and TLSv1.2 on every created socket
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Set once in the constructor and never reassigned; all socket creation goes through it.
     */
    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // defaults, so certificate checks follow the default trust store.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTlsVersions(Socket socket) {

        // The instanceof test is false for null, so null and non-SSL sockets come back untouched;
        // for SSL sockets, setEnabledProtocols replaces the whole list, leaving any protocol not
        // named disabled, and throws IllegalArgumentException if a named protocol is unsupported.
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }

        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // new socket also closes s.
        return enableTlsVersions(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }


    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTlsVersions(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return enableTlsVersions(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsVersions(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableTlsVersions(delegate.createSocket(address, port, localAddress, localPort));
    }
}
