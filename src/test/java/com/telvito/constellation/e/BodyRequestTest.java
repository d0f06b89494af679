/*
 * Sends a POST through a real Volley queue to a local ApiServer and checks both ends. The test
 * reads the server's recorded state and the parsed answer. setUp starts the server on port 0 and
 * builds the queue, and tearDown stops the queue before the server. send sets the shared result
 * field, then polls Robolectric's main looper until a listener fills that field or the wait runs
 * out.
 */
package com.telvito.constellation.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.parser.DefaultResponseParser;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BodyRequestTest {
    private ApiServer server;
    private RequestQueue queue;
    /**
     * Written by the success or the error listener, which Volley delivers through the main looper
     * that send keeps idling.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop();
    }

    private Object send(JsonRequest params, String path) throws InterruptedException {
        // Cleared first so that a result left by an earlier call cannot end the wait at once.
        result = null;
        queue.add(new BodyRequest<ApiResponse>(Request.Method.POST, server.baseUrl() + path, params,
                r -> result = r, e -> result = e) {
            @Override
            protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
                try {
                    // A null cache entry means the answer is never cached.
                    return Response.success(new DefaultResponseParser().parse(
                            new String(response.data, StandardCharsets.UTF_8)), null);
                } catch (JSONException e) {
                    // Invalid JSON is turned into a ParseError for the error listener instead of
                    // escaping from the network thread.
                    return Response.error(new ParseError(e));
                }
            }
        });
        // Up to 500 rounds of 10 ms each, about 5 s. Each idle() runs the deliveries posted to the
        // paused main looper, and without it no listener would ever run. On timeout the method
        // returns null.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void jsonBodyReachesTheServerAndItsAnswerComesBack() throws Exception {
        JsonRequest params = new JsonRequest();
        params.add("phone", "13800000000");
        params.add("length", "5");
        ApiResponse r = (ApiResponse) send(params, "sms/code");
        assertNotNull(r.getString("ticket"));
        // The code the server stored for this phone has the requested length of 5, which shows
        // that the JSON body reached the server. The ticket in the answer shows that the reply
        // came back.
        assertEquals(5, server.codeFor("13800000000").length());
    }
}
