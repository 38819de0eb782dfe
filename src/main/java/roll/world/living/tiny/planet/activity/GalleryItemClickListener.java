/*
 * Handles taps on gallery items. In edit mode a tap flips the item's selection; otherwise the tap
 * opens the share screen with the item's value as the path.
 */
package roll.world.living.tiny.planet.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final GalleryActivity activity;

    GalleryItemClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before either branch runs, so lastIndex always holds the most recently tapped
        // position.
        activity.lastIndex = position;

        if (activity.editMode) {
            activity.items.get(activity.lastIndex).setSelected(!activity.items.get(activity.lastIndex).isSelected());
            // Invalidating the data set makes the adapter redraw, so the flipped selection shows
            // on screen.
            activity.adapter.notifyDataSetInvalidated();
        } else {
            Intent intent = new Intent(MainActivity.getInstance(), ShareActivity.class);
            intent.putExtra("share_path", activity.items.get(activity.lastIndex).getValue());
            // Passed as the string "1", not as an int, so the receiver has to read it back as a
            // string extra.
            intent.putExtra("parent_activity", "1");
            activity.startActivity(intent);
        }

    }
}
