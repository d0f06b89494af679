/*
 * Part of the server stand-in (see ApiServer): the SMS plugin the app offers to download. Its state
 * is kept per server (SmsRoutes.of): the plugin package it hosts, a plain stand-in file (no real
 * app), which it serves at sms/plugin/<file>; the plugin config answers that address.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class SmsRoutes {
    private static final Map<ApiServer, SmsRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The name the plugin package is served under. */
    static final String FILE = "Birthday.apk";
    /** The plugin package served. */
    public volatile String content = "stand-in package of the SMS plugin com.telvito.smsplugin\n";

    public static void register(ApiServer server) {
        SmsRoutes state = new SmsRoutes();
        STATES.put(server, state);
        server.route("GET /sms/plugin/config", req -> new JSONObject().put("items",
                new JSONArray().put(new JSONObject().put("url", server.baseUrl() + "sms/plugin/" + FILE))));
        server.route("GET /sms/plugin/" + FILE, req -> state.content);
    }

    /** The SMS plugin state of a server. */
    public static SmsRoutes of(ApiServer server) {
        return STATES.get(server);
    }
}
