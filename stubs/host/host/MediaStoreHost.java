// Host stand-in: the phone's media store. A content provider that serves MediaStore.Images.Media
// rows for the photos in a folder (and its sub-folders), each bucket named after the photo's folder
// (the folder itself is the storage root, whose photos have no bucket name);
// a row's Uri (the table's Uri and the row id) names one photo, whose bytes it opens for reading.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

public class MediaStoreHost extends ContentProvider {
    private final File folder;

    private MediaStoreHost(File folder) {
        this.folder = folder;
    }

    /** Serves the photos of the folder as the media store of this run. */
    public static void serve(File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        MediaStoreHost provider = new MediaStoreHost(folder);
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (mimeType(f) != null) {
                out.add(f);
            }
        }
    }

    private static String mimeType(File f) {
        String name = f.getName().toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        return name.endsWith(".gif") ? "image/gif" : null;
    }

    /** Understands the one selection form "mime_type!=?" and sorts newest first. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<File> files = new ArrayList<>();
        collect(folder, files);
        // sortOrder is ignored here, unlike the media store, which applies it.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(projection);
        int id = 0;
        for (File f : files) {
            // An id is the photo's place in newest-first order, so ids shift as photos come and
            // go, unlike the media store's fixed row ids.
            id++;
            if ("mime_type!=?".equals(selection) && mimeType(f).equals(args[0])
                    || uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals(String.valueOf(id))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    // The folder is the storage root: a photo right in it is in no bucket.
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = f.getParentFile().equals(folder) ? null : f.getParentFile().getName(); break;
                    case MediaStore.Images.Media.DATA: row[i] = f.getAbsolutePath(); break;
                    case MediaStore.Images.Media._ID: row[i] = id; break;
                    case MediaStore.Images.Media.MIME_TYPE: row[i] = mimeType(f); break;
                    case MediaStore.Images.Media.DATE_TAKEN: row[i] = f.lastModified(); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            return row.getCount() == 1 && row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (row.getCount() != 1 || !row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored; the media store would return the new row's Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
