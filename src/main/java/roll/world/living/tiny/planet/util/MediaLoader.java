/*
 * Queries the device's external image store and builds image and album lists in a single pass.
 * GIFs are left out by filtering on the MIME type that Android maps to the gif extension, and rows
 * come back newest first by date taken. Album 0 is always the all-photos entry and is counted once
 * per image; the other albums are created in the order their folders first appear. The listener is
 * called on the calling thread once the cursor is closed.
 */
package roll.world.living.tiny.planet.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.model.Album;
import roll.world.living.tiny.planet.model.MediaItem;

public class MediaLoader {

    /**
     * Linear search by name, which returns -1 when no album has that name.
     */
    private static int indexOfAlbum(List<Album> albums, String name) {
        int count = albums.size();
        for (int i = 0; i < count; i++) {
            Album album = albums.get(i);
            // Images with no folder name (files at the storage root) share one album.
            if (TextUtils.equals(album.getName(), name)) {
                return i;
            }
        }
        return -1;
    }

    public static void loadMedia(Context context, MediaLoadListener listener) {

        List<MediaItem> images = new ArrayList<MediaItem>();

        List<Album> list = new ArrayList<Album>();

        // Starts at 0 and is counted up in the loop below.
        list.add(new Album(context.getString(R.string.album_list_all_photos), 0));

        String[] columns = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        String gif = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
        String notGif = "mime_type!=?";
        // Example: if the MIME map gives image/gif, the selection becomes mime_type!=image/gif.
        String[] notGifArgs = new String[]{gif};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, notGif, notGifArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // A null cursor and an empty result are treated the same: the cursor, if any, is closed
        // and onEmpty is called.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) cursor.close();
            listener.onEmpty();
        } else {
            if (cursor.moveToFirst()) {

                int bucketColumn = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                do {

                    String bucket = cursor.getString(bucketColumn);
                    String data = cursor.getString(dataColumn);
                    String mediaId = cursor.getString(idColumn);

                    MediaItem mediaItem = new MediaItem();

                    mediaItem.setBucketName(bucket);

                    mediaItem.setPath(data);

                    // The id column is read as text and parsed, so a non-numeric id would throw
                    // NumberFormatException.
                    mediaItem.setMediaId(Integer.valueOf(mediaId).intValue());

                    int albumIndex = indexOfAlbum(list, bucket);

                    // Example: images in Camera, Camera, Download give All photos 3, Camera 2,
                    // Download 1, in that order.
                    if (albumIndex < 0) {
                        Album album = new Album(bucket, 1);
                        list.add(album);
                    } else {

                        list.get(albumIndex).incrementCount();
                    }

                    // The first album holds all photos
                    list.get(0).incrementCount();

                    images.add(mediaItem);
                } while (cursor.moveToNext());
            }

            cursor.close();
            listener.onLoaded(images, list);
        }
    }
}
