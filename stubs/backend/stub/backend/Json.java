package stub.backend;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON as the app's ServiceHttpMessageConverter speaks it: keys exactly as the DTO fields are
 * named (PascalCase), dates as DATE_FORMAT, null values left out. Answers are built as maps.
 */
public final class Json {
    /** The same string as ServiceHttpMessageConverter.DATE_FORMAT in the app. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    private Json() {
    }

    /** An object from key/value pairs, in order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** {Result:true, Msg:"成功"} plus the given pairs (a "Msg" pair replaces the default text). */
    public static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("Result", true, "Msg", "成功");
        m.putAll(obj(kv));
        return m;
    }

    /** {Result:true, Msg:msg}: a done action whose message the app shows. */
    public static Map<String, Object> done(String msg) {
        return obj("Result", true, "Msg", msg);
    }

    /** {Result:false, Msg:msg} plus the given pairs: a refused request (HTTP 200). */
    public static Map<String, Object> refuse(String msg, Object... kv) {
        Map<String, Object> m = obj("Result", false, "Msg", msg);
        m.putAll(obj(kv));
        return m;
    }

    /** The public instance fields of o as a map, for classes whose fields are named like the DTOs. */
    public static Map<String, Object> fields(Object o) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Field f : o.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    m.put(f.getName(), f.get(o));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return m;
    }

    /** Display text of a time, as the lists show it (StrCreateDt and the like). */
    public static String display(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }
}
