/*
 * Robolectric tests for the app's HTTP helpers, run against a real HttpServer on loopback. For
 * each request, the server records the method, token header, content type and body into got, and
 * answers with "re " plus the request URI. A test can therefore check both what was sent and what
 * reached the caller. RxJava's new-thread scheduler is swapped for an immediate one so requests
 * run synchronously inside the test, and tearDown stops the server and restores the hooks.
 */
package com.app.ffcs.http;

import android.net.Uri;

import com.app.ffcs.pkg.communication.CommModule;
import com.app.ffcs.server.AppServer;
import com.facebook.react.bridge.JavaOnlyMap;
import com.sun.net.httpserver.HttpServer;
import com.welravia.mediaConvergence.MainScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * A Vector is used because the server's handler thread adds to it while the test thread reads
     * it.
     */
    final Vector<String> got = new Vector<>();
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            got.add(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("token") + " "
                    + x.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(x.getRequestBody().readAllBytes(), UTF_8));
            byte[] out = ("re " + x.getRequestURI()).getBytes(UTF_8);
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        RxJavaHooks.reset();
    }

    @Test
    public void postMultipartSendsFieldsFilesTokenAndAnswersCallback() throws Exception { // J8
        MainScreen screen = MainScreen.start();
        File file = new File(screen.activity.getCacheDir(), "a.txt");
        Files.write(file.toPath(), "hello".getBytes());
        JavaOnlyMap p = new JavaOnlyMap();
        p.putString("params", new JSONObject().put("title", "T")
                .put("files", new JSONArray().put(Uri.fromFile(file).toString())).toString());
        p.putString("url", base + "/up");
        p.putString("token", "tk");
        p.putString("fileKey", "pic");
        Vector<Object> answers = new Vector<>();
        CommModule comm = screen.module(CommModule.class);
        comm.postMultipart(p, a -> answers.add(a[0]));
        // Binding and then closing a socket leaves a port with nothing listening, so the second
        // upload fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        p.putString("url", "http://127.0.0.1:" + closed.getLocalPort() + "/up");
        comm.postMultipart(p, a -> answers.add(a[0]));
        // Runs the work posted to the main looper before the assertions.
        shadowOf(getMainLooper()).idle();
        screen.destroy();

        assertEquals(1, got.size());
        String req = got.get(0);
        assertTrue(req, req.startsWith("POST tk multipart/form-data"));
        // (?s) lets . cross line breaks. The title part must hold T, and the file part, named by
        // fileKey "pic", must hold the file's name and content.
        assertTrue(req, req.matches("(?s).*name=\"title\"\r\n.*\r\n\r\nT\r\n.*"));
        assertTrue(req, req.matches("(?s).*name=\"pic\"; filename=\"a.txt\"\r\n.*\r\n\r\nhello\r\n.*"));
        assertEquals("re /up", answers.get(0));
        // The failed upload still answers, with an error text that names the refused port.
        assertTrue("" + answers, answers.get(1).toString().contains(":" + closed.getLocalPort()));
    }

    @Test
    public void fetchGetSendsQueryAndReturnsBody() {
        RequestParams q = new RequestParams();
        q.add("a=1&b=2");
        // The echoed URI shows that the parameters are appended to the URL as a query string.
        assertEquals("re /q?a=1&b=2", AppServer.getInstance().fetchGet(base + "/q", q).toBlocking().single().getMessage());
    }
}
