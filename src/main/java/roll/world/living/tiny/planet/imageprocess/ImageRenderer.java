/*
 * Replays an image's adjustment history through a GL render graph and produces either a bitmap or
 * a live view. A renderer comes from forImage, forImageWithSize or ofBitmap. It may then be given
 * a pending filter with setFilter, extra filters with setExtraFilters, or told to skip crops with
 * skipCropFilters. render, renderBitmap or renderTo finishes it. Each finishing call runs
 * buildGraph, which copies the history, appends the pending and extra filters, keeps only the
 * latest crop and the latest enabled square fit, and chains each filter's effect nodes from a
 * vertically flipped source to the output.
 */
package roll.world.living.tiny.planet.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Stack;

import roll.world.living.tiny.planet.App;

public class ImageRenderer {
  /**
   * Shared by all instances; -1 means the limit has not been queried yet.
   */
  private static int maxTextureSize = -1;
  private boolean skipCrop;
  private int maxSize;
  private Context context;
  private ImageData imageData;
  private BaseFilter filter;
  private Bitmap sourceBitmap;
  private Stack<BaseFilter> extraFilters;

  private ImageRenderer(Context context, ImageData imageData, int maxSize) {
    this(context, imageData, null, maxSize);
  }

  private ImageRenderer(Context context, ImageData imageData,
                        Bitmap sourceBitmap, int maxSize) {
    this.context = context;
    this.imageData = imageData;
    this.sourceBitmap = sourceBitmap;
    this.maxSize = maxSize;
    GLUtils.prepare();
  }

  private static int queryMaxTextureSize(Context context) {
    CGLImage image = new CGLImage(context);
    return image.getMaxTextureSize();
  }

  /**
   * Without ImageData, buildGraph starts from an empty history, so only the filters set on this
   * renderer are applied.
   */
  public static ImageRenderer ofBitmap(Bitmap bitmap, int maxSize) {
    return new ImageRenderer(App.getAppContext(), null, bitmap,
        maxSize);
  }

  /**
   * Create image graph for provided image and state of adjustments
   */
  public static ImageRenderer forImage(ImageData data) {
    return forImageWithSize(data, data.getMaxDimension());
  }


  public static ImageRenderer forImageWithSize(ImageData imageData, int maxSize) {
    return new ImageRenderer(App.getAppContext(), imageData, maxSize);
  }


  /**
   * Returns the source node, which the caller hands to the GL image or view that feeds the bitmap
   * through the chain.
   */
  private GLFilter buildGraph(Bitmap content, GLImageView outputView, int maxPreviewSize) {
    Stack<BaseFilter> ops;

    if (imageData != null) {
      ops = imageData.getHistory().getStack();
    } else {
      ops = new Stack<BaseFilter>();
    }
    // Works on a shallow copy so the pending and extra filters never enter the stored history; the
    // filter objects themselves are still shared.
    ops = (Stack<BaseFilter>) ops.clone();


    if (filter != null) {
      ops.add(filter);
    }

    // To render extra filters, e.g. story ops
    if (extraFilters != null) {
      ops.addAll(extraFilters);
    }

    BaseFilter lastCropFilter = null;
    SquareFitFilter lastSquareFitFilter = null;

    if (imageData != null) {
      lastCropFilter = imageData.getHistory().getLastCropFilter();
      lastSquareFitFilter = imageData.getHistory().getLastSquareFitFilter();
    }

    // A pending crop or square fit replaces the one recorded in history, since it is the one being
    // previewed.
    if (filter instanceof CropFilter) {
      lastCropFilter = filter;
    }

    if (filter instanceof SquareFitFilter) {
      lastSquareFitFilter = (SquareFitFilter) filter;
    }

    // An enabled square fit is appended as a clone after every other op, so it runs last. A
    // disabled one clears the variable, and the loop below then skips every square fit. Example:
    // ops [crop A, square fit S, rotate, crop B] with last crop B and S enabled give source,
    // rotate, crop B, copy of S.
    if (lastSquareFitFilter != null) {
      if (lastSquareFitFilter.isEnabled()) {
        lastSquareFitFilter = (SquareFitFilter) lastSquareFitFilter.clone();
        ops.add(lastSquareFitFilter);
      } else {
        lastSquareFitFilter = null;
      }
    }

    // The source flips vertically and a bitmap output flips again, so the two flips cancel for
    // bitmap renders, while a GLImageView target gets only the source flip.
    SourceNode source = new SourceNode();
    source.setRotation(GlImageOp.CGLImageFlipVertical, 0);

    RenderNode currentNode = source;


    for (BaseFilter filter : ops) {
      // skipCropFilters drops every crop, including the latest.
      if (skipCrop && filter instanceof CropFilter) {
        continue;
      }

      // only the latest crop and square fit take effect
      if (filter instanceof CropFilter && filter != lastCropFilter) {
        continue;
      }

      if (filter instanceof SquareFitFilter && filter != lastSquareFitFilter) {
        continue;
      }

      // Each filter's nodes are chained in order, and the last node feeds the next filter. An
      // empty group leaves currentNode unchanged.
      EffectGroup selectedGroup = filter.buildPipeline(context);
      RenderNode next = currentNode;
      for (int i = 0; i < selectedGroup.size(); i++) {
        GLFilter node = selectedGroup.get(i);
        next.addTarget(node, 0);
        next = node;
      }
      currentNode = next;
    }

    if (outputView != null) {
      currentNode.addTarget(outputView, 0);
    } else {
      GLFilter output = new ImageOutput();
      output.setRotation(GlImageOp.CGLImageFlipVertical, 0);
      currentNode.addTarget(output, 0);

      output.captureNextFrame();
    }

    return source;
  }

