/*
 * Stand-in for the JD WePay SDK's signing helper (wangyin.app.server.util.SignUtil): the
 * canonical string of a trade's fields and an HMAC-SHA256 signature over it.
 */
package wangyin.app.server.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

    /** The object's public fields less the unsigned keys, sorted by name, as name=value joined by &amp;; null fields are left out. */
    public static String signString(Object object, List<String> unSignedKeys) throws IllegalAccessException {
        Map<String, Object> values = new TreeMap<String, Object>();
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || unSignedKeys.contains(field.getName())) {
                continue;
            }
            Object value = field.get(object);
            if (value != null) {
                values.put(field.getName(), value);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /** HMAC-SHA256 of the data with the key's UTF-8 bytes. */
    public static byte[] sign(byte[] data, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(data);
    }
}
