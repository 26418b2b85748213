/*
 * Stand-in for the app's content servers (http://203.0.113.10/..., https://downloads.example,
 * https://files.example), which can't be reached from here: a small server on loopback that the
 * JVM uses as its web proxy (http.proxyHost / https.proxyHost and their ports), so that the URLs in
 * the code stay as they are and no request leaves this machine. It serves the files under
 * stubs/contentstub/files by URL path, whatever the host. A CONNECT (https) is answered with TLS
 * under a certificate it makes for the https hosts; the JVM trusts it through
 * javax.net.ssl.trustStore, pointed at the same key store.
 * It also stands in for the translation service (https://translate.example/translate, Def.URL_TRANSLATE):
 * the text is translated word by word from the glossary beside this file, glossary/<from>-<to>.properties;
 * unknown words stay as they are.
 */
package contentstub;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ContentServer {
    public static final int PORT = Integer.getInteger("contentstub.port", 18080);
    private static final File FILES = new File(System.getProperty("contentstub.files", "stubs/contentstub/files"));
    private static final File GLOSSARY = new File(FILES.getParentFile(), "glossary");
    private static final File KEY_STORE = new File(System.getProperty("contentstub.keystore", "target/contentstub.p12"));
    private static final char[] PASSWORD = "contentstub".toCharArray();
    private static SSLSocketFactory tls;
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("content stub on 127.0.0.1:" + PORT + " serving " + FILES.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts once per JVM; leaves it be when a server listens on the port already. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        ServerSocket server;
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        } catch (BindException running) {
            return;
        }
        tls = tlsFactory();
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread serve = new Thread(() -> serve(socket), "content stub");
                    serve.setDaemon(true);
                    serve.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "content stub");
        accept.setDaemon(true);
        accept.start();
    }

    private static SSLSocketFactory tlsFactory() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "contentstub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=contentstub", "-ext", "SAN=dns:downloads.example,dns:files.example,dns:translate.example",
                    "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + KEY_STORE);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE.toPath())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }

    private static void serve(Socket socket) {
        try (Socket client = socket) {
            String[] request = readHead(client.getInputStream());
            if ("CONNECT".equals(request[0])) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // With autoClose false, closing the TLS socket leaves the tunnel open; the outer
                // try still closes it.
                SSLSocket secure = (SSLSocket) tls.createSocket(client, null, client.getPort(), false);
                secure.setUseClientMode(false);
                try (SSLSocket inner = secure) {
                    respond(readHead(inner.getInputStream()), inner.getOutputStream());
                }
            } else {
                respond(request, client.getOutputStream());
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    /** The request line's words, the headers read past. */
    private static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString(StandardCharsets.ISO_8859_1);
            if (text.endsWith("\r\n\r\n")) {
                // Only the request line is kept, and a request body is never read.
                return text.substring(0, text.indexOf("\r\n")).split(" ");
            }
        }
        throw new IOException("no request");
    }

    private static void respond(String[] request, OutputStream out) throws IOException {
        URI uri = URI.create(request[1]);
        byte[] body;
        if ("/translate".equals(uri.getPath())) {
            body = translate(uri.getRawQuery()).getBytes(StandardCharsets.UTF_8);
        } else {
            File root = FILES.getCanonicalFile();
            File file = new File(root, uri.getPath()).getCanonicalFile();
            // Paths are canonicalised, so one that climbs out with "..", such as "/../pom.xml",
            // gets the same 404 as a missing file.
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** The answer to sl (from), tl (to) and q (the text): {"translatedText": "..."}. */
    private static String translate(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        Properties glossary = new Properties();
        File words = new File(GLOSSARY, query.get("sl") + "-" + query.get("tl") + ".properties");
        if (words.isFile()) {
            try (BufferedReader in = Files.newBufferedReader(words.toPath())) {
                glossary.load(in);
            }
        }
        // Each word is looked up in lower case. With hello=bonjour, "Hello, world" becomes
        // "bonjour, world".
        String text = Pattern.compile("[\\p{L}']+").matcher(query.getOrDefault("q", "")).replaceAll(word ->
                Matcher.quoteReplacement(glossary.getProperty(word.group().toLowerCase(Locale.ROOT), word.group())));
        return "{\"translatedText\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }
}
