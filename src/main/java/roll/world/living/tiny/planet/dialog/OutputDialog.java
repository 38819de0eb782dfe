package roll.world.living.tiny.planet.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import roll.world.living.tiny.planet.R;
import roll.world.living.tiny.planet.activity.MainActivity;

/**
 * Dialog with low, medium and high output buttons plus cancel, using click codes 2, 3 and 4.
 */
public class OutputDialog extends ButtonDialog {
    private TextView titleView;
    private Button cancelButton2;

    private Button lowButton2;
    private Button mediumButton2;
    private Button highButton2;
    /**
     * Never assigned here, so the setOnClickListener calls below pass null until an add method
     * binds the button.
     */
    private View.OnClickListener clickListener;

    public OutputDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setContentView(R.layout.dialog_output);
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.cancelButton2 = (Button) this.findViewById(R.id.button_cancel);
        this.lowButton2 = (Button) this.findViewById(R.id.btn_low);
        this.mediumButton2 = (Button) this.findViewById(R.id.btn_medium);
        this.highButton2 = (Button) this.findViewById(R.id.btn_high);
        Typeface myFontBold = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/UTM Avo.ttf");

        titleView.setTypeface(myFontBold);
        cancelButton2.setTypeface(myFontBold);
        lowButton2.setTypeface(myFontBold);
        mediumButton2.setTypeface(myFontBold);
        highButton2.setTypeface(myFontBold);


        // These listeners are replaced when addLowButton, addMediumButton or addHighButton binds
        // the button to this dialog.
        lowButton2.setOnClickListener(this.clickListener);
        mediumButton2.setOnClickListener(this.clickListener);
        highButton2.setOnClickListener(this.clickListener);
    }

    /**
     * Only buttons passed through an add method send clicks to a ButtonListener.
     */
    public void addHighButton(String text, ButtonDialog.ButtonListener listener) {
        this.highButton2.setText(text);
        this.bindHighButton(this.highButton2, listener);
    }

    public void addLowButton(String text, ButtonDialog.ButtonListener listener) {
        this.lowButton2.setText(text);
        this.bindLowButton(this.lowButton2, listener);
    }

    public void addMediumButton(String text, ButtonDialog.ButtonListener listener) {
        this.mediumButton2.setText(text);
        this.bindMediumButton(this.mediumButton2, listener);
    }

    public void addCancelButton(String text, ButtonDialog.ButtonListener listener) {
        this.cancelButton2.setText(text);
        this.bindCancelButton(this.cancelButton2, listener);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource string and sends it to the custom title view, not the window
        // title.
        this.setTitle(this.getContext().getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
}
