package Helper;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Utility class to encode/decode strings to/from Base64 format.
 *
 * @see org.apache.commons.codec.binary.Base64
 * @deprecated Use {@code org.apache.commons.codec.binary.Base64} directly.
 */
@Deprecated public final class Base64 {

    private Base64() {
    }

    public static String encode(String source) {
        return org.apache.commons.codec.binary.Base64.encodeBase64String(StringUtils.getBytesUtf8(source));
    }

    public static String decode(String code) {
        return StringUtils.newStringUtf8(org.apache.commons.codec.binary.Base64.decodeBase64(code));
    }
}
