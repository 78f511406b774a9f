/*
 * Reads strings and raw resources through the app context without needing a Context at the call
 * site. readRawResourceText opens a raw resource, copies it in 2 KB chunks into memory, and
 * decodes the bytes as text.
 */
package app.dalvavik.signs.util;

import app.dalvavik.signs.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    public static String getString(int resId, Object... formatArgs) {
        // Format args are applied to the resource text in the same way as String.format.
        return App.getAppContext().getResources().getString(resId, formatArgs);
    }

    public static InputStream openRawResource(int id) {
        return App.getAppContext().getResources().openRawResource(id);
    }

    public static String readRawResourceText(int id) {
        InputStream inputStream = openRawResource(id);
        return readStreamToString(inputStream);
    }

    private static String readStreamToString(InputStream inputStream) {
        String fileString = "";
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            int readCount;
            int bufferSize = 2 * 1024;
            byte[] buffer = new byte[bufferSize];
            // read returns -1 at end of stream; each chunk copies only the count actually read, so
            // a partial last buffer adds no stale bytes.
            while ((readCount = inputStream.read(buffer, 0, bufferSize)) != -1) {
                outputStream.write(buffer, 0, readCount);
            }
            byte[] byteArray = outputStream.toByteArray();
            // Decoded with the platform's default charset.
            fileString = new String(byteArray);
        } catch (IOException e) {
            // After an IOException the result stays empty, even if part of the stream was read.
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed here on every path, so callers of readRawResourceText must
                // not reuse it.
                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileString;
    }
}
