/*
 * Output-size chooser with low, medium, high and cancel buttons. The constructor inflates the
 * layout, looks up the views and sets one bundled font. Each add method sets a label and binds the
 * button through ButtonDialog, whose onClick reports 2, 3, 4 or -1 to that button's listener. The
 * edit screen's medium handler, for example, reacts to code 3 by setting output size level 2 and
 * saving.
 */
package roll.world.living.tiny.planet.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.MainActivity;

public class OutputDialog extends ButtonDialog {
    private TextView titleView;
    private Button cancelView;

    private Button lowView;
    private Button mediumView;
    private Button highView;
    /**
     * Read in initViews during construction, before anything in this class assigns it.
     */
    private View.OnClickListener clickListener;

    public OutputDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // This is BaseDialog's setContentView override, so the window is stretched to full width.
        this.setContentView(R.layout.dialog_output);
        this.titleView = this.findViewById(R.id.tv_title);
        this.cancelView = this.findViewById(R.id.button_cancel);
        this.lowView = this.findViewById(R.id.btn_low);
        this.mediumView = this.findViewById(R.id.btn_medium);
        this.highView = this.findViewById(R.id.btn_high);
        // The font comes from the main activity's assets, so MainActivity.getInstance() must
        // return a live activity when the dialog is built.
        Typeface myFontBold = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/UTM Avo.ttf");

        titleView.setTypeface(myFontBold);
        cancelView.setTypeface(myFontBold);
        lowView.setTypeface(myFontBold);
        mediumView.setTypeface(myFontBold);
        highView.setTypeface(myFontBold);


        // The add methods below register the dialog itself as the click listener and replace
        // whatever is set here, so a size button reacts only once its add method has run.
        lowView.setOnClickListener(this.clickListener);
        mediumView.setOnClickListener(this.clickListener);
        highView.setOnClickListener(this.clickListener);
    }

    /**
     * Sets the label and binds the high slot; a repeat call replaces both the label and the
     * listener.
     */
    public void addHighButton(String text, ButtonDialog.ButtonListener listener) {
        this.highView.setText(text);
        this.bindHighButton(this.highView, listener);
    }

    public void addLowButton(String text, ButtonDialog.ButtonListener listener) {
        this.lowView.setText(text);
        this.bindLowButton(this.lowView, listener);
    }

    public void addMediumButton(String text, ButtonDialog.ButtonListener listener) {
        this.mediumView.setText(text);
        this.bindMediumButton(this.mediumView, listener);
    }

    /**
     * Cancel clicks reach the listener with code -1.
     */
    public void addCancelButton(String text, ButtonDialog.ButtonListener listener) {
        this.cancelView.setText(text);
        this.bindCancelButton(this.cancelView, listener);
    }

    /**
     * Resolves the string resource and hands it to the CharSequence overload, so the title goes
     * into the custom title view.
     */
    @Override
    public void setTitle(int titleId) {
        this.setTitle(this.getContext().getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
}
