package technology.strawnetwork.data_entry.Util;

import technology.strawnetwork.data_entry.Items.AboutUsList;

/**
 * Shared static values. aboutUsList stays null until MainActivity's app_settings succeeds.
 */
public class Constant_Api {

    /**
     * The server endpoint; the system property data_entry.url points it at another server.
     */
    public static String url = System.getProperty("data_entry.url", "http://localhost:8080/api.php");

    /**
     * Key of the array that every server answer holds.
     */
    public static final String tag = "DATA_ENTRY_APP";

    /**
     * The app_settings answer, loaded by MainActivity before any other screen opens.
     */
    public static AboutUsList aboutUsList;
}
