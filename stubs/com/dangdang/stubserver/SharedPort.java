// Part of the stand-in for the app's HTTP API server (see StubApiServer): the one port that serves
// both http and https, as the app asks its https service at the same host and port as its http one.
// Each connection's first byte tells them apart (22 starts a TLS handshake); the connection is
// then relayed to the plain or the TLS server behind it. The TLS key is made for 127.0.0.1 when
// first needed (by the JDK's keytool); a client that is to trust it is handed its certificate.
package com.dangdang.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SharedPort {

    private static final int TLS_HANDSHAKE = 22;
    private static final String ALIAS = "stubserver";
    private static final char[] PASSWORD = "stubserver".toCharArray();
    private static KeyStore keys;

    private final ServerSocket socket;
    private final InetSocketAddress plain;
    private final InetSocketAddress tls;
    private final ExecutorService relays = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver-relay");
        t.setDaemon(true);
        return t;
    });

    /** Listens on 127.0.0.1:port (0: any free port) and relays to the plain and the TLS server. */
    SharedPort(int port, InetSocketAddress plain, InetSocketAddress tls) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.plain = plain;
        this.tls = tls;
        relays.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        relays.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                relays.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0) {
                client.close();
                return;
            }
            Socket server = new Socket();
            server.connect(first == TLS_HANDSHAKE ? tls : plain);
            server.getOutputStream().write(first);
            relays.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Copies from one socket to the other until the end, then ends the other's output. */
    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(to);
        }
        if (from.isOutputShutdown() || to.isClosed()) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** The TLS context of the server: its key and certificate for 127.0.0.1. */
    static SSLContext serverContext() throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys(), PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The server's certificate (for 127.0.0.1), for a client that is to trust it. */
    public static Certificate certificate() throws IOException {
        try {
            return keys().getCertificate(ALIAS);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The key pair and certificate, made once a run by keytool with 127.0.0.1 as its address. */
    private static synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (keys == null) {
            File dir = Files.createTempDirectory("stubserver-tls").toFile();
            File store = new File(dir, "server.p12");
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            byte[] output = p.getInputStream().readAllBytes();
            try {
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed: " + new String(output));
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                ks.load(in, PASSWORD);
            }
            store.delete();
            dir.delete();
            keys = ks;
        }
        return keys;
    }
}
