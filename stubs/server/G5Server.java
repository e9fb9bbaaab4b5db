// Stand-in for the G5 platform server, for runs and tests on this machine: the TCP location
// protocol (D000 heartbeat, D001 location, D005 check-in), activation, POI marking and upgrades.
// usage: java stubs/server/G5Server.java [tcpPort] [httpPort] [interval] [startWorkTime] [closingTime] [filesDir]
//        (defaults 7890 8080 300 480 1140 .)
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

public class G5Server {
    static final String USAGE = "usage: java stubs/server/G5Server.java [tcpPort] [httpPort] [interval]"
            + " [startWorkTime] [closingTime] [filesDir]  (defaults 7890 8080 300 480 1140 .)";
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("uuuuMMddHHmmss").withResolverStyle(ResolverStyle.STRICT);

    private final int tcpPortWanted, httpPortWanted, interval, startWorkTime, closingTime;
    private final File files;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> points = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> devices = new ConcurrentHashMap<>();
    private final AtomicInteger nextDeviceId = new AtomicInteger(1), nextPointId = new AtomicInteger(1);
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "g5-server");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket tcp;
    private HttpServer http;

    public G5Server(int tcpPort, int httpPort, int interval, int startWorkTime, int closingTime, File files) {
        this.tcpPortWanted = tcpPort;
        this.httpPortWanted = httpPort;
        this.interval = interval;
        this.startWorkTime = startWorkTime;
        this.closingTime = closingTime;
        this.files = files;
    }

    public G5Server start() throws IOException {
        tcp = new ServerSocket(tcpPortWanted);
        http = HttpServer.create(new InetSocketAddress(httpPortWanted), 0);
        http.createContext("/", this::handleHttp);
        http.setExecutor(pool);
        // The dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.execute(this::acceptLoop);
        return this;
    }

    public void stop() {
        List<Closeable> open = new ArrayList<>(connections);
        open.add(tcp);
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public int tcpPort() { return tcp.getLocalPort(); }

    public int httpPort() { return http.getAddress().getPort(); }

    public List<String> messages() { return new ArrayList<>(messages); }

    public List<Map<String, String>> points() { return new ArrayList<>(points); }

    // ---- TCP ----

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                connections.add(socket);
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (socket; InputStream in = new BufferedInputStream(socket.getInputStream());
             OutputStream out = socket.getOutputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                buf.write(b);
                byte[] m = buf.toByteArray();
                int n = m.length;
                if (b != '\n' || n < 3 || m[n - 3] != 'X' || m[n - 2] != '\r') {
                    continue;
                }
                String answer = check(m);
                String text = new String(m, 0, n - 2, StandardCharsets.UTF_8);
                System.out.println("TCP " + text + " -> " + answer);
                if (answer.equals("G5-0000")) {
                    messages.add(text);
                }
                out.write((answer + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                buf.reset();
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            connections.remove(socket);
        }
    }

    /** Answers G5-0000 for a well-formed message, otherwise a G5-E1xx code. */
    static String check(byte[] m) {
        if (!ascii(m, 0, 5).equals("G510A")) {
            return "G5-E101";
        }
        String op = ascii(m, 5, 9);
        if (!op.equals("D000") && !op.equals("D001") && !op.equals("D005")) {
            return "G5-E102";
        }
        String length = ascii(m, 9, 13);
        if (!length.matches("[0-9]{4}") || Integer.parseInt(length) != m.length) {
            return "G5-E103";
        }
        String device = ascii(m, 13, 27);
        if (!device.matches("[!-~]{14}")) {
            return "G5-E104";
        }
        if (!op.equals("D000")) {
            try {
                LocalDateTime.parse(ascii(m, 27, 41), TIME);
            } catch (RuntimeException e) {
                return "G5-E105";
            }
        }
        return "G5-0000";
    }

    /** Bytes from..to as ISO-8859-1 text, shorter when the message ends early. */
    private static String ascii(byte[] m, int from, int to) {
        from = Math.min(from, m.length);
        return new String(m, from, Math.min(to, m.length) - from, StandardCharsets.ISO_8859_1);
    }

    // ---- HTTP ----

    private void handleHttp(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        try (ex) {
            Map<String, String> form = parseForm(method.equals("POST")
                    ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : ex.getRequestURI().getRawQuery());
            if (method.equals("POST") && path.startsWith("/api/object/activate/")) {
                reply(ex, method, path, form, 200, activate(path.substring(21), form));
            } else if (method.equals("POST") && path.equals("/poi/mark")) {
                reply(ex, method, path, form, 200, markPoi(form));
            } else if (method.equals("GET") && path.equals("/upgrade/doUpgrade")) {
                download(ex, method, path, form);
            } else {
                reply(ex, method, path, form, 404, error("Not found"));
            }
        }
    }

    private String activate(String pathMobile, Map<String, String> form) {
        String userName = form.getOrDefault("userName", ""), mobile = form.getOrDefault("mobile", "");
        if (userName.isEmpty()) {
            return error("User name is required");
        }
        if (mobile.isEmpty()) {
            return error("Mobile is required");
        }
        if (!mobile.equals(pathMobile)) {
            return error("Mobile does not match the path");
        }
        int id = devices.computeIfAbsent(mobile, k -> nextDeviceId.getAndIncrement());
        return "{\"success\":true,\"result\":{\"id\":" + id + ",\"interval\":" + interval
                + ",\"startWorkTime\":" + startWorkTime + ",\"closingTime\":" + closingTime + "}}";
    }

    private String markPoi(Map<String, String> form) {
        Map<String, String> point = new LinkedHashMap<>();
        for (String field : new String[] {"deviceCode", "name", "latitude", "longitude", "address"}) {
            String value = form.get(field);
            if (value == null) {
                return error("Missing field: " + field);
            }
            point.put(field, value);
        }
        int id = nextPointId.getAndIncrement();
        points.add(point);
        return "{\"success\":true,\"result\":{\"id\":" + id + "}}";
    }

    private void download(HttpExchange ex, String method, String path, Map<String, String> query) throws IOException {
        String name = query.getOrDefault("file", "");
        File file = new File(files, name);
        if (!file.isFile()) {
            reply(ex, method, path, query, 404, error("No such file: " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        System.out.println("HTTP " + method + " " + path + " " + query + " -> 200 " + bytes.length + " bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void reply(HttpExchange ex, String method, String path, Map<String, String> form,
                              int status, String json) throws IOException {
        System.out.println("HTTP " + method + " " + path + " " + form + " -> " + status + " " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static String error(String message) {
        return "{\"success\":false,\"error\":{\"message\":\"" + escape(message) + "\"}}";
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("[\\x00-\\x1f]", " ");
    }

    public static void main(String[] args) throws Exception {
        int[] n = {7890, 8080, 300, 480, 1140};
        File files = new File(".");
        System.out.println(USAGE);
        for (int i = 0; i < Math.min(args.length, 5); i++) {
            n[i] = Integer.parseInt(args[i]);
        }
        if (args.length > 5) {
            files = new File(args[5]);
        }
        G5Server server = new G5Server(n[0], n[1], n[2], n[3], n[4], files).start();
        System.out.println("G5 stand-in: TCP port " + server.tcpPort() + ", HTTP port " + server.httpPort()
                + ", files in " + files.getAbsolutePath());
        Thread.currentThread().join(); // run until killed
    }
}
