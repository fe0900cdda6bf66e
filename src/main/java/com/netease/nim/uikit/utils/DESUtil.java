/*
 * Unlike AesUtil, failures reach the caller as exceptions. DESKeySpec uses only the first 8 key
 * bytes and throws when fewer are given, so a 6-character ASCII key fails.
 */
package com.netease.nim.uikit.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 配置文件的解密：Base64 -> DES/ECB/PKCS5Padding（密钥取 key 的 UTF-8 前 8 字节） -> UTF-8 文本
 */
public class DESUtil {

    public static String decryptDES(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
