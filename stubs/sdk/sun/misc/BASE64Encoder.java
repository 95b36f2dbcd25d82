/*
 * Stand-in for the old JDK's sun.misc.BASE64Encoder, which is on neither Android nor JDK 17: hands
 * on to java.util.Base64's MIME encoder, lines of 76 characters each ended by a newline, as the
 * old encoder wrote them.
 */
package sun.misc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    /**
     * Empty input gives a lone newline here, whereas the old JDK encoder gave no output at all.
     */
    public String encodeBuffer(byte[] data) {
        Base64.Encoder encoder = Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII));
        return encoder.encodeToString(data) + "\n";
    }
}
