package com.syvovan.jiuzhouyunche.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.syvovan.jiuzhouyunche.config.ApiConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend API server (ApiConfig.HOST). A local HTTP and HTTPS server with in-memory
 * accounts, SMS codes and sessions; the app reaches it through the JVM's proxy settings (http.proxyHost, and
 * https.proxyHost for a tunnel to its HTTPS side), so it answers every host and routes on the request path only.
 * Its certificate, made by keytool for ApiConfig.HOST's host at start, is the JVM's trust store while it runs.
 */
public class ApiServer {

    private static final String LOGIN_PREFIX = "/androiduser/login/";
    private static final String UPLOAD_PREFIX = "/uploads/android/";
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern SESSION_COOKIE = Pattern.compile("(?:^|;)\\s*JSESSIONID=([^;]*)");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String STORE_PASSWORD = "stand-in";

    private final int newestVersion;
    private final File uploadsDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new SecureRandom();

    private final Map<String, String[]> accounts = new HashMap<>();       // phone -> {nickname, password}
    private final Map<String, String[]> thirdAccounts = new HashMap<>();  // type:openId -> {nickname, avatar}
    private final Map<String, String> codes = new HashMap<>();            // phone -> last SMS code
    private final Map<String, Session> sessions = new HashMap<>();        // JSESSIONID -> session
    private final Map<String, Map<String, String>> requests = new HashMap<>();
    private final Set<String> overTls = new HashSet<>();                  // methods last called over HTTPS

    private HttpServer server;
    private HttpsServer secureServer;
    private ServerSocket tunnel;
    private File keyStore;
    private ExecutorService executor;

    private static class Session {
        String phone;   // the verified phone (for registration)
        String user;    // who is logged in, null if nobody

        Session(String phone, String user) {
            this.phone = phone;
            this.user = user;
        }
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public ApiServer(int newestVersion, File uploadsDir) {
        this.newestVersion = newestVersion;
        this.uploadsDir = uploadsDir;
    }

