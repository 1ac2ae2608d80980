// Stand-in for the servers the app talks to (its own API at the fixed 203.0.113.x addresses and the
// outside dictionary, translation, daily-sentence and speech hosts the code names). It is an HTTP
// proxy on the loopback interface: the JVM's standard http(s).proxyHost/proxyPort settings send
// every request of the app here, and https is answered through CONNECT with a certificate made at
// start. It never opens a connection to anywhere else. Answers are computed by Content from the
// plain files in stubs/server/data (-Dstubserver.data); registered users and the certificate live in
// -Dstubserver.dir (default <tmp>/stubserver); -Dstubserver.log=true prints each request.
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ReplacementServer {
    public static final String STORE_PASSWORD = "changeit";
    private static final boolean LOG = Boolean.getBoolean("stubserver.log");
    /** Names the certificate is made for: the https hosts the app's code names. */
    static final String[] TLS_HOSTS = {"dict.youdao.com", "dlweb.sogoucdn.com", "fanyi.baidu.com",
            "img2.baidu.com", "fanyi.sogou.com", "open.iciba.com", "fy.iciba.com", "localhost"};

    private final ServerSocket listener;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });
    private final File workDir;
    private final SSLContext tls;
    private final Content content;
    private volatile boolean running = true;

    /** One HTTP request as the server sees it. */
    static final class Req {
        String method, scheme, host, path;
        int port;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();

        /** scheme://host[:port] the client used, for URLs that must come back to this server. */
        String origin() {
            boolean plain = ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
            return scheme + "://" + host + (plain ? "" : ":" + port);
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** One answer. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** Further header lines, each ending in CRLF. */
        final String headers;

        Reply(int status, String type, byte[] body) {
            this(status, type, body, "");
        }

        Reply(int status, String type, byte[] body, String headers) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.headers = headers;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private ReplacementServer(int port, File workDir, File dataDir) throws Exception {
        this.workDir = workDir;
        this.tls = makeTls(workDir);
        this.content = new Content(dataDir, workDir);
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "replacement-server-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Starts on the loopback interface; port 0 picks a free port. */
    public static ReplacementServer start(int port) throws IOException {
        try {
            File work = new File(System.getProperty("stubserver.dir",
                    new File(System.getProperty("java.io.tmpdir"), "stubserver").getPath()));
            work.mkdirs();
            return new ReplacementServer(port, work, findDataDir());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** The PKCS12 trust store holding this server's certificate (password STORE_PASSWORD). */
    public String trustStore() {
        return new File(workDir, "tls/truststore.p12").getAbsolutePath();
    }

    /** The JVM settings that send the app's HTTP and HTTPS here, as -D flags. */
    public Map<String, String> proxySettings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("http.proxyHost", "127.0.0.1");
        m.put("http.proxyPort", "" + port());
        m.put("https.proxyHost", "127.0.0.1");
        m.put("https.proxyPort", "" + port());
        m.put("http.nonProxyHosts", "localhost|127.*|[::1]");
        m.put("javax.net.ssl.trustStore", trustStore());
        m.put("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        m.put("javax.net.ssl.trustStoreType", "PKCS12");
        return m;
    }

    /** Applies proxySettings() to this JVM (before its first HTTPS connection, for the trust store). */
    public ReplacementServer useAsProxy() {
        for (Map.Entry<String, String> e : proxySettings().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        return this;
    }

    public void stop() {
        running = false;
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("replacement server on 127.0.0.1:" + s.port() + ", data " + findDataDir()
                + ", users and certificate in " + s.workDir);
        System.out.println("point a JVM at it with:");
        StringBuilder flags = new StringBuilder();
        for (Map.Entry<String, String> e : s.proxySettings().entrySet()) {
            flags.append(" '-D").append(e.getKey()).append('=').append(e.getValue()).append('\'');
        }
        System.out.println(flags.toString().trim());
        Thread.currentThread().join();
    }

    public static File findDataDir() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) return f;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.data");
    }

    /**
     * Makes (once per work dir) a self-signed key pair with the JDK's keytool and a trust store
     * holding its certificate; both appear together in workDir/tls by one atomic rename.
     */
    private static SSLContext makeTls(File dir) throws Exception {
        File tlsDir = new File(dir, "tls");
        char[] pw = STORE_PASSWORD.toCharArray();
        if (!new File(tlsDir, "truststore.p12").exists()) {
            File tmp = Files.createTempDirectory(dir.toPath(), "tls").toFile();
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (String h : TLS_HOSTS) san.append(",dns:").append(h);
            File keys = new File(tmp, "server.p12");
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=replacement server", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, pw);
            ts.setCertificateEntry("replacement-server", load(keys, pw).getCertificate("server"));
            try (OutputStream o = Files.newOutputStream(new File(tmp, "truststore.p12").toPath())) {
                ts.store(o, pw);
            }
            try {
                Files.move(tmp.toPath(), tlsDir.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException lostRace) {
                for (File f : tmp.listFiles()) f.delete();
                tmp.delete();
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(load(new File(tlsDir, "server.p12"), pw), pw);
        // The first provider's TLS: under Robolectric that is Conscrypt, with which the JDK's own
        // TLS can no longer start (its EC groups fail to initialise).
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static KeyStore load(File f, char[] pw) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, pw);
        }
        return ks;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = listener.accept();
                pool.execute(() -> {
                    try (Socket c = s) {
                        serve(c, null, 0);
                    } catch (Exception ignored) {
                        // a client that goes away mid-request
                    }
                });
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Serves requests on one connection; tunnelHost is set inside a CONNECT tunnel. */
    private void serve(Socket s, String tunnelHost, int tunnelPort) throws Exception {
        s.setSoTimeout(60000);
        InputStream in = new BufferedInputStream(s.getInputStream());
        OutputStream out = new BufferedOutputStream(s.getOutputStream());
        while (true) {
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            if (line == null) return;
            int sp1 = line.indexOf(' '), sp2 = line.lastIndexOf(' ');
            if (sp1 < 0 || sp2 <= sp1) return;
            Req r = new Req();
            r.method = line.substring(0, sp1).toUpperCase(Locale.ROOT);
            String target = line.substring(sp1 + 1, sp2).trim().replace(" ", "%20");
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if (r.method.equals("CONNECT")) {
                int c = target.lastIndexOf(':');
                String host = c > 0 ? target.substring(0, c) : target;
                int port = c > 0 ? Integer.parseInt(target.substring(c + 1)) : 443;
                // Unlike a real HTTP proxy, which opens a connection to the named host and port
                // and relays bytes both ways, this answers CONNECT itself and keeps the socket, so
                // nothing leaves the loopback interface.
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // The tunnel's TLS ends here with this server's own self-signed certificate, not
                // the target host's, so a client accepts it only when it trusts the store from
                // trustStore(); the requests inside then go to Content.
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, port, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                serve(ssl, host, port);
                return;
            }
            byte[] body = readBody(in, r.headers);
            parseTarget(r, target, tunnelHost, tunnelPort);
            if (r.headers.getOrDefault("content-type", "application/x-www-form-urlencoded").startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.params); // form fields after the query's
            }
            Reply reply;
            try {
                reply = content.handle(r);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.text(500, "text/plain", "replacement server error: " + e);
            }
            if (LOG) System.out.println("replacement server: " + r.method + " " + r.origin() + r.path + " -> " + reply.status);
            // Unlike HTTP/1.0, where a connection closes by default, the connection stays open for
            // every request version unless the client sends "Connection: close", and each answer
            // is written as HTTP/1.1.
            boolean close = "close".equalsIgnoreCase(r.headers.get("connection"));
            write(out, r, reply, close);
            if (close) return;
        }
    }

    private static void parseTarget(Req r, String target, String tunnelHost, int tunnelPort) {
        String pathAndQuery = target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            URI u = URI.create(target);
            r.scheme = u.getScheme();
            r.host = u.getHost();
            r.port = u.getPort() > 0 ? u.getPort() : (r.scheme.equals("https") ? 443 : 80);
            pathAndQuery = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
        } else {
            String host = tunnelHost != null ? tunnelHost : r.headers.getOrDefault("host", "127.0.0.1");
            r.scheme = tunnelHost != null ? "https" : "http";
            r.port = tunnelHost != null ? tunnelPort : 80;
            int c = host.lastIndexOf(':');
            if (tunnelHost == null && c > 0 && !host.endsWith("]")) {
                r.port = Integer.parseInt(host.substring(c + 1));
                host = host.substring(0, c);
            }
            r.host = host;
        }
        int q = pathAndQuery.indexOf('?');
        r.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        if (q >= 0) parseQuery(pathAndQuery.substring(q + 1), r.params);
    }

    static void parseQuery(String q, Map<String, String> into) {
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e);
            String v = e < 0 ? "" : pair.substring(e + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) {
                        String t = readLine(in);
                        if (t == null || t.isEmpty()) break;
                    }
                    break;
                }
                b.write(in.readNBytes(n));
                readLine(in);
            }
            return b.toByteArray();
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
    }

    private static void write(OutputStream out, Req r, Reply reply, boolean close) throws IOException {
        byte[] body = reply.body;
        int status = reply.status;
        StringBuilder h = new StringBuilder();
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.headers.getOrDefault("range", ""));
        // Only a single range with a start offset is honoured, for example bytes=10-19 on a
        // 100-byte body gives 206 with "bytes 10-19/100". A suffix range such as bytes=-500, a
        // list of ranges, or any status other than 200 gets the whole body with its original
        // status, as HTTP allows a server to ignore Range.
        if (status == 200 && range.matches() && !range.group(1).isEmpty()) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(range.group(2)));
            if (from < body.length && from <= to) {
                h.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(body.length).append("\r\n");
                body = java.util.Arrays.copyOfRange(body, from, to + 1);
                status = 206;
            } else {
                h.append("Content-Range: bytes */").append(body.length).append("\r\n");
                body = new byte[0];
                status = 416;
            }
        }
        // The reason phrase is only "OK" below 300 and "Error" otherwise, unlike HTTP's standard
        // phrases such as "Not Found". Clients that read only the numeric code are unaffected.
        String head = "HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + reply.type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Accept-Ranges: bytes\r\n" + h + reply.headers
                + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        if (!r.method.equals("HEAD")) out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
