/*
 * Changes the caller's map in place by adding token, timestamp and sign. Callers must put all
 * their own parameters in first, because anything added after genParams is not covered by the
 * signature.
 */
package com.netease.nim.uikit.rest;

import android.text.TextUtils;

import com.netease.nim.uikit.business.preference.UIkitUserPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：加入登录令牌（已登录时）和时间戳，再对按键名排序的参数
 * "k1=v1&k2=v2...&key=密钥" 取 MD5（32 位小写十六进制）作为 sign
 */
public class SignUtil {

    private static final String SIGN_KEY = "dd-backend-sign-2024";

    public static void genParams(Map<String, String> params) {
        String token = UIkitUserPreferences.getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by case-sensitive String order, so "Zip" comes before "amount". A
        // sign left from an earlier call is skipped, so signing again does not fold the old sign
        // in.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            params.put("sign", String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
