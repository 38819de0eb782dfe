/*
 * Wraps a saved story as a filter item. Its title is the story name, and its preview bitmap is
 * decoded from the stored bytes; it stays null when no bytes are stored or decoding fails.
 * getOperations returns the story's adjustment stack, a Stack of BaseFilter like the one
 * ImageRenderer.setExtraFilters takes, and attachPanel opens a StoryPanel on the image.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import java.util.Stack;

import roll.world.living.tiny.planet.activity.BaseActivity;

public class StoryFilter extends BaseFilter {

  private final String tag = ModelGlObj.class.getSimpleName();
  private ModelGlObj story;
  private StoryPanel storyPanel;
  private Bitmap preview;

  public StoryFilter(ModelGlObj story) {
    this.title = story.name;
    this.story = story;
    this.iconPath = "";
    if (story.preview != null) {
      try {
        this.preview =
            BitmapFactory.decodeByteArray(story.preview, 0, story.preview.length);
      } catch (Exception e) {
        Log.e(tag, "Can't decode preview of story", e);
      }
    }
  }

  @Override public EffectGroup buildPipeline(Context context) {
    return null;
  }

  @Override public void attachPanel(BaseActivity parent, ImageData data) {
    storyPanel = new StoryPanel(parent, parent, this);
    storyPanel.show(data);
  }

  @Override public void refresh() {
  }

  /**
   * Rebuilding from the same story decodes the preview bytes again for each copy.
   */
  @Override public BaseFilter clone() {
    BaseFilter filter = new StoryFilter(story);
    filter.itemView = itemView;
    filter.host = host;
    return filter;
  }

  public Stack<BaseFilter> getOperations() {
   return story.getOperations();
  }

  /**
   * Unlike the base class, this previews a copy without recording slider progress or time.
   */
  @Override public void onClick(View view) {
    host.previewFilter(clone());
  }
}
