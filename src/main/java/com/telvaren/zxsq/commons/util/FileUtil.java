package com.telvaren.zxsq.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件操作
 *
 */

public class FileUtil {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deletePath(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Joins base and part with exactly one separator between them.
     */
    public static String appendToPath(String base, String part) {
        if (base.endsWith(File.separator)) {
            base = base.substring(0, base.length() - 1);
        }
        if (part.startsWith(File.separator)) {
            part = part.substring(1);
        }
        return base + File.separator + part;
    }

    /**
     * Reads the stream to its end as UTF-8 text, and closes it.
     */
    public static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Writes text to path in UTF-8, replacing the file and making its parent folders.
     */
    public static void write(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
