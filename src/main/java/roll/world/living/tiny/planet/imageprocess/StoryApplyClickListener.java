/*
 * Forwards a click on its view to the panel's controller by calling applyFilter with null.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.view.View;

class StoryApplyClickListener implements View.OnClickListener {
    final StoryPanel panel;

    StoryApplyClickListener(StoryPanel storyPanel) {
        this.panel = storyPanel;
    }

    @Override
    public void onClick(View view) {
        this.panel.controller.applyFilter(null);
    }
}
