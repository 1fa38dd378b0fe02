package fr.brarator.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the apps of the library.
 */
public class Utils {

    /**
     * org.json reads a JSON null as the text "null": both it and a null reference become "".
     */
    public static String nullFilter(String value) {
        if (value == null || value.equals("null")) {
            return "";
        }
        return value;
    }

    /**
     * Reads the stream to its end, then closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            content.write(buffer, 0, n);
        }
        in.close();
        return content.toByteArray();
    }
}
