package com.zenvanix.mom.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.library.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked or captured image's Uri into a local file path, for showing and uploading it.
 */
public class UriUtil {
    /** The app's FileProvider, as declared in the manifest. */
    private static final String FILE_PROVIDER = "com.zenvanix.mom.fileprovider";

    /**
     * file:// gives its path; the app's FileProvider gives the file it shares; another content://
     * Uri gives the media store's file path, or, when it has none, a copy of its content in the
     * app's cache dir.
     */
    public static String getPathFromUri(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The application context is used, so callers need not pass one.
        Context context = AppContext.getContext();
        // The app's own FileProvider has no _data column, so its Uri is mapped back to the file by
        // its path.
        if (FILE_PROVIDER.equals(uri.getAuthority())) {
            return fileProviderFile(context, uri).getAbsolutePath();
        }
        String path = queryDataColumn(context, uri);
        // A path that exists in the media store but cannot be read falls through to copying the
        // content.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * The Uri's path is /<name>/<path below that root>, with the names of res/xml/file_paths.xml.
     */
    private static File fileProviderFile(Context context, Uri uri) {
        String name = uri.getPathSegments().get(0);
        String below = uri.getPath().substring(name.length() + 2);
        File root;
        switch (name) {
            case "external":
                root = Environment.getExternalStorageDirectory();
                break;
            case "external_files":
                root = context.getExternalFilesDir(null);
                break;
            case "cache":
                root = context.getCacheDir();
                break;
            default:
                // The names here must match those in res/xml/file_paths.xml. Any other name
                // throws.
                throw new IllegalArgumentException("No such FileProvider path: " + uri);
        }
        return new File(root, below);
    }

    /** The media store's _data column, or null where the provider has none. */
    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor and skips a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (IllegalArgumentException e) {
            // the provider knows no _data column
        }
        return null;
    }

    /** Copies the Uri's content into a new file in the cache dir, named for its type. */
    private static String copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // When the type has no known extension, the copy is named without one.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // The millisecond timestamp keeps a later pick from overwriting an earlier copy.
        File file = new File(context.getCacheDir(),
                "pick_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed read surfaces as an unchecked exception to the caller.
            throw new IllegalStateException("Cannot read " + uri, e);
        }
        return file.getAbsolutePath();
    }
}
