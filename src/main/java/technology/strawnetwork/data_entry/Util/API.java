package technology.strawnetwork.data_entry.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The base of every request: callers serialise it with Gson, add method_name and the call's
 * fields, and send toBase64 of that JSON as the "data" form field.
 */
public class API {

    /**
     * NO_WRAP keeps the encoding on one line, with no line breaks inside the form field.
     */
    public static String toBase64(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
