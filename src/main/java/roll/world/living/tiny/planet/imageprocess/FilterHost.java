/*
 * Callbacks a filter's UI uses to reach the editing screen: preview, apply or cancel a filter,
 * re-render the preview, and get the overlay id and the container that panels fill.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.view.View;
import android.view.ViewGroup;

public interface FilterHost {
  void previewFilter(BaseFilter filter);

  void applyFilter(View view);

  void refreshPreview();

  int getOverlayViewId();

  void deselectFilter(View view);

  ViewGroup getContainer();
}
