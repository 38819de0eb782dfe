/*
 * Forwards a click on its view to the panel's controller by calling deselectFilter with null.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.view.View;

class DeselectClickListener implements View.OnClickListener {
    final StoryPanel panel;

    DeselectClickListener(StoryPanel storyPanel) {
        this.panel = storyPanel;
    }

    @Override
    public void onClick(View view) {
        this.panel.controller.deselectFilter(null);
    }
}
