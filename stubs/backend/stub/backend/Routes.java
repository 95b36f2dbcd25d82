package stub.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The route registry. Paths are given without the leading slash, as the app's services spell them
 * after their root URL ("Account/GetAccount"); they are matched case-insensitively whatever the
 * host. A path ending in "/*" matches every path under it, and Req.rest holds the remainder.
 */
public final class Routes {
    /** Answers one request: a map or object sent as JSON with HTTP 200, or a Reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An answer other than a JSON 200: another status, or bytes of another content type. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, BackendServer.JSON_TYPE,
                    Json.GSON.toJson(body).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }

    private final Map<String, Handler> exact = new HashMap<String, Handler>();
    private final List<String> prefixes = new ArrayList<String>();
    private final Map<String, Handler> prefixHandlers = new HashMap<String, Handler>();

    public void get(String path, Handler h) {
        add("GET", path, h);
    }

    public void post(String path, Handler h) {
        add("POST", path, h);
    }

    private void add(String method, String path, Handler h) {
        String key = method + " " + path.toLowerCase(Locale.ROOT);
        if (key.endsWith("/*")) {
            String prefix = key.substring(0, key.length() - 1);
            prefixes.add(prefix);
            prefixHandlers.put(prefix, h);
        } else if (exact.put(key, h) != null) {
            throw new IllegalStateException("route registered twice: " + key);
        }
    }

    /** The handler for the request, or null; sets the remainder of a prefix route on req. */
    Handler find(Req req) {
        String key = req.method + " " + req.path.toLowerCase(Locale.ROOT);
        Handler h = exact.get(key);
        if (h != null) {
            return h;
        }
        for (String p : prefixes) {
            if (key.startsWith(p)) {
                req.rest = req.path.substring(p.length() - req.method.length() - 1);
                return prefixHandlers.get(p);
            }
        }
        return null;
    }
}
