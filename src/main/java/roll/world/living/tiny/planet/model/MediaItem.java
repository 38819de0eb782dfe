/*
 * Describes one gallery image by its media id, file path, folder (bucket) name and a sort key, and
 * can be serialized. compareTo compares the other item's key with this one, so sorting puts larger
 * keys first, and it returns 0 when either key is null.
 */
package roll.world.living.tiny.planet.model;

import java.io.Serializable;

public class MediaItem implements Serializable, Comparable {
    private int mediaId;
    private String path;
    private String sortKey;
    private String bucketName;

    public MediaItem() {
    }


    public String getBucketName() {
        return bucketName;
    }


    public void setMediaId(int id) {
        this.mediaId = id;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    @Override
    public int compareTo(Object another) {
        // Casts without a type check, so comparing with anything other than a MediaItem throws
        // ClassCastException.
        String objSortKey = ((MediaItem) another).sortKey;
        if (objSortKey != null && sortKey != null) {
            return objSortKey.compareTo(sortKey);
        }
        return 0;
    }

}