  /**
   * Queried on the first call through a temporary CGLImage, then served from the static cache.
   */
  public static int getMaxTextureSize() {
    if (maxTextureSize < 0) {
      maxTextureSize = queryMaxTextureSize(App.getAppContext());
    }
    return maxTextureSize;
  }

  /**
   * Renders imageData's bitmap when present, otherwise the bitmap given to ofBitmap. Any exception
   * ends in a null return with nothing logged.
   */
  public Bitmap render() {
    Bitmap bitmap = null;
    try {
      CGLImage image = new CGLImage(context);
      Bitmap source;
      if (imageData != null) {
        source = imageData.getBitmap();
      } else {
        source = sourceBitmap;
      }
      image.setBitmapWithRenderer(source, buildGraph(source, null, maxSize));

      bitmap = image.getProcessedBitmap(false);
    } catch (Exception e) {
    }

    return bitmap;
  }

    /**
     * Pushes an arbitrary bitmap through the same graph, including imageData's history if present.
     * It logs failures and returns null. matchAspect is passed to getProcessedBitmap.
     */
    public Bitmap renderBitmap(Bitmap source,boolean matchAspect) {
    Bitmap bitmap = null;
    try {
      CGLImage image = new CGLImage(context);
      image.setBitmapWithRenderer(source, buildGraph(source, null, maxSize));

      bitmap = image.getProcessedBitmap(matchAspect);
    } catch (Exception e) {
        Log.e("ImageRenderer", "rendering failed", e);
    }

    return bitmap;
  }

    /**
     * Stored by reference; these filters are appended after the pending filter in buildGraph.
     */
    public ImageRenderer setExtraFilters(Stack<BaseFilter> filters) {
    this.extraFilters = filters;
    return this;
  }

  public ImageRenderer setFilter(BaseFilter filter) {
    this.filter = filter;
    return this;
  }

  /**
   * Unlike render, exceptions from building or setting the graph reach the caller.
   */
  public void renderTo(GLImageView outputView) {
    Bitmap bitmap;
    if (imageData != null) {
      bitmap = imageData.getBitmap();
    } else {
      bitmap = sourceBitmap;
    }
    outputView.setImageWithFilter(bitmap, buildGraph(bitmap, outputView, maxSize));
  }

  public ImageRenderer skipCropFilters() {
    skipCrop = true;
    return this;
  }
}
