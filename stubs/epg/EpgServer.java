// Stand-in for the EPG host named in ChannelData.bulkURL and GetSynopsisRx: a small HTTPS server
// on 127.0.0.1 that serves each channel's schedule from the files of a folder, behind a CONNECT
// proxy that the app reaches through the JVM's https.proxyHost/https.proxyPort settings.
//   GET /channel/{linearServiceID}.json            -> the file {linearServiceID}.json of the folder
//   GET /api/v1/linear-detail?siTrafficKey=K       -> {"response":{"shortSynopsis":...}} of the entry
//                                                     with that key in those files
// Usage: java EpgServer.java <data folder> <PKCS12 key store> <password>
// It prints "proxy port N" once it listens.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EpgServer {
    private static final Pattern CHANNEL = Pattern.compile("/channel/([A-Za-z0-9_-]+)\\.json");
    private static final Pattern ENTRY = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern SYNOPSIS = Pattern.compile("\"shortSynopsis\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\")");

    private static Path folder;

    public static void main(String[] args) throws Exception {
        folder = Path.of(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/channel/", EpgServer::channel);
        https.createContext("/api/v1/linear-detail", EpgServer::synopsis);
        https.start();

        ServerSocket proxy = new ServerSocket(0, 50, loopback);
        System.out.println("proxy port " + proxy.getLocalPort());
        System.out.flush();
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, https.getAddress())).start();
        }
    }

    private static void channel(HttpExchange exchange) throws IOException {
        Matcher m = CHANNEL.matcher(exchange.getRequestURI().getPath());
        Path file = m.matches() ? folder.resolve(m.group(1) + ".json") : null;
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "{}");
        } else {
            send(exchange, 200, Files.readString(file));
        }
    }

    private static void synopsis(HttpExchange exchange) throws IOException {
        String key = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("siTrafficKey=")) {
                key = URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8);
            }
        }
        String entry = key == null || key.isEmpty() ? null : findEntry(key);
        if (entry == null) {
            send(exchange, 404, "{}");
            return;
        }
        Matcher m = SYNOPSIS.matcher(entry);
        send(exchange, 200, "{\"response\":{" + (m.find() ? "\"shortSynopsis\":" + m.group(1) : "") + "}}");
    }

    /**
     * The first schedule entry (a flat JSON object) of the folder's files that has the key.
     */
    private static String findEntry(String key) throws IOException {
        Pattern hasKey = Pattern.compile("\"siTrafficKey\"\\s*:\\s*\"" + Pattern.quote(key) + "\"");
        List<Path> files;
        try (Stream<Path> list = Files.list(folder)) {
            files = list.filter(p -> p.toString().endsWith(".json")).sorted().toList();
        }
        for (Path file : files) {
            Matcher entries = ENTRY.matcher(Files.readString(file));
            while (entries.find()) {
                if (hasKey.matcher(entries.group()).find()) {
                    return entries.group();
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Answers the client's CONNECT, whatever host it names, and pipes its bytes to the HTTPS
     * server and back.
     */
    private static void tunnel(Socket client, InetSocketAddress target) {
        try (client; Socket server = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            OutputStream out = client.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread upstream = new Thread(() -> pipe(in, server));
            upstream.start();
            pipe(server.getInputStream(), client);
            upstream.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.length() < 8192 && !head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) break;
            head.append((char) c);
        }
        return head.toString();
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }
}
