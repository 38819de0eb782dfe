/*
 * Screen that uses Picasso to load the file named by the "share_path" extra into the image view,
 * scaled to fit inside it. It offers two actions: a share chooser that sends the file as a JPEG
 * stream, and a home action that returns to an earlier screen.
 */
package roll.world.living.tiny.planet.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import roll.world.living.tiny.planet.R;

/**
 * Shows a saved image and shares it; "parent_activity" is "0" when opened from the editor and
 * "1" when opened from the gallery.
 */
public class ShareActivity extends Activity {
    private File shareFile;
    private String parentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // "share_path" must be present, since new File(null) throws NullPointerException.
        shareFile = new File(getIntent().getStringExtra("share_path"));
        parentActivity = getIntent().getStringExtra("parent_activity");

        Picasso.with(this).load(shareFile).fit().centerInside().into((ImageView) findViewById(R.id.imgv_share));
    }

    public void onShare(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        startActivity(Intent.createChooser(intent, "Share image"));
    }

    public void onHome(View view) {
        // Only "1" leads to the gallery; any other value, or no value, leads to MainActivity.
        // CLEAR_TOP drops the screens above an existing instance of the target, and finish closes
        // this one.
        Intent intent = new Intent(this, "1".equals(parentActivity) ? GalleryActivity.class : MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
