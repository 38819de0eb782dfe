/*
 * Opens the crop screen for a tapped media item, turning the item's file path into a file URI.
 */
package roll.world.living.tiny.planet.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import roll.world.living.tiny.planet.model.MediaItem;

class MainItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at this position is cast to MediaItem; if the adapter holds any other
        // type, this throws ClassCastException.
        MediaItem value = (MediaItem) parent.getItemAtPosition(position);
        activity.openCropActivity(Uri.fromFile(new File(value.getPath())));
    }
}
