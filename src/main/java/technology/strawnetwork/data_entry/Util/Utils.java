/*
 * Static helpers: checking IPv4 text, testing for a connected network, resolving a content URI to
 * a file path through MediaStore, and writing a text report of a Retrofit call and its response
 * under the app's files directory. The report is named and stamped by formatting
 * System.currentTimeMillis() through TimeStamp.millisToFormat.
 */
package technology.strawnetwork.data_entry.Util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Pattern;

import okio.Buffer;

import retrofit2.Call;

import technology.strawnetwork.data_entry.R;

public class Utils {
    private static final Pattern PATTERN = Pattern.compile(
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}" +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    /**
     * matches() requires the whole string to fit, so surrounding spaces fail. A null ip throws a
     * NullPointerException.
     */
    public static boolean isValidateIP(String ip) {
        return PATTERN.matcher(ip).matches();
    }

    /**
     * Returns true at the first network reported as CONNECTED and logs that network's type name.
     * On Lollipop and later it walks getAllNetworks; on older versions it walks getAllNetworkInfo.
     * It returns false when no network is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            final Network[] allNetworks = connectivity.getAllNetworks();
            for (Network network : allNetworks) {
                final NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                if (networkInfo.getState().equals(android.net.NetworkInfo.State.CONNECTED))
                {
                    Log.i("Network","NETWORK NAME: "+networkInfo.getTypeName());
                    return true;
                }
            }
        }else if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Log.i("Network", "NETWORK NAME: " + networkInfo.getTypeName());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first row's file path column, or null when the resolver gives no cursor or no
     * row. The cursor is closed here.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Asks the resolver for the DATA column only, the single value this method reads.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
        if(cursor != null){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty cursor has no first row, and gives null.
            String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        }
        else
            return null;
    }

    /**
     * Writes one text file per call, holding the request URL, the request body and the response
     * text. An IOException is caught and logged, so callers never see a failure.
     */
    public static void generateCrashReport(Context context, Call call, String response){
        try {
            // Lives under the app's private files directory, in a folder named by the app_name
            // string plus "/ACR". mkdirs creates both levels on first use.
            File rootPath = new File(context.getFilesDir(), context.getResources().getString(R.string.app_name) + "/ACR");
            if (!rootPath.exists()) {
                rootPath.mkdirs();
            }
            Buffer buffer = new Buffer();
            // A bodiless request such as GET leaves the params empty.
            if (call.request().body() != null) {
                call.request().body().writeTo(buffer);
            }
            // The name pattern only goes down to whole seconds, so two reports that format to the
            // same second share a file name. FileWriter then overwrites the earlier report.
            File file = new File(rootPath, TimeStamp.millisToFormat(System.currentTimeMillis(), "ddMMMyyyy_hhmmss")+".txt");
            FileWriter writer = new FileWriter(file);
            writer.append("*****Created on : ").append(TimeStamp.millisToFormat(System.currentTimeMillis())).append("*****");
            writer.append("\n\n*****Request Params*****");
            writer.append("\n\n").append(call.request().url().toString());
            // readUtf8 drains the buffer, giving an empty string when the request had no body.
            writer.append("\n\n").append(buffer.readUtf8());
            writer.append("\n\n*****Response*****\n\n");
            // The response is appended exactly as given, with no formatting or size limit.
            writer.append(response);
            writer.flush();
            writer.close();
            Log.e("API_Crash_Report_generated", rootPath.getPath());
        }catch (IOException e){
            e.printStackTrace();
            Log.e("API_Crash_Report_generated", "exception: "+e.getMessage());
        }
    }
}
