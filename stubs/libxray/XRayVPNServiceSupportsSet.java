// Stand-in for the proxy core's callback interface (the core is a gomobile binding that no
// registry serves). The app implements it; the core calls it.
package libxray;

public interface XRayVPNServiceSupportsSet {
    long prepare();

    boolean protect(long fd);

    long onEmitStatus(long code, String status);

    long shutdown();

    long setup(String s);
}
