/*
 * Stand-in back end, the mine tab and settings: the app's version files and APK download.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class MineRoutes {

    private final Backend backend;

    MineRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/download/haoxiaoer/android.txt", this::version);
        server.route("/download/haoxiaoer/android_force.txt", this::version);
        server.route("/download/haoxiaoer/dianyuan.apk", this::apk);
    }

    /** The version text of the release the file names: android.txt or android_force.txt. */
    private Object version(BackendServer.Request request) {
        String channel = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".txt", "");
        JSONObject release = backend.find("app_releases", "channel", channel);
        return release == null ? "" : release.getString("version");
    }

    /**
     * The newest release's package file: a plain placeholder that names the package and version (no
     * build signed by the app's maker exists here, so a device reading it finds no signed package).
     */
    private Object apk(BackendServer.Request request) {
        JSONObject release = backend.find("app_releases", "channel", "android");
        return "PK apk " + release.getString("package") + " " + release.getString("version");
    }
}
