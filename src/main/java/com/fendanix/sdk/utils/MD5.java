/*
 * Hashes a string with MessageDigest and renders the digest as lowercase hex, two characters per
 * byte through byteToHex.
 */
package com.fendanix.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String algorithm = "MD5";
    /**
     * 将byte转换成16进制
     */
    public static String byteToHex(byte b)
    {
        char digits[] =
                {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b',
                        'c', 'd', 'e', 'f'};
        char[] hexChars = new char[2];
        // The byte is sign-extended to int, but the mask after the shift keeps only the high
        // nibble; for b = -1 (0xFF) both nibbles give 'f', so the result is "ff".
        hexChars[0] = digits[(b >>> 4) & 0X0F];
        hexChars[1] = digits[b & 0X0F];
        return new String(hexChars);
    }

    /**
     * 返回字符串的MD5十六进制值
     */
    public static String getMD5(String str) throws NoSuchAlgorithmException, NullPointerException
    {
        if(str == null){
            throw new NullPointerException("paramter is  NULL!");
        }

        MessageDigest md = MessageDigest.getInstance(algorithm);
        // getBytes uses the platform default charset, so the hash of non-ASCII input depends on
        // that encoding.
        md.update(str.getBytes());
        byte[] digest = md.digest();
        String rsStr = "";
        for (byte b : digest)
        {
            rsStr += byteToHex(b);
        }
        return rsStr;
    }
}
