/*
 * Decrypts line-list content with a fixed key and IV, each taken from the UTF-8 bytes of a
 * 16-character constant, which gives a 128-bit AES key.
 */
package com.netease.nim.uikit.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 线路列表内容的解密：Base64 -> AES/CBC/PKCS5Padding（16 字节密钥与向量） -> UTF-8 文本
 */
public class AesUtil {

    private static final String KEY = "LineListAesKey16";
    private static final String IV = "LineListAesIv016";

    /** 解密失败时返回空串 */
    public static String decrypt(String content) {
        // Any failure, such as bad Base64 or bad padding, is printed and turned into "", so
        // callers cannot tell a failure apart from empty content.
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
