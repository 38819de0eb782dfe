// Stand-in for the CWAC camera library's picture transaction (served by no registry): one
// picture request, naming the host that receives the picture and the flash mode to take it with.
package c.c.a.a;

public class i {
    final k host;
    String flashMode;

    public i(k host) {
        this.host = host;
    }

    public i a(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }
}
