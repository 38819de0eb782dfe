/*
 * Fills MainActivity's photo grid and album list once media loading reports its results; an empty
 * result changes nothing.
 */
package roll.world.living.tiny.planet.activity;

import android.graphics.Point;
import android.widget.RelativeLayout;

import java.util.List;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.a.AlbumAdapter;
import roll.world.living.tiny.planet.a.PhonePhotoAdapter;
import roll.world.living.tiny.planet.model.Album;
import roll.world.living.tiny.planet.model.MediaItem;
import roll.world.living.tiny.planet.util.MediaLoadListener;

class PhotoAlbumCallback implements MediaLoadListener {
    final MainActivity activity;

    PhotoAlbumCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onLoaded(List<MediaItem> photos, List<Album> albums) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // Four columns with 3 pixels left for gaps: a 1080-wide display gives (1080 - 3) / 4 =
        // 269.
        int itemLength = (size.x - 3) / 4;

        // Both lists start as the same full set of photos, and the grid adapter is built on
        // filteredPhotos.
        activity.allPhotos.clear();
        activity.filteredPhotos.clear();
        activity.allPhotos.addAll(photos);
        activity.filteredPhotos.addAll(photos);

        activity.photoAdapter = new PhonePhotoAdapter(activity.getApplicationContext(), R.layout.item_photo, activity.filteredPhotos, itemLength);
        activity.mGvPhoto.setColumnWidth(itemLength);
        activity.mGvPhoto.setAdapter(activity.photoAdapter);

        // Shows the first album's name, so albums must not be empty here.
        activity.mTvAlbumName.setText(albums.get(0).getName());

        int height;
        // Up to six albums get exactly their combined item height; seven or more get the fixed
        // maximum list height.
        if (albums.size() < 7) {
            int itemHeight = (int) activity.getResources().getDimension(R.dimen.album_info_item_height);
            height = albums.size() * itemHeight;
        } else {
            height = (int) activity.getResources().getDimension(R.dimen.album_info_list_max_height);
        }

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)activity.mLvAlbumList.getLayoutParams();
        rlParams.height = height;
        // A negative bottom margin equal to the height pushes the list down by its full height.
        rlParams.bottomMargin = -height;
        activity.mLvAlbumList.setAdapter(new AlbumAdapter(activity, R.layout.item_album_info_list, albums));

        activity.adShown = true;
    }

    @Override
    public void onEmpty() {
    }
}
