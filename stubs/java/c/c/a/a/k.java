// Stand-in for the CWAC camera library's camera host base class (served by no registry): it
// chooses the camera and its parameters for CameraView and writes the JPEG bytes of a picture to
// m() = new File(k(), l()).
package c.c.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class k implements Camera.AutoFocusCallback {
    private final Context context;

    public k(Context context) {
        this.context = context;
    }

    /** Adjusts the parameters before the preview starts. */
    public Parameters a(Parameters parameters) {
        return parameters;
    }

    /** The picture size for a transaction; null keeps the current one. */
    public Size a(i xact, Parameters parameters) {
        return parameters.getPictureSize();
    }

    /** Receives the picture as a bitmap; CameraView hands over JPEG bytes only. */
    public void a(i xact, Bitmap bitmap) {
    }

    /** Writes the JPEG bytes to m(), off the main thread. */
    public void a(i xact, byte[] image) {
        File photo = m();
        try {
            FileOutputStream fos = new FileOutputStream(photo);
            fos.write(image);
            fos.close();
            if (n()) MediaScannerConnection.scanFile(context, new String[]{photo.getPath()}, null, null);
        } catch (IOException e) {
        }
    }

    /** Single shot: the preview is not restarted after a picture. */
    public boolean b() {
        return false;
    }

    /** Full bleed: the preview covers the whole view, cropped, instead of fitting inside it. */
    public boolean c() {
        return false;
    }

    /** Called when the preview runs with a focus mode that can autofocus. */
    public void i() {
    }

    protected abstract File k();

    protected abstract String l();

    public File m() {
        return new File(k(), l());
    }

    /** Whether the saved picture is handed to the media scanner. */
    protected boolean n() {
        return true;
    }

    /** Whether the front camera is used. */
    public boolean o() {
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
