// Stand-in for the proxy core's handle (a gomobile binding that no registry serves). It runs no
// proxy and opens no tunnel: it only keeps the running state the app asks about.
package libxray;

public class XRayPoint {
    private final XRayVPNServiceSupportsSet callback;
    private volatile boolean running;

    XRayPoint(XRayVPNServiceSupportsSet callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public void coreStopLoop() throws Exception {
        if (running) {
            running = false;
            callback.shutdown();
        }
    }
}
