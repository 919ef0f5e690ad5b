/*
 * Builds the app's Retrofit from HttpClientFactory with its base URL pointed at a local
 * MockWebServer. Each API interface then makes a call, and the recorded request's path, headers
 * and body are checked. Each test enqueues its responses before calling, and next() takes the
 * requests in the order they arrived. No Android runner is used, so these run as plain JVM tests.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.account.api.QrAuthorizeApi;
import app.network.stat.StatApi;
import app.voice.AssistantApi;

import com.sydevia.xmstatistic.vo.EventInfo;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import retrofit2.Retrofit;

/** Each API interface's request, through the app's Retrofit pointed at MockWebServer on loopback. */
public class ApiRequestsTest {

    MockWebServer server;
    Retrofit retrofit;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Only the base URL changes; everything else comes from the app's builder. Endpoint paths
        // with a leading slash replace the "/api/" base path under Retrofit's resolution, while
        // relative ones stay under it.
        retrofit = HttpClientFactory.createRetrofit().newBuilder().baseUrl(server.url("/api/")).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    RecordedRequest next() throws Exception {
        // takeRequest blocks until the server has received a request; each request here must be a
        // POST with a JSON content type.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("content-type").startsWith("application/json"));
        return request;
    }

    @Test
    public void qrAuthorizeFillsPathQueryAndHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        String body = retrofit.create(QrAuthorizeApi.class)
                .authorize("uu", "key", "v2", "1700", "s3", "42", "tok").execute().body().string();
        assertEquals("ok", body);
        RecordedRequest request = next();
        assertEquals("/qr/authorize/v2/1700/s3.rs?userId=42&token=tok", request.getPath());
        assertEquals("uu", request.getHeader("uuid"));
        assertEquals("key", request.getHeader("appKey"));
    }

    @Test
    public void statReportPostsTheEventRelativeToTheBase() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // This call returns an Observable, so blockingFirst waits for the response before the
        // request is inspected.
        retrofit.create(StatApi.class).reportAppDataStat("sig", 1700L, "key", "uu", new EventInfo()).blockingFirst();
        RecordedRequest request = next();
        assertEquals("/api/v1/appdatastat", request.getPath());
        assertEquals("sig", request.getHeader("sign"));
        assertEquals("1700", request.getHeader("timeMillis"));
        // An empty EventInfo serializes to "{}".
        assertEquals("{}", request.getBody().readUtf8());
    }

    @Test
    public void assistantCallsCarryTheSkillHeaders() throws Exception {
        server.enqueue(new MockResponse());
        // Two responses are queued for the two calls; MockWebServer serves them in order.
        server.enqueue(new MockResponse());
        AssistantApi api = retrofit.create(AssistantApi.class);
        api.syncAlexaDevices(Collections.singletonMap("devs", "a"), "42").execute();
        RecordedRequest sync = next();
        assertEquals("/api/alexa/syncDevList", sync.getPath());
        assertEquals("YOUR_ALEXA_SKILL_ID", sync.getHeader("skillid"));
        assertEquals("42", sync.getHeader("userid"));
        // The map argument is sent as a JSON object body.
        assertEquals("{\"devs\":\"a\"}", sync.getBody().readUtf8());

        api.checkAlexaEnablement("tk", "42").execute();
        RecordedRequest check = next();
        // A leading slash makes this path resolve outside the "/api/" base.
        assertEquals("/alexa/checkEnablement", check.getPath());
        assertEquals("tk", check.getHeader("loginToken"));
    }
}
