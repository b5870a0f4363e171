/*
 * Stores string values under a name and key and reads them back, passing each value through
 * CipherUtil.encrypt on write and CipherUtil.decrypt on read, both with the key from
 * CipherUtil.getKey(). The Context overloads go through PrefsStore, while the Context-free
 * overloads keep one JSON object per name in FileStore. The file-backed pair lock on the class, so
 * one call's read, change and write of that JSON cannot interleave with another's. Any thrown
 * error, blank argument or blank stored value gives null on read and nothing done on write.
 */
package com.alipay.apmobilesecuritysdk.f;

import common.StringUtil;
import crypto.CipherUtil;
import storage.FileStore;
import storage.PrefsStore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a {
    /**
     * Gives null for a null context, a blank name or key, a blank stored value, or any thrown
     * error; the empty default makes a missing key count as blank.
     */
    public static String a(Context context, String name, String key) {
        if (context == null || StringUtil.isBlank(name) || StringUtil.isBlank(key)) {
            return null;
        }
        try {
            String storedValue = PrefsStore.getString(context, name, key, "");
            return StringUtil.isBlank(storedValue) ? null : CipherUtil.decrypt(CipherUtil.getKey(), storedValue);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String a(String name, String key) {
        synchronized (a.class) {
            if (StringUtil.isBlank(name) || StringUtil.isBlank(key)) {
                return null;
            }
            try {
                String content = FileStore.read(name);
                if (StringUtil.isBlank(content)) {
                    return null;
                }
                // JSONObject.getString throws when the key is absent, and the catch below turns
                // that into null.
                String storedValue = new JSONObject(content).getString(key);
                return StringUtil.isBlank(storedValue) ? null : CipherUtil.decrypt(CipherUtil.getKey(), storedValue);
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    public static void a(Context context, String name, String key, String value) {
        if (StringUtil.isBlank(name) || StringUtil.isBlank(key) || context == null) {
            return;
        }
        try {
            String encrypted = CipherUtil.encrypt(CipherUtil.getKey(), value);
            HashMap map = new HashMap();
            map.put(key, encrypted);
            PrefsStore.putAll(context, name, map);
        } catch (Throwable ignored) {
        }
    }

    public static void a(String name, String key, String value) {
        synchronized (a.class) {
            if (StringUtil.isBlank(name) || StringUtil.isBlank(key)) {
                return;
            }
            try {
                // Content that is not valid JSON is replaced by an empty object, so this write
                // then keeps only the new key under this name.
                String content = FileStore.read(name);
                JSONObject jsonObject = new JSONObject();
                if (StringUtil.isNotBlank(content)) {
                    try {
                        jsonObject = new JSONObject(content);
                    } catch (Exception ignored) {
                        jsonObject = new JSONObject();
                    }
                }
                // Replaces any earlier value for the key, then writes the whole object back as the
                // file's new content.
                jsonObject.put(key, CipherUtil.encrypt(CipherUtil.getKey(), value));
                FileStore.write(name, jsonObject.toString());
            } catch (Throwable ignored) {
            }
        }
    }
}
