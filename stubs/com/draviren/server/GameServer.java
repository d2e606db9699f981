// Stand-in for the game's HTTP server: serves a local folder on loopback, where the config's URLs point.
package com.draviren.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Binds 127.0.0.1 on the port of system property stubs.http.port (default 18080) and serves the
 * folder of stubs.http.root (default the working directory). A file is answered 200 with
 * Content-Length and X-GVS-CHECKSUM (lower-case hex SHA-256 of the body), HEAD without the body;
 * a POST's body is read and the path answered as for GET; a missing file, or a path with "..",
 * is 404. No redirects. Each connection is closed after one answer.
 */
public final class GameServer implements Closeable {
    /** A request as received; header names are matched without regard to case. */
    public static final class Request {
        public final String method, path;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final ServerSocket socket;
    private final File root;
    private final Thread acceptor = new Thread(this::accept, "GameServer");
    private volatile Request lastRequest;

    private GameServer(ServerSocket socket, File root) {
        this.socket = socket;
        this.root = root;
    }

    public static GameServer start() throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("stubs.http.port", 18080)));
        GameServer server = new GameServer(socket, new File(System.getProperty("stubs.http.root", ".")));
        server.acceptor.setDaemon(true);
        server.acceptor.start();
        return server;
    }

    /** The latest request, or null before the first. */
    public Request lastRequest() {
        return lastRequest;
    }

    /** Stops listening; the port is free when this returns. */
    @Override
    public void close() throws IOException {
        socket.close();
        try {
            acceptor.join(); // the socket is released only once the blocked accept has ended
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> serve(client), "GameServer-client").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
            String method = requestLine[0], path = requestLine[1].split("\\?")[0];
            lastRequest = new Request(method, path, headers, body);

            File file = new File(root, path);
            OutputStream out = c.getOutputStream();
            if (path.contains("..") || !file.isFile()) {
                out.write(head("404 Not Found", 0, null));
            } else {
                byte[] data = Files.readAllBytes(file.toPath());
                out.write(head("200 OK", data.length, sha256(data)));
                if (!method.equals("HEAD")) out.write(data);
            }
            out.flush();
        } catch (Exception e) {
            // A request that can't be read gets no answer; the connection is closed.
        }
    }

    private static byte[] head(String status, int length, String checksum) {
        String head = "HTTP/1.1 " + status + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n"
                + (checksum != null ? "X-GVS-CHECKSUM: " + checksum + "\r\n" : "") + "\r\n";
        return head.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
