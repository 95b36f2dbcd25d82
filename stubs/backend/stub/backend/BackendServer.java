package stub.backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stands in for the app's backend: the one server behind the five API hosts the REST services
 * call (api.logistics.example, api.freight-hub.example, api.cargo-service.example over HTTPS,
 * api.freight-app.example, api.freight-service.example over HTTPS and HTTP), which cannot be had. It keeps
 * its state in memory and does the work the app's callers expect (see the *Api classes).
 * <p>
 * Usage: BackendServer &lt;keystore&gt; &lt;pid file&gt; &lt;data dir (stubs/backend)&gt;. Serves
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (keystore password "changeit"), writes its pid
 * once both are bound, and ends on SIGTERM. The app reaches it through a hosts file mapping the
 * five names to 127.0.0.1.
 */
public final class BackendServer {
    static final String JSON_TYPE = "application/json;charset=UTF-8";

    /** The data dir given on the command line (banners.json, banners/). */
    static Path dataDir;

    private static final Routes ROUTES = new Routes();

    public static void main(String[] args) throws Exception {
        dataDir = Paths.get(args[2]);
        AccountApi.register(ROUTES);
        SecurityApi.register(ROUTES);
        UtilApi.register(ROUTES);
        CompanyApi.register(ROUTES);
        DriverApi.register(ROUTES);
        NotificationApi.register(ROUTES);
        IdCardApi.register(ROUTES);
        RechargeApi.register(ROUTES);
        CarResApi.register(ROUTES);
        CargoResApi.register(ROUTES);
        InsuranceApi.register(ROUTES);
        InvoiceApi.register(ROUTES);
        BankCardApi.register(ROUTES);
        WithdrawalsApi.register(ROUTES);
        PlatOrderApi.register(ROUTES);
        AssessmentApi.register(ROUTES);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[0])));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", BackendServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        Files.write(Paths.get(args[1]), String.valueOf(ProcessHandle.current().pid()).getBytes(StandardCharsets.US_ASCII));
        System.out.println("backend stand-in: http 127.0.0.1:80, https 127.0.0.1:443");
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status;
        String type = JSON_TYPE;
        byte[] out;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath().startsWith("/") ? uri.getPath().substring(1) : uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Req req = new Req(ex.getRequestMethod(), path, uri.getRawQuery(), body,
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("Cookie"));
            Object answer;
            status = 200;
            Routes.Handler h = ROUTES.find(req);
            if (h == null) {
                System.err.println("no route: " + req.method + " " + uri);
                status = 404;
                answer = Json.refuse("没有这个接口: " + req.method + " " + path);
            } else {
                synchronized (Store.LOCK) {
                    linkDevice(req);
                    try {
                        answer = h.handle(req);
                    } catch (Req.NeedLogin e) {
                        if (e.expired) {
                            status = 401;
                            ex.getResponseHeaders().add("WWW-Authenticate", Store.ACCOUNT_COOKIE + " realm=\"api\"");
                            answer = Json.refuse("登录已过期，请重新登录");
                        } else {
                            answer = Json.refuse("请先登录");
                        }
                    }
                }
            }
            if (answer instanceof Routes.Reply) {
                Routes.Reply r = (Routes.Reply) answer;
                status = r.status;
                type = r.contentType;
                out = r.body;
            } else {
                out = Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
            if (req.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", req.setCookie);
            }
        } catch (Exception e) {
            System.err.println("failed: " + ex.getRequestMethod() + " " + ex.getRequestURI());
            e.printStackTrace();
            status = 500;
            out = Json.GSON.toJson(Json.refuse("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A request carrying a device cookie and a valid account session links the two (for push). */
    private static void linkDevice(Req req) {
        String dev = req.deviceCookie();
        Store.Account a = req.accountOrNull();
        if (dev != null && a != null && Store.devices.containsKey(dev)) {
            Store.deviceAccounts.put(dev, a.id);
        }
    }
}
