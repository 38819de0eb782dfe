/*
 * Base dialog that applies the shared dialog style and stretches its window to full width. Each of
 * the three setContentView overloads runs matchWidth() after the super call, so a subclass gets a
 * full-width window whichever overload it uses.
 */
package roll.world.living.tiny.planet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import roll.world.living.tiny.planet.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    private void matchWidth() {
        // Only the width attribute changes; height and the other window attributes are read back
        // and kept as they were.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the content is set, so the width is applied to the window that now holds this
        // content.
        matchWidth();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        matchWidth();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        matchWidth();
    }
}
