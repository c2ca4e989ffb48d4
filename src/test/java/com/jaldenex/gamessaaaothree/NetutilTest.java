/*
 * Checks the requests that Netutil's get, post and JsonPost put on the wire by recording them in a
 * MockWebServer. get appends the params map as a query, post sends it form-encoded, and JsonPost
 * sends a JSON body with equipment and bearer-token headers. Listener answers come from
 * HttpClientTest.Answer, and each is awaited before the recorded request is read.
 */
package com.jaldenex.gamessaaaothree;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetutilTest {
    final MockWebServer server = new MockWebServer();
    /**
     * JUnit makes a new instance for every test, so values put here never carry over into another
     * test.
     */
    final Map<String, Object> params = new HashMap<>();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAppendsParamsAsAQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));
        HttpClientTest.Answer withParams = new HttpClientTest.Answer();
        HttpClientTest.Answer without = new HttpClientTest.Answer();

        // With an empty map no '?' is added, so the path goes out bare.
        Netutil.getInstance().get(server.url("/path").toString(), params, without);
        assertEquals("succeed|first", without.get());
        // The map is filled only after the first answer has arrived, so the first request was
        // built from the empty map.
        params.put("a", 1);
        params.put("b", 2);
        Netutil.getInstance().get(server.url("/path").toString(), params, withParams);
        assertEquals("succeed|second", withParams.get());

        // takeRequest returns requests in arrival order, and each get was awaited before the next
        // started, so the first one recorded is the call without params.
        assertEquals("GET /path HTTP/1.1", server.takeRequest().getRequestLine());
        // HashMap gives no order guarantee, so the a-then-b order rests on how these two
        // single-letter keys hash.
        assertEquals("GET /path?a=1&b=2 HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void postSendsTheParamsFormEncoded() throws Exception {
        server.enqueue(new MockResponse());
        params.put("a", "x y");
        params.put("b", 2);
        HttpClientTest.Answer answer = new HttpClientTest.Answer();
        Netutil.getInstance().post(RuntimeEnvironment.getApplication(), server.url("/form").toString(), params, answer);
        answer.get();

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        // The space is encoded as %20 rather than +, and the Integer 2 is sent as its string form.
        assertEquals("a=x%20y&b=2", request.getBody().readUtf8());
    }

    @Test
    public void jsonPostSendsTheJsonWithEquipmentAndBearerToken() throws Exception {
        server.enqueue(new MockResponse());
        HttpClientTest.Answer answer = new HttpClientTest.Answer();
        // The arguments go equipment id, token, URL and then the JSON body, as the headers checked
        // below show.
        Netutil.getInstance().JsonPost("device-7", "t0k3n", server.url("/json").toString(), "{\"x\":1}", answer);
        answer.get();

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        assertEquals("device-7", request.getHeader("equipment"));
        // JsonPost adds the "Bearer " prefix to the bare token it is given.
        assertEquals("Bearer t0k3n", request.getHeader("Authorization"));
        assertEquals("{\"x\":1}", request.getBody().readUtf8());
    }
}
