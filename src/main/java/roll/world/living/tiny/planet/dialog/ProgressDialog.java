/*
 * Full-width progress dialog with an animated image and a message line. It extends Dialog
 * directly, and each setContentView overload runs initViews afterward. initViews widens the
 * window, looks up the image and message views and takes the image's background as an
 * AnimationDrawable. show() starts that animation, and hide() and dismiss() stop it. The
 * constructor sets the progress layout, so the views and the animation are ready as soon as
 * construction finishes.
 */
package roll.world.living.tiny.planet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.MainActivity;

public class ProgressDialog extends Dialog {
    private ImageView progressView;
    private TextView messageView;
    private AnimationDrawable animation;

    public ProgressDialog(Context context) {
        super(context, R.style.BaseDialog);
        // Goes through the overridden setContentView, so initViews fills every field before the
        // constructor returns.
        this.setContentView(R.layout.dialog_progress);
    }

    private void initViews() {

        // Does the same width stretch as BaseDialog, because this class does not extend it.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);

        this.progressView = this.findViewById(R.id.progress);
        this.messageView = this.findViewById(R.id.message);
        // The progress view's background in the layout must be an AnimationDrawable, or this cast
        // throws ClassCastException.
        this.animation = (AnimationDrawable) this.progressView.getBackground();
        // The font comes from the main activity's assets, so MainActivity.getInstance() must
        // return a live activity whenever content is set.
        Typeface myFontThin = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/UTM Avo.ttf");
        messageView.setTypeface(myFontThin);
    }

    public void setMessage(String message) {
        // If no message view was found in the current layout, the text is dropped silently instead
        // of throwing.
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    @Override
    public void dismiss() {
        // The animation stops before the window is dismissed; the null check covers the case where
        // no animation was obtained.
        if (this.animation != null) {
            this.animation.stop();
        }
        super.dismiss();
    }

    @Override
    public void hide() {
        if (this.animation != null) {
            this.animation.stop();
        }
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.initViews();
    }

    @Override
    public void show() {
        // Each show() starts the animation again, pairing with the stops in hide() and dismiss(),
        // so repeated show and hide cycles restart it.
        if (this.animation != null) {
            this.animation.start();
        }
        super.show();
    }
}