    public int start() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        };
        executor = Executors.newCachedThreadPool();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", handler);
        server.setExecutor(executor);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(sslContext(new URL(ApiConfig.HOST).getHost())));
        secureServer.createContext("/", handler);
        secureServer.setExecutor(executor);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, loopback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!tunnel.isClosed()) {
                    try {
                        final Socket client = tunnel.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                connect(client);
                            }
                        });
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        });
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        // empty, not unset: unset means the default list (localhost|127.*|...) goes direct
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() throws IOException {
        tunnel.close();
        server.stop(0);
        secureServer.stop(0);
        executor.shutdownNow();
    }

    // A key and self-signed certificate for the host, made by the JDK's keytool.
    private SSLContext sslContext(String host) throws Exception {
        keyStore = new File(Files.createTempDirectory("api-tls").toFile(), "api.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // A proxy's CONNECT: answers it and joins the client to the HTTPS side, whatever host it named.
    private void connect(Socket client) {
        try (Socket c = client; Socket secure = new Socket(tunnel.getInetAddress(), secureServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = (last << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    pipe(secure, c);
                }
            });
            pipe(c, secure);
        } catch (IOException ended) {
            // the client or the server side closed
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException ended) {
            // the other side closed
        }
    }

    public synchronized void addAccount(String phone, String nickname, String password) {
        accounts.put(phone, new String[]{nickname, password});
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized boolean lastRequestOverTls(String method) {
        return overTls.contains(method);
    }

    public synchronized Map<String, String> lastRequest(String method) {
        Map<String, String> request = requests.get(method);
        return request == null ? null : new HashMap<>(request);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if ("POST".equals(method) && path.startsWith(LOGIN_PREFIX)) {
            String[] newSession = new String[1];
            Map<String, Object> envelope;
            try {
                Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                Map<String, String> params = parse(body.hasNext() ? body.next() : "");
                check(params != null, 400, "参数错误");
                envelope = envelope(200, "ok", call(path.substring(LOGIN_PREFIX.length()), params, sessionId(ex), newSession,
                        ex instanceof HttpsExchange));
            } catch (ApiError e) {
                envelope = envelope(e.code, e.getMessage(), null);
            }
            if (newSession[0] != null) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + newSession[0] + "; Path=/");
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(UTF8));
        } else if ("GET".equals(method) && path.startsWith(UPLOAD_PREFIX)) {
            String name = path.substring(UPLOAD_PREFIX.length());
            File file = new File(uploadsDir, name);
            if (name.contains("/") || name.contains("\\") || name.contains("..") || !file.isFile()) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
                return;
            }
            send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
        } else if ("GET".equals(method) && path.equals("/index/index1")) {
            send(ex, 200, "text/html; charset=utf-8", homePage(loggedIn(sessionId(ex))).getBytes(UTF8));
        } else if ("GET".equals(method)) {
            // 版本检查库请求的地址
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(envelope(200, "ok", String.valueOf(newestVersion))).getBytes(UTF8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF8));
        }
    }

    // Runs one API method and answers its data; puts the id of a newly made session into newSession[0].
    private synchronized String call(String method, Map<String, String> p, String sid, String[] newSession, boolean secure)
            throws ApiError {
        requests.put(method, p);
        if (secure) {
            overTls.add(method);
        } else {
            overTls.remove(method);
        }
        String phone = p.get("telephone");
        String[] account = phone == null ? null : accounts.get(phone);
        if ("send_message_app".equals(method)) {
            check(phone != null && PHONE.matcher(phone).matches(), 400, "手机号格式不正确");
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[SMS] " + phone + ": 您的验证码是 " + code);
            return code;
        } else if ("login_msg_android".equals(method)) {
            check(codeMatches(phone, p.get("mcode")), 400, "验证码错误");
            Session session = sessions.get(sid);
            if (session == null) {
                session = new Session(null, null);
                newSession[0] = newSession(session);
            }
            session.phone = phone;
            session.user = account != null ? phone : null;
            return account != null ? "1" : "0";
        } else if ("set_userinfo_android".equals(method)) {
            Session session = sessions.get(sid);
            check(session != null && session.phone != null, 401, "请先验证手机号");
            check(!isEmpty(p.get("nickname")), 400, "请输入昵称");
            check(passwordValid(p.get("password")), 400, "密码长度为6-20位");
            accounts.put(session.phone, new String[]{p.get("nickname"), p.get("password")});
            session.user = session.phone;
            return "1";
        } else if ("login_telephone_android".equals(method)) {
            check(account != null && account[1].equals(p.get("password")), 401, "手机号或密码错误");
            newSession[0] = newSession(new Session(phone, phone));
            return "1";
        } else if ("forget_phone_android".equals(method)) {
            check(account != null, 404, "该手机号未注册");
            check(codeMatches(phone, p.get("code")), 400, "验证码错误");
            check(passwordValid(p.get("password")), 400, "密码长度为6-20位");
            account[1] = p.get("password");
            return "1";
        } else if ("login_auto_android".equals(method)) {
            check(account != null, 401, "未登录");
            newSession[0] = newSession(new Session(phone, phone));
            return "1";
        } else if ("login_android_qq".equals(method) || "login_android_wx".equals(method)) {
            String openId = p.get("openId");
            check(!isEmpty(openId), 400, "授权信息不完整");
            String key = p.get("type") + ":" + openId;
            String[] third = thirdAccounts.get(key);
            if (third == null) {
                third = new String[]{p.get("nickname"), p.get("avatar")};
                thirdAccounts.put(key, third);
            }
            newSession[0] = newSession(new Session(null, isEmpty(third[0]) ? openId : third[0]));
            return "1";
        } else if ("get_version".equals(method)) {
            return String.valueOf(newestVersion);
        }
        throw new ApiError(404, "未知接口");
    }

    private static void check(boolean ok, int code, String message) throws ApiError {
        if (!ok) {
            throw new ApiError(code, message);
        }
    }

    private synchronized String loggedIn(String sid) {
        Session session = sessions.get(sid);
        return session == null ? null : session.user;
    }

    private String newSession(Session session) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        sessions.put(id, session);
        return id;
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private static boolean passwordValid(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * The JSON object body as string values (null kept), or null if it is not a JSON object.
     */
    private Map<String, String> parse(String body) {
        JsonElement json;
        try {
            json = gson.fromJson(body, JsonElement.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            params.put(entry.getKey(), value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return params;
    }

    private static Map<String, Object> envelope(int code, String message, String data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        return envelope;
    }

    private static String homePage(String user) {
        String who = user == null ? "未登录" : "已登录：" + user.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>首页</title></head>"
                + "<body><h3>首页</h3><p id=\"user\">" + who + "</p>"
                + "<p><button onclick=\"WebJsInterface.wxPay('wx0000000000000000', '1900000109', "
                + "'wx201701010000000000000000', 'Sign=WXPay', '5K8264ILTKCH16CQ', "
                + "'C380BEC2BFD727A4B6845133519F3AD6', '1483228800')\">微信支付</button></p>"
                + "<p><input type=\"file\" accept=\"image/*\" multiple></p>"
                + "<p><button onclick=\"android.exit('')\">退出</button></p>"
                + "</body></html>";
    }

    private static String sessionId(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = cookie == null ? null : SESSION_COOKIE.matcher(cookie);
        return m != null && m.find() ? m.group(1) : null;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
