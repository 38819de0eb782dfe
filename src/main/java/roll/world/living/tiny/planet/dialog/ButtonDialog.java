/*
 * Dialog that sends clicks from bound buttons to listeners kept per button slot. Subclasses call a
 * bind method with a view and a listener; the method stores both and registers this dialog as the
 * view's click listener. onClick then works out which slot the clicked view belongs to, picks a
 * numeric code for that slot and calls the slot's listener with the dialog, the code and the view.
 */
package roll.world.living.tiny.planet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ButtonDialog extends BaseDialog implements View.OnClickListener {
    private View okButton;
    private View neutralButton;
    private View cancelButton;
    private View lowButton;
    private View mediumButton;
    private View highButton;

    private ButtonListener okListener;
    private ButtonListener neutralListener;
    private ButtonListener cancelListener;
    private ButtonListener lowListener;
    private ButtonListener mediumListener;
    private ButtonListener highListener;

    public ButtonDialog(Context context) {
        super(context);
    }

    /**
     * Each bind method overwrites any earlier view and listener for its slot; passing a null
     * button throws NullPointerException when the click listener is set.
     */
    protected void bindHighButton(View button, ButtonListener listener) {
        this.highButton = button;
        this.highListener = listener;
        this.highButton.setOnClickListener(this);
    }

    protected void bindLowButton(View button, ButtonListener listener) {
        this.lowButton = button;
        this.lowListener = listener;
        this.lowButton.setOnClickListener(this);
    }

    protected void bindMediumButton(View button, ButtonListener listener) {
        this.mediumButton = button;
        this.mediumListener = listener;
        this.mediumButton.setOnClickListener(this);
    }

    protected void bindCancelButton(View button, ButtonListener listener) {
        this.cancelButton = button;
        this.cancelListener = listener;
        this.cancelButton.setOnClickListener(this);
    }

    protected void bindOkButton(View button, ButtonListener listener) {
        this.okButton = button;
        this.okListener = listener;
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Slot codes: ok 1, neutral 0, cancel -1, low 2, medium 3, high 4. Tapping the bound
        // medium button, for example, passes 3.
        View button = null;
        ButtonListener listener = null;
        int which = 0;
        // Views are compared by reference in this fixed order; if one view were bound to two
        // slots, the slot checked first would win.
        if (v == this.okButton) {
            button = this.okButton;
            listener = this.okListener;
            which = 1;
        } else if (v == this.neutralButton) {
            button = this.neutralButton;
            listener = this.neutralListener;
            which = 0;
        } else if (v == this.cancelButton) {
            button = this.cancelButton;
            listener = this.cancelListener;
            which = -1;
        } else if (v == this.lowButton) {
            button = this.lowButton;
            listener = this.lowListener;
            which = 2;
        } else if (v == this.mediumButton) {
            button = this.mediumButton;
            listener = this.mediumListener;
            which = 3;
        } else if (v == this.highButton) {
            button = this.highButton;
            listener = this.highListener;
            which = 4;
        }
        // A click that matches no slot, or a slot bound with a null listener, does nothing.
        if (listener != null) {
            listener.onButtonClick(this, which, button);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The dialog is passed in, so a handler can dismiss it without keeping its own reference.
     */
    public interface ButtonListener {
        void onButtonClick(Dialog dialog, int which, View button);
    }
}
