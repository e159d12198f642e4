/*
 * Stand-in replacement of the platform library: strings (JSON) kept by key in files under the
 * app's files directory, so they outlive the process.
 */
package com.yljt.platform.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LruJsonCache {
    private static final Object LOCK = new Object();
    private final File dir;

    private LruJsonCache(Context context) {
        dir = new File(context.getFilesDir(), "platform_json_cache");
    }

    /**
     * The store of the given context's application; every instance reads the same files.
     */
    public static LruJsonCache get(Context context) {
        Context appContext = context.getApplicationContext();
        return new LruJsonCache(appContext != null ? appContext : context);
    }

    public void put(String key, String value) {
        synchronized (LOCK) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, key))) {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LogUtil.e("LruJsonCache", "put " + key + ": " + e.getMessage());
            }
        }
    }

    /**
     * The string last put under the key, or null when there is none.
     */
    public String getAsString(String key) {
        synchronized (LOCK) {
            File file = new File(dir, key);
            if (!file.exists()) {
                return null;
            }
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtil.e("LruJsonCache", "get " + key + ": " + e.getMessage());
                return null;
            }
        }
    }
}
