/*
 * Part of the server stand-in (see ApiServer): the reminder settings and the download files. The
 * signed-in user's posted reminder settings are kept in the user's stored state under
 * "remind_settings". The files to download are kept per server (RemindRoutes.of(server).files,
 * name -> bytes) and answered by GET /download?name=NAME.
 */
package server;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class RemindRoutes {
    private static final Map<ApiServer, RemindRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** name -> content of the files the server offers for download. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public static void register(ApiServer server) {
        RemindRoutes state = new RemindRoutes();
        STATES.put(server, state);
        server.route("POST /remind/settings", req -> {
            server.userOf(req).put("remind_settings", req.json);
            return new JSONObject();
        });
        server.route("GET /download", req -> {
            byte[] file = req.get("name") == null ? null : state.files.get(req.get("name"));
            if (file == null) {
                throw new ApiServer.Fail(404, "没有这个文件");
            }
            return file;
        });
    }

    /** The reminder state of a server. */
    public static RemindRoutes of(ApiServer server) {
        return STATES.get(server);
    }
}
