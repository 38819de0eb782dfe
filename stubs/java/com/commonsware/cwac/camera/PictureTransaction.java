// Stand-in for the CWAC camera library's picture transaction (served by no registry): one
// picture request, naming the host that receives the picture and the flash mode to take it with.
package com.commonsware.cwac.camera;

public class PictureTransaction {
    final SimpleCameraHost host;
    String flashMode;

    public PictureTransaction(SimpleCameraHost host) {
        this.host = host;
    }

    public PictureTransaction flashMode(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }
}
