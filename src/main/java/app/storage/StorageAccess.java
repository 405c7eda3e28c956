/*
 * Checks for and requests persisted Storage Access Framework grants on the primary storage Android
 * folder and its data and obb subfolders. ensureDataAccess and ensureObbAccess return true when a
 * grant already exists; otherwise they open the system folder picker at the package folder and
 * return false. The Activity result must then be passed to handleTreeResult, which persists the
 * grant and works out which package and folder type was picked. hasDataAccess and hasObbAccess
 * match persisted read grants against the package folder URI or its root.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class StorageAccess {
    /**
     * Ties the picker launched by requestTreeAccess to the result that handleTreeResult accepts.
     */
    public static final int REQUEST_CODE = 99988;

    /**
     * Percent-encoded tree URIs, with "%3A" for ":" and "%2F" for "/"; DATA_URI and OBB_URI are
     * computed once from ROOT_URI at class initialization, so later changes to ROOT_URI do not
     * reach them.
     */
    public static String ROOT_URI = "content://com.android.externalstorage.documents/tree/primary%3AAndroid";
    public static String DATA_URI = ROOT_URI + "%2Fdata";
    public static String OBB_URI = ROOT_URI + "%2Fobb";

    /**
     * Only read grants count, and a grant matches if it equals urlStr or its root. For
     * DATA_URI+"%2Fcom.x", a grant on DATA_URI also passes. For bare DATA_URI the root is
     * ROOT_URI, because "%2Fdata%2F" does not occur.
     */
    public static boolean hasPersistedPermission(Context context, String urlStr) {
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : permissions) {
            if (permission.isReadPermission()) {
                String uri = permission.getUri().toString();
                if (uri.equals(urlStr) || uri.equals(getRootUriFor(urlStr)))
                    return true;
            }
        }
        return false;
    }

    /**
     * The obb marker is tested first; a URI with neither marker falls back to ROOT_URI.
     */
    public static String getRootUriFor(String urlStr) {
        if (urlStr.contains("%2Fobb%2F")) {
            return StorageAccess.OBB_URI;
        } else if (urlStr.contains("%2Fdata%2F")) {
            return StorageAccess.DATA_URI;
        } else {
            return StorageAccess.ROOT_URI;
        }
    }

    public static boolean ensureObbAccess(Context context, String packageName) {
        if (hasObbAccess(context, packageName)) {
            return true;
        }
        String uri = OBB_URI;
        if (!TextUtils.isEmpty(packageName)) {
            uri += "%2F" + packageName;
        }
        requestTreeAccess(context, Uri.parse(uri));
        return false;
    }

    /**
     * A false result means the picker was launched and the outcome arrives later through the
     * Activity result; an empty packageName targets the whole data folder.
     */
    public static boolean ensureDataAccess(Context context, String packageName) {
        if (hasDataAccess(context, packageName)) {
            return true;
        }
        String uri = DATA_URI;
        if (!TextUtils.isEmpty(packageName)) {
            uri += "%2F" + packageName;
        }
        requestTreeAccess(context, Uri.parse(uri));
        return false;
    }

    /**
     * context must be an Activity; DocumentFile.fromTreeUri turns the tree URI into the document
     * URI form used for EXTRA_INITIAL_URI, the picker's starting location.
     */
    public static void requestTreeAccess(Context context, Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.setFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // takes a document provider Uri
        DocumentFile appData = DocumentFile.fromTreeUri(context, initialUri);


        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, appData.getUri());
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean hasDataAccess(Context context, String packageName) {
        String uri = DATA_URI;
        if (!TextUtils.isEmpty(packageName)) {
            uri += "%2F" + packageName;
        }
        return hasPersistedPermission(context, uri);
    }

    public static boolean hasObbAccess(Context context, String packageName) {
        String uri = OBB_URI;
        if (!TextUtils.isEmpty(packageName)) {
            uri += "%2F" + packageName;
        }
        return hasPersistedPermission(context, uri);
    }

    @SuppressLint("WrongConstant")
    public static HashMap<String, Object> handleTreeResult(Context context, int requestCode, int resultCode, Intent resultData) {
        // The result data contains a URI for the document or directory that the user selected.
        HashMap<String, Object> resultMap = new HashMap<>();
        // The map always holds "isGrant"; it stays false when the request code differs, no data
        // came back, or the picked URI fails the pattern below.
        resultMap.put("isGrant", false);
        if (requestCode != StorageAccess.REQUEST_CODE || resultData == null) {
            return resultMap;
        }
        Uri treeUri = resultData.getData();
        // persist the access after the system reboot.
        ContentResolver contentResolver = context.getContentResolver();
        // The grant is persisted before the URI is checked, so a folder rejected below keeps its
        // persisted permission while isGrant stays false.
        contentResolver.takePersistableUriPermission(treeUri,
                resultData.getFlags() &
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        // parse and store package name
        String url = treeUri.toString();
        // Only the Android, data or obb folder itself, or a folder directly inside data or obb, is accepted.
        if (!url.matches(Pattern.quote(ROOT_URI) + "(%2F(data|obb)(%2F((?!%2F).)+)?)?")) {
            // Deeper folders end here, e.g. ROOT_URI+"%2Fdata%2Fcom.x%2Ffiles" fails because the
            // package segment may not contain "%2F".
            return resultMap;
        }

        // Strips the URI down to the package name: ROOT_URI+"%2Fdata%2Fcom.x" becomes
        // "%2Fdata%2Fcom.x", is flagged as data, then loses "%2Fdata" and the last "%2F" to leave
        // "com.x"; picking the Android folder itself leaves "" with type "obb".
        url = url.replace(ROOT_URI, "");
        boolean isDataPath = url.contains("%2Fdata");
        url = url.replace("%2Fdata", "");
        url = url.replace("%2Fobb", "");
        url = url.replace("%2F", "");

        resultMap.put("permission", "GRANT_READ_AND_WRITE_URI_PERMISSION");
        resultMap.put("isGrant", true);
        resultMap.put("packageName", url);
        resultMap.put("type", isDataPath ? "data" : "obb");
        return resultMap;
    }

}
