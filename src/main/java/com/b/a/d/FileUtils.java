/*
 * File helpers behind statistics storage. Objects are kept as Base64 of their Gson JSON, and read
 * failures become null or "" instead of exceptions. writeObject and readObject pair up through
 * writeBytes and readFile, and getFilesDirFile resolves paths under the app files directory.
 */
package com.b.a.d;

import android.text.TextUtils;
import android.util.Base64;

import com.talmetec.sdk.SdkCore;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 文件相关的工具类
 */
public class FileUtils {

    private static Gson gson = new Gson();

    public static String readFile(File file) {
        // Reads the whole file into an array sized from its length, using the default charset. A
        // missing file or an IO error gives "".
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return new String(bytes);
        } catch (FileNotFoundException e) {
            LogUtils.warn("FileUtils", "FileNotFound: " + file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void writeBytes(File file, byte[] bytes) {
        // Overwrites any existing content; IO errors are only printed.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     */
    public static void delete(File file) {
        if (file != null) {
            file.delete();
        }
    }

    public static void saveObject(String path, Object object) {
        File file = getFilesDirFile(path);
        writeObject(file, object);
    }

    public static void writeObject(File file, Object object) {
        // JSON is converted to bytes and then Base64-encoded with DEFAULT flags, which insert line
        // breaks.
        writeBytes(file, Base64.encode(gson.toJson(object).getBytes(), Base64.DEFAULT));
    }

    public static <T> T readObject(File file, Class<T> tClass) {
        try {
            // A missing file reads as "", decodes to "", and returns null.
            String content = readFile(file);
            content = new String(Base64.decode(content, Base64.DEFAULT));
            // Content that is empty or does not start with "{" gives null. Bad Base64 or bad JSON
            // is caught below and also gives null.
            if (!TextUtils.isEmpty(content) && content.startsWith("{")) {
                return gson.fromJson(content, tClass);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static File getFilesDirFile(String path) {
        return new File(SdkCore.getContext().getFilesDir(), path);
    }

    public static String readRawResource(int id) {
        String result = "";
        InputStream resourceReader = openRawResource(id);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[2048];
            int len;
            // Copies the resource in chunks of up to 2048 bytes until read returns -1.
            while ((len = resourceReader.read(buf, 0, buf.length)) != -1) {
                outStream.write(buf, 0, len);
            }
            result = new String(outStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed even after a read error.
                resourceReader.close();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static InputStream openRawResource(int id) {
        return SdkCore.getContext().getResources().openRawResource(id);
    }

}
