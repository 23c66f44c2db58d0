package com.ralbera.raldafen.tools;

/**
 * Base64 text of icons and other binary content, done by the commons-codec coder.
 */
public class Base64 {

    public static String toString(byte[] bytes) {
        // Encoded without line breaks; the output is ASCII, so the default charset reads it the
        // same.
        return new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes));
    }

    public static byte[] toBytes(String string) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(string);
    }
}
