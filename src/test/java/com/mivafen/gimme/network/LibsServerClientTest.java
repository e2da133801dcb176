/*
 * Runs ServerClient against a JDK HttpServer on the loopback address. The handler stores the
 * request's path, Content-Type and body in fields and replies with the status and answer that
 * send() set. Each test arranges a reply, makes command 104 with an authToken parameter, and reads
 * back what the client sent and the result code its listener got. The gimme.server property is set
 * before each test and cleared after it.
 */
package com.mivafen.gimme.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivafen.gimme.util.TokenStorage;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ServerClient against a listener on 127.0.0.1 that the gimme.server setting points it at. */
@RunWith(RobolectricTestRunner.class)
public class LibsServerClientTest {

    private HttpServer http;
    private String path;
    private String contentType;
    private String body;
    private int status;
    private String answer;
    private int resultCode;
    private Object result;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records the last result code and result. send() reads resultCode right after request()
     * returns, so the test relies on the listener having run by then.
     */
    private final ServerClient client = new ServerClient(context, new ResponseListener() {
        @Override
        public void onResponse(int commandCode, int code, Object r) {
            resultCode = code;
            result = r;
        }
    });

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 takes the default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            path = ex.getRequestURI().getPath();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length must be the UTF-8 byte count, not the string length, or the Korean reply
            // would be cut short.
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        // The client takes its base address from this property, so it must be set before any
        // request.
        System.setProperty("gimme.server", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void tearDown() {
        http.stop(0);
        System.clearProperty("gimme.server");
    }

    private int send(int httpStatus, String reply) {
        status = httpStatus;
        answer = reply;
        ArrayList<RequestParam> params = new ArrayList<>();
        RequestParam p = new RequestParam();
        p.name = "authToken";
        p.value = "tok-1";
        params.add(p);
        client.request(104, params);
        return resultCode;
    }

    @Test
    public void apiCommandIsMultipartWithJsonPartAndKoreanAnswerReadsWhole() throws Exception {
        // 1 is the client's success code, and the Korean text must come through whole in the
        // result string.
        assertEquals(1, send(200, "{\"code\":\"SUCCESS\",\"data\":\"안녕 스타\"}"));

        assertEquals("/api", path);
        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        // Finds the multipart part named _JSON_, skips its headers up to the blank line (the 4
        // characters CRLF CRLF), and ends at the next boundary line.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"_JSON_\"")) + 4;
        JSONObject json = new JSONObject(body.substring(start, body.indexOf("\r\n--", start)));
        assertEquals("get_celebrity_list", json.getString("cmd"));
        assertEquals("tok-1", json.getString("authToken"));
        assertEquals("안녕 스타", new JSONObject((String) result).getString("data"));
    }

    @Test
    public void resultCodesFromServerCodesHttpStatusAndRefusedConnection() throws Exception {
        // Server error codes in a 200 answer map to client codes: an invalid token to 11, lack of
        // gold to 29.
        assertEquals(11, send(200, "{\"code\":\"ERROR_INVALID_AUTH_TOKEN\"}"));
        assertEquals(29, send(200, "{\"code\":\"ERROR_LACK_OF_GOLD\"}"));

        TokenStorage.writeAuthToken(context, "tok-1");
        assertTrue(TokenStorage.hasAuthToken(context));
        // An HTTP 401 also yields 11 and deletes the stored token.
        assertEquals(11, send(401, "{}"));
        assertFalse(TokenStorage.hasAuthToken(context));

        http.stop(0);
        // With the listener stopped the connection is refused, which gives 2.
        assertEquals(2, send(200, "{\"code\":\"SUCCESS\"}"));
    }
}
