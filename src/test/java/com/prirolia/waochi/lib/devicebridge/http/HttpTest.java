/*
 * Points the game's HTTP calls at a JDK HttpServer on a free loopback port, then checks both the
 * requests it receives and the files and result strings the calls produce. Each request is
 * recorded by path with its method, Content-Type and raw body. Every request gets the same
 * 20000-byte body, with status 404 for /missing and 200 for any other path. Synchronous calls
 * return a summary string separated by colons. Background transfers started through DownloadBridge
 * report back through native callbacks, which the tests wait for through NativeCalls, and
 * multipart bodies are split by parts so each field and file can be compared byte for byte.
 */
package com.prirolia.waochi.lib.devicebridge.http;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nativegame.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's HTTP calls against a server on loopback: /missing answers 404, any other path 200. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * One fixed body serves every response; its CR LF and dash runs make any mangling of line
     * endings or of multipart boundaries visible.
     */
    private static final byte[] BODY = bytes(20000);

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /** path -> {method, Content-Type, body as ISO-8859-1} */
    private final Map<String, String[]> requests = new ConcurrentHashMap<>();
    private String answer;

    @Before
    public void setUp() throws Exception {
        // Callbacks recorded by earlier tests are cleared, so each await and count here sees only
        // this test's calls.
        NativeCalls.clear();
        // Port 0 lets the system pick a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // ISO-8859-1 maps each byte to one char, so binary bodies survive as strings and can
            // be compared exactly.
            requests.put(path, new String[] {ex.getRequestMethod(),
                    ex.getRequestHeaders().getFirst("Content-Type"),
                    new String(ex.getRequestBody().readAllBytes(), ISO_8859_1)});
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=Shift_JIS");
            // The length is declared before the write, so the body goes out with a fixed
            // Content-Length even on a 404.
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, BODY.length);
            ex.getResponseBody().write(BODY);
            ex.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        answer = new File(tmp.getRoot(), "answer").getPath();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getSavesBodyAndDescribesIt() throws Exception {
        // The summary starts with 1 for status 200 and 0 otherwise, followed by the status, the
        // content type with its charset removed, and at the end the body length of 20000.
        assertEquals("1:200:text/plain:2:20000", DeviceBridge.downloadURLGet(base + "/get", answer));
        assertEquals("GET", requests.get("/get")[0]);
        assertEquals(new String(BODY, ISO_8859_1), read(answer));
    }

    @Test
    public void postSendsFormFields() {
        assertEquals("1:200:text/plain:2:20000", DeviceBridge.downloadURLPost(base + "/post", "a=1&b=2", answer));
        String[] req = requests.get("/post");
        assertEquals("POST", req[0]);
        // Fields are sent as a url-encoded form body, exactly as they were passed in.
        assertEquals("application/x-www-form-urlencoded", req[1]);
        assertEquals("a=1&b=2", req[2]);
    }

    @Test
    public void withFileUploadsFilesByteForByteWithFields() throws Exception {
        String f1 = file("one.dat", bytes(3000));
        String f2 = file("two.dat", bytes(77));
        String result = DeviceBridge.downloadURLWithFile(base + "/up", "id=5&name=a", "f1=" + f1 + "&f2=" + f2, answer);
        assertEquals("1:200:text/plain:2:20000", result);
        Map<String, String> parts = parts(requests.get("/up"));
        // Fields come before files, each in the order given, because the parts map keeps insertion
        // order.
        assertEquals("[id, name, f1, f2]", parts.keySet().toString());
        assertEquals("5", parts.get("id"));
        assertEquals("a", parts.get("name"));
        assertEquals(read(f1), parts.get("f1"));
        assertEquals(read(f2), parts.get("f2"));
    }

    @Test
    public void backgroundDownloadCompletesWithProgress() throws Exception {
        // startDownload returns an id, and the completion callback carries the same id as its
        // first argument.
        String uuid = DownloadBridge.startDownload(base + "/bg", answer, 30, "", "");
        NativeCalls.Call call = NativeCalls.await("returnCompletedCpp", 10000);
        assertNotNull(call);
        assertEquals(uuid, call.args[0]);
        // Once the transfer completes, the progress for the id reads 20000:20000, both numbers
        // equal to the body length.
        assertEquals("20000:20000", DownloadBridge.getDownloadProgress(uuid));
        assertEquals(new String(BODY, ISO_8859_1), read(answer));
    }

    @Test
    public void backgroundUploadOfFilesWithoutFieldsIsReported() throws Exception {
        String f = file("only.dat", bytes(500));
        // With an empty field string and a file string, the upload is still multipart and holds
        // only the file part.
        String uuid = DownloadBridge.startDownload(base + "/bgup", answer, 30, "", "f=" + f);
        NativeCalls.Call call = NativeCalls.await("returnCompletedCpp", 10000);
        assertNotNull(call);
        assertEquals(uuid, call.args[0]);
        Map<String, String> parts = parts(requests.get("/bgup"));
        assertEquals("[f]", parts.keySet().toString());
        assertEquals(read(f), parts.get("f"));
    }

    @Test
    public void anEmptyFieldValueIsUploadedEmpty() throws Exception {
        String f = file("note.dat", bytes(10));
        assertEquals("1:200:text/plain:2:20000", DeviceBridge.downloadURLWithFile(base + "/up", "id=5&note=", "f=" + f, answer));
        // A field with nothing after its = is sent as an empty part rather than dropped, by both
        // the synchronous and the background upload.
        assertEquals("", parts(requests.get("/up")).get("note"));
        String uuid = DownloadBridge.startDownload(base + "/bgup", answer, 30, "id=5&note=", "f=" + f);
        NativeCalls.Call call = NativeCalls.await("returnCompletedCpp", 10000);
        assertNotNull(call);
        assertEquals(uuid, call.args[0]);
        assertEquals("", parts(requests.get("/bgup")).get("note"));
    }

    @Test
    public void unreachableBackgroundDownloadIsReportedAsError() throws Exception {
        int port;
        // Binding a socket and then closing it leaves a local port with no listener, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("localhost"))) {
            port = s.getLocalPort();
        }
        String uuid = DownloadBridge.startDownload("http://localhost:" + port + "/", answer, 5, "", "");
        NativeCalls.Call call = NativeCalls.await("returnErrorCpp", 10000);
        assertNotNull(call);
        assertEquals(uuid, call.args[0]);
        // Exactly one callback arrives, the error, with no completion reported alongside it.
        assertEquals(1, NativeCalls.calls().size());
    }

    @Test
    public void non200GetKeepsCodeAndSavesNothing() {
        assertEquals("0:404:text/plain:2:20000", DeviceBridge.downloadURLGet(base + "/missing", answer));
        // A non-200 response still returns its summary but writes nothing at the answer path.
        assertFalse(new File(answer).exists());
    }

    @Test
    public void non200UploadKeepsCode() {
        assertEquals("0:404:text/plain:2:20000", DeviceBridge.downloadURLWithFile(base + "/missing", "id=5", "", answer));
        assertFalse(new File(answer).exists());
    }

    /** Splits a multipart/form-data body by the boundary its Content-Type names: field name -> content. */
    private static Map<String, String> parts(String[] req) {
        // The boundary is everything after boundary= in the Content-Type header; 9 is the length
        // of that marker.
        String boundary = req[1].substring(req[1].indexOf("boundary=") + 9);
        // A CR LF is put in front so the first boundary line splits like the others; limit -1
        // keeps both the empty first chunk and the closing --\r\n chunk.
        String[] chunks = ("\r\n" + req[2]).split(Pattern.quote("\r\n--" + boundary), -1);
        assertEquals("", chunks[0]);
        assertEquals("--\r\n", chunks[chunks.length - 1]);
        Map<String, String> parts = new LinkedHashMap<>();
        for (int i = 1; i < chunks.length - 1; i++) {
            // A part's headers run up to the first blank line, and its content starts 4 characters
            // later and ends just before the CR LF of the next boundary.
            int end = chunks[i].indexOf("\r\n\r\n");
            String headers = chunks[i].substring(0, end);
            assertTrue(headers, headers.startsWith("\r\nContent-Disposition: form-data; name=\""));
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            m.find();
            parts.put(m.group(1), chunks[i].substring(end + 4));
        }
        return parts;
    }

    private String file(String name, byte[] content) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), content);
        return f.getPath();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), ISO_8859_1);
    }

    /** Bytes of every value, with CR LF and "--" runs among them. */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // Positions 0 and 1 of every 7 bytes are CR and LF, positions 2 and 3 are dashes, and
            // the rest vary with i; for example, i = 4 gives (byte) 124.
            b[i] = (byte) (i % 7 == 0 ? '\r' : i % 7 == 1 ? '\n' : i % 7 < 4 ? '-' : i * 31);
        }
        return b;
    }
}
