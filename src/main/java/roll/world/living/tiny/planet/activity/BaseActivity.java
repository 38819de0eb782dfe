/*
 * Abstract activity base that previews and applies image filters on an ImageData document.
 * previewFilter attaches a filter's panel and renders a live preview into the CImageView surface.
 * applyFilter clones the current filter and pushes it, or each of a StoryFilter's operations, onto
 * the document history. It then renders the result into the processed-image view and clears the
 * preview through deselectFilter. currentFilter is the filter being previewed and is nulled on
 * deselect, while selectedFilter keeps the last one previewed. The view fields are filled by
 * BaseActivity_ViewBinding and must be bound before these methods run.
 */
package roll.world.living.tiny.planet.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.imageprocess.BaseFilter;
import roll.world.living.tiny.planet.imageprocess.CImageView;
import roll.world.living.tiny.planet.imageprocess.CropFilter;
import roll.world.living.tiny.planet.imageprocess.FilterHost;
import roll.world.living.tiny.planet.imageprocess.ImageData;
import roll.world.living.tiny.planet.imageprocess.ImageRenderer;
import roll.world.living.tiny.planet.imageprocess.SquareFitFilter;
import roll.world.living.tiny.planet.imageprocess.StoryFilter;
import roll.world.living.tiny.planet.imageprocess.Transformable;

public abstract class BaseActivity extends LifecycleActivity
    implements Transformable, FilterHost {

    protected BaseFilter currentFilter;

    public ImageData document;

    public BaseFilter selectedFilter;

    CImageView mCImageView;

    ImageView mImgvProcessedImage;

    ViewGroup inlineControlsLayout;

    ViewGroup overlayView;

    @Override public void previewFilter(BaseFilter baseFilter) {
        // Any filter still being previewed is refreshed and dropped first, which also empties the
        // inline controls, so one panel is attached at a time.
        if (this.currentFilter != null) {
            deselectFilter(null);
        }
        selectedFilter = baseFilter;
        currentFilter = baseFilter;
        currentFilter.attachPanel(this, document);
        ImageRenderer renderer;
        if (currentFilter instanceof StoryFilter) {
            mCImageView.setVisibility(View.VISIBLE);
            Bitmap bitmap = document.getBitmap();
            renderer = ImageRenderer.ofBitmap(document.getProcessedBitmap(),
                Math.max(bitmap.getWidth(), bitmap.getHeight()));
            renderer.setExtraFilters(((StoryFilter) this.currentFilter).getOperations());
        } else {
            // A non-story filter without a slider stops here after attaching its panel, so no
            // preview is rendered for it.
            if (!currentFilter.hasSlider()) {
                return;
            }
            mCImageView.setVisibility(View.VISIBLE);
            this.currentFilter.setChanged(true);
            Bitmap bitmap = document.getBitmap();
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            SquareFitFilter squareFit = document.getHistory().getLastSquareFitFilter();
            // With an enabled square-fit as the history's latest, the preview renders the whole
            // document rather than starting from the processed bitmap.
            if (squareFit != null && squareFit.isEnabled()) {
                renderer = ImageRenderer.forImage(document);
            } else {
                renderer = ImageRenderer.ofBitmap(document.getProcessedBitmap(), max);
            }
            renderer.setFilter(this.currentFilter);
        }
        renderer.renderTo(mCImageView);
    }

    @Override public void applyFilter(View view) {
        if (currentFilter != null) {
            // A clone goes into the history, so later edits through the live panel do not alter
            // the pushed entry.
            BaseFilter currFilter = currentFilter.clone();
            boolean isSquareFit = currFilter instanceof SquareFitFilter;
            // Applying a square-fit toggles it: enabled when the history has no enabled square-fit
            // as its latest, disabled otherwise.
            if (isSquareFit) {
                SquareFitFilter sf = document.getHistory().getLastSquareFitFilter();
                if (sf == null || !sf.isEnabled()) {
                    ((SquareFitFilter) currFilter).setEnabled(true);
                } else {
                    ((SquareFitFilter) currFilter).setEnabled(false);
                }
            }

            boolean isStoryFilter = currFilter instanceof StoryFilter;
            if (isStoryFilter) {
                StoryFilter sf = (StoryFilter) currFilter;
                for (BaseFilter f : sf.getOperations()) {
                    document.getHistory().push(f);
                }
            } else {
                document.getHistory().push(currFilter);
            }

            SquareFitFilter firstFilter = document.getHistory().getLastSquareFitFilter();
            boolean enabledAtStart = (firstFilter != null && firstFilter.isEnabled());

            Bitmap bitmap;
            // The quick path renders only this filter over the processed bitmap. It is taken for a
            // filter that is not a square-fit, crop or story filter, when no enabled square-fit is
            // latest in history. Every other case re-renders the whole document from its history.
            if (!isSquareFit && enabledAtStart == false && !(currFilter instanceof CropFilter)) {
                if (isStoryFilter) {
                    bitmap = ImageRenderer.forImage(document).render();
                } else {
                    bitmap = document.getBitmap();
                    ImageRenderer renderer = ImageRenderer.ofBitmap(document.getProcessedBitmap(),
                        Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    renderer.setFilter(currFilter);
                    bitmap = renderer.render();
                }
            } else {
                bitmap = ImageRenderer.forImage(document).render();
            }

            document.setProcessedBitmap(bitmap);
            mImgvProcessedImage.setImageBitmap(bitmap);
            mCImageView.setVisibility(View.INVISIBLE);
            // The preview surface takes the new bitmap's size so the next preview lines up with
            // it.
            mCImageView.setImageDimensions(bitmap.getWidth(), bitmap.getHeight());

            deselectFilter(view);
            onFilterApplied();
        }
    }

    /**
     * Hook for subclasses, called after each apply that had a current filter; empty here.
     */
    protected void onFilterApplied() {
    }

    @Override
    public int getOverlayViewId() {
        return R.id.frOverlayView;
    }

    @Override
    public void deselectFilter(View view) {
        if (this.currentFilter != null) {
            this.currentFilter.refresh();
            this.currentFilter = null;
        }
        mCImageView.setVisibility(View.INVISIBLE);
        inlineControlsLayout.removeAllViews();
    }

    @Override
    public ViewGroup getContainer() {
        return inlineControlsLayout;
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
