/*
 * Callback for MediaLoader.loadMedia: onLoaded gets the images and the album list, and onEmpty is
 * called instead when the query returns nothing.
 */
package roll.world.living.tiny.planet.util;

import java.util.List;

import roll.world.living.tiny.planet.model.Album;
import roll.world.living.tiny.planet.model.MediaItem;

public interface MediaLoadListener {
    public void onLoaded(List<MediaItem> imageList, List<Album> albumList);

    public void onEmpty();
}
