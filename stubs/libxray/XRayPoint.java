// Stand-in for the proxy core's handle (a gomobile binding that no registry serves). It runs no
// proxy and opens no tunnel: it checks the config it is started with as the core needs it, asks the
// app to set up the tunnel of a "tun" inbound, and keeps the running state the app asks about.
package libxray;

import org.json.JSONArray;
import org.json.JSONObject;

public class XRayPoint {
    private final XRayVPNServiceSupportsSet callback;
    private volatile boolean running;

    XRayPoint(XRayVPNServiceSupportsSet callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Starts the core with a JSON config, which must hold a non-empty "outbounds" array. For a
     * "tun" inbound the app sets up the tunnel first (callback setup with that inbound's JSON) and
     * must answer 0. Throws when the core runs already, the config is unusable or the setup fails.
     */
    public void runLoop(String configJson) throws Exception {
        if (running) throw new IllegalStateException("core is running already");
        JSONObject config = new JSONObject(configJson);
        JSONArray outbounds = config.optJSONArray("outbounds");
        if (outbounds == null || outbounds.length() == 0) throw new Exception("config has no outbounds");
        JSONArray inbounds = config.optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.getJSONObject(i);
            if ("tun".equals(inbound.optString("protocol")) && callback.setup(inbound.toString()) != 0) {
                throw new Exception("tun setup failed");
            }
        }
        running = true;
        callback.onEmitStatus(0, "running");
    }

    public void coreStopLoop() throws Exception {
        if (running) {
            running = false;
            callback.shutdown();
        }
    }
}
