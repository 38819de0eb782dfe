/*
 * Builds the bar for a previewed story and adds it to the host's container.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import roll.world.living.tiny.planet.R;

/**
 * Bar shown while a story is previewed: cancel deselects it, apply records its operations.
 */
public class StoryPanel {

  private final Context context;
  final FilterHost controller;

  public StoryPanel(Context context, FilterHost controller, StoryFilter filter) {
    this.context = context;
    this.controller = controller;
  }

  public void show(ImageData data) {
    // Inflated without attaching, so it takes layout parameters from the container and is added
    // explicitly below.
    View controls = LayoutInflater.from(context)
        .inflate(R.layout.view_story_bar, controller.getContainer(), false);
    controls.findViewById(R.id.imgv_cancel).setOnClickListener(new DeselectClickListener(this));
    // Both listeners get this panel, through which they can reach the host.
    controls.findViewById(R.id.imgv_apply).setOnClickListener(new StoryApplyClickListener(this));
    controller.getContainer().addView(controls);
  }
}
