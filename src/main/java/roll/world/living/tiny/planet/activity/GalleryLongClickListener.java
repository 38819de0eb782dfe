/*
 * A long press turns on gallery edit mode. It shows the done and delete layouts and the toolbar,
 * puts the adapter into selection mode, relabels the edit control, and flips the pressed item so
 * it becomes the first selection.
 */
package roll.world.living.tiny.planet.activity;

import android.view.View;
import android.widget.AdapterView;

class GalleryLongClickListener implements AdapterView.OnItemLongClickListener {
    final GalleryActivity activity;

    GalleryLongClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Already in edit mode, a long press changes nothing and is only consumed.
        if (!activity.editMode) {
            activity.editMode = true;
            activity.doneLayout.setVisibility(View.VISIBLE);
            activity.deleteLayout.setVisibility(View.VISIBLE);
            activity.adapter.setSelectionMode(activity.editMode);
            activity.items.get(position).setSelected(!activity.items.get(position).isSelected());
            activity.adapter.notifyDataSetInvalidated();
            activity.toolBar.setVisibility(View.VISIBLE);
            activity.editLabel.setText("CANCEL");

        }
        // Returning true consumes the long press, so the item click listener does not also fire
        // for the same press.
        return true;
    }
}
