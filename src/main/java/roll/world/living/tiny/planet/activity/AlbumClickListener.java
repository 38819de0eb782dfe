/*
 * Item click handler for the album list: copies the clicked Album's name into the owner's title
 * view, asks the owner to filter by that album, and posts an animation to run 400 ms later.
 */
package roll.world.living.tiny.planet.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import roll.world.living.tiny.planet.model.Album;

class AlbumClickListener implements AdapterView.OnItemClickListener {
    final MainActivity owner;

    AlbumClickListener(MainActivity mainActivity) {
        owner = mainActivity;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        String name = ((Album) parent.getItemAtPosition(position)).getName();
        owner.mTvAlbumName.setText(name);
        new Handler().postDelayed(new AnimRunnable(this), 400);
        owner.filterAlbum(name);
    }
}
