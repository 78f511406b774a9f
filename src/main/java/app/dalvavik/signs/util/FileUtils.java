/*
 * Writes bytes to files and reads files as Base64 strings, with a helper that resolves names under
 * the app's external cache directory.
 */
package app.dalvavik.signs.util;

import android.util.Base64;

import app.dalvavik.signs.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    public static void writeBytes(File out, byte[] bytes) {
        // FileOutputStream replaces any existing content, and try-with-resources closes the stream
        // even when write fails.
        try (FileOutputStream outputStream = new FileOutputStream(out)) {
            outputStream.write(bytes);
        } catch (IOException e) {
            // Failures are only printed, so callers can't tell that the write didn't happen.
            e.printStackTrace();
        }
    }

    public static String readCacheFileBase64(String path) {
        File file = FileUtils.cacheFile(path);
        return readFileBase64(file);
    }

    public static File cacheFile(String path) {
        return new File(App.getAppContext().getExternalCacheDir(), path);
    }

    public static String base64Decode(String input) {
        return new String(Base64.decode(input, 0));
    }

    public static String readFileBase64(File file) {
        try (RandomAccessFile accessFile = new RandomAccessFile(file, "r")) {
            // The whole file is read into one array sized from its length.
            byte[] bytes = new byte[(int) accessFile.length()];
            accessFile.readFully(bytes);
            // Flag 0 is Base64.DEFAULT, whose output includes line breaks.
            byte[] result = Base64.encode(bytes, 0);
            return new String(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, such as a missing file, so an empty string also
        // stands for a failed read.
        return "";
    }
}
