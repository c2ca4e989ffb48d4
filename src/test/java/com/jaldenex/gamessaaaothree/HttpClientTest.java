/*
 * Runs real calls through HttpClient.startCall against a local MockWebServer and checks which
 * CallListener callback each outcome reaches. 2xx answers go to onSucceed, other HTTP codes go to
 * onError with the code and body, and failed connections, bad responses and cancelled calls go to
 * onFailed with a short message. The test thread waits for each answer through a
 * CompletableFuture.
 */
package com.jaldenex.gamessaaaothree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Each test enqueues responses that this server hands out in order, one per request, and
     * stop() shuts it down after every test.
     */
    final MockWebServer server = new MockWebServer();

    /** Records the one answer a call gets, on OkHttp's thread, as "succeed|body", "error|code|body" or "failed|info". */
    static class Answer implements HttpClient.CallListener {
        /**
         * complete() takes effect only once, so a later callback for the same call leaves the
         * first answer in place.
         */
        private final CompletableFuture<String> answer = new CompletableFuture<>();

        public void onSucceed(Call call, String result) {
            answer.complete("succeed|" + result);
        }

        public void onError(Call call, int code, String result) {
            answer.complete("error|" + code + "|" + result);
        }

        public void onFailed(Call call, String info) {
            answer.complete("failed|" + info);
        }

        /**
         * Waits at most 20 seconds, so a callback that never comes fails the test with a
         * TimeoutException instead of hanging it.
         */
        String get() throws Exception {
            return answer.get(20, TimeUnit.SECONDS);
        }
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a GET for the URL, starts it and blocks until its single callback arrives.
     */
    private String answerTo(String url) throws Exception {
        Answer answer = new Answer();
        HttpClient.startCall(new Request.Builder().url(url).build(), answer);
        return answer.get();
    }

    @Test
    public void answersGoToSucceedOrErrorByHttpCode() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("broken"));
        assertEquals("succeed|ok", answerTo(server.url("/").toString()));
        assertEquals("error|404|missing", answerTo(server.url("/").toString()));
        assertEquals("error|500|broken", answerTo(server.url("/").toString()));
    }

    @Test
    public void failedConnectionsAndStoppedCallsGoToFailed() throws Exception {
        // Starting and then shutting down a second server leaves a URL on a port with nothing
        // listening, so connecting fails. HttpClient reports that as "Socket Exception".
        MockWebServer closed = new MockWebServer();
        closed.start();
        String nothingListening = closed.url("/").toString();
        closed.shutdown();
        assertEquals("failed|Socket Exception", answerTo(nothingListening));

        // An unparseable status line fails the call after the connection is made, and this is
        // reported as "Connect Failed".
        server.enqueue(new MockResponse().setStatus("garbage"));
        assertEquals("failed|Connect Failed", answerTo(server.url("/").toString()));

        // The five-second header delay keeps the call in flight long enough for stopCall to cancel
        // it. Only the failed| prefix is asserted, not the message.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(5, TimeUnit.SECONDS));
        Answer answer = new Answer();
        Call call = HttpClient.startCall(new Request.Builder().url(server.url("/")).build(), answer);
        HttpClient.stopCall(call);
        // stopCall acts on the Call that startCall returned, so that same object reports
        // isCanceled.
        assertTrue(call.isCanceled());
        assertTrue(answer.get().startsWith("failed|"));
    }
}
