// Stand-in for the proxy core's handle (a gomobile binding that no registry serves). It runs no
// proxy and opens no tunnel: it checks the config it is started with as the core needs it (with the
// geo lists its rules name, from the files in Libxray.initCoreEnv's folder), asks the app to set up
// the tunnel of a "tun" inbound, and keeps the running state the app asks about.
package libxray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
        checkGeoLists(config.optJSONObject("routing"));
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

    /**
     * Fails as the core does when a rule names a geoip:/geosite: list (any "!" or "@attribute"
     * aside) that its .dat file in the asset location lacks, or that file cannot be read.
     */
    private static void checkGeoLists(JSONObject routing) throws Exception {
        JSONArray rules = routing == null ? null : routing.optJSONArray("rules");
        Map<String, String> names = new HashMap<>();
        for (int i = 0; rules != null && i < rules.length(); i++) {
            for (String field : new String[]{"ip", "domain"}) {
                JSONArray entries = rules.getJSONObject(i).optJSONArray(field);
                for (int j = 0; entries != null && j < entries.length(); j++) {
                    String[] kindAndList = entries.getString(j).split(":", 2);
                    if (kindAndList.length < 2 || !kindAndList[0].matches("geoip|geosite")) continue;
                    String list = kindAndList[1].replaceFirst("^!", "").split("@")[0].toLowerCase(Locale.ROOT);
                    String file = kindAndList[0] + ".dat";
                    String failure = "failed to load " + kindAndList[0] + ": " + list + " > ";
                    if (!names.containsKey(file)) {
                        try {
                            names.put(file, Libxray.loadGeoFileRuleNames(new File(Libxray.assetPath, file).getPath()).toLowerCase(Locale.ROOT));
                        } catch (Exception e) {
                            throw new Exception(failure + "failed to read " + file + ": " + e.getMessage());
                        }
                    }
                    if (!names.get(file).contains("\"" + list + "\"")) {
                        throw new Exception(failure + "list not found in " + file + ": " + list);
                    }
                }
            }
        }
    }

    public void coreStopLoop() throws Exception {
        if (running) {
            running = false;
            callback.shutdown();
        }
    }
}
