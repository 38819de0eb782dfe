/*
 * Two-button confirmation dialog. The constructor inflates the layout, looks up the title,
 * message, cancel and OK views and sets one bundled font on all four. Callers then set the texts
 * and attach handlers through addCancelButton and addOkButton; those clicks pass through
 * ButtonDialog's dispatch with codes -1 and 1.
 */
package roll.world.living.tiny.planet.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.MainActivity;

public class ConfirmDialog extends ButtonDialog {
    private TextView titleView;
    private TextView messageView;
    private Button cancelView;
    private Button okView;

    public ConfirmDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // This is BaseDialog's setContentView override, so the window is full width before the
        // views are looked up.
        this.setContentView(R.layout.dialog_cancel);

        this.titleView = this.findViewById(R.id.tv_title);
        this.messageView = this.findViewById(R.id.tv_message);
        this.cancelView = this.findViewById(R.id.button_cancel);
        this.okView = this.findViewById(R.id.button_ok);

        // The font is loaded from the main activity's assets, not the dialog's own context, so
        // MainActivity.getInstance() must return a live activity whenever this dialog is built.
        Typeface myFontBold = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/UTM Avo.ttf");
        titleView.setTypeface(myFontBold);
        messageView.setTypeface(myFontBold);
        cancelView.setTypeface(myFontBold);
        okView.setTypeface(myFontBold);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    /**
     * Until this is called, the dialog registers no click listener on the cancel button; calling
     * it again replaces both the label and the handler.
     */
    public void addCancelButton(String text, ButtonDialog.ButtonListener listener) {
        this.cancelView.setText(text);
        this.bindCancelButton(this.cancelView, listener);
    }

    public void addOkButton(String text, ButtonDialog.ButtonListener listener) {
        this.okView.setText(text);
        this.bindOkButton(this.okView, listener);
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
