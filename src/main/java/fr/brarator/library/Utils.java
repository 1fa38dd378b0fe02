package fr.brarator.library;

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
}
