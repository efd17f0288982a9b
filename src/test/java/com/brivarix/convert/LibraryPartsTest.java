/*
 * Calls helper classes and library-level parts of the app directly, without going through a
 * screen. Covered are the theme colour and collection helpers, the geometry helpers, the
 * reflective ALPN adapter over a real local TLS handshake, the connect interceptor against a local
 * socket, the file provider's URI mapping and the asset fonts of the custom text views. Each test
 * builds its own inputs, so the tests share nothing beyond the application context. The network
 * tests open loopback sockets and serve them from a short-lived thread, while the test thread acts
 * as the client.
 */
package com.brivarix.convert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ui.support.ColorHelpers.*;
import static ui.support.GeometryUtils.*;

import android.content.Context;
import android.graphics.*;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import app.network.ConnectInterceptor;
import com.brivarix.convert.utils.Fonts.*;
import com.brivarix.convert.utils.GenericFileProvider;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;
import okhttp3.*;
import okhttp3.EventListener;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.CallServerInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.platform.ReflectiveAlpn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import ui.support.RotatedRect;

/** The library parts through their own public calls, with the error paths their javadocs name. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * The Robolectric application, used as the base context for themes, files and the content
     * resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void colorHelpers() {
        // AppTheme defines colorPrimary, so both lookups return its value and the fallback 7 goes
        // unused. The bare platform Theme lacks the attribute, so resolveThemeAttr returns 7,
        // while resolveViewThemeColor throws with the view's class name in its message.
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        assertEquals(0xFF1E88E5, resolveThemeAttr(themed, R.attr.colorPrimary, 7));
        assertEquals(0xFF1E88E5, resolveViewThemeColor(new View(themed), R.attr.colorPrimary));
        Context bare = new ContextThemeWrapper(app, android.R.style.Theme);
        assertEquals(7, resolveThemeAttr(bare, R.attr.colorPrimary, 7));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> resolveViewThemeColor(new TextView(bare), R.attr.colorPrimary));
        assertTrue(e.getMessage(), e.getMessage().contains("android.widget.TextView"));

        // White with zero alpha counts as light while transparent black does not, so alpha does
        // not decide the result; mid grey 0x808080 falls on the dark side.
        assertTrue(isLightColor(Color.GREEN) && isLightColor(0x00FFFFFF));
        assertFalse(isLightColor(Color.RED) || isLightColor(0xFF808080) || isLightColor(Color.TRANSPARENT));
        // Mixing white and black at 0.5 gives 0x7F in each colour channel (255 * 0.5 = 127.5,
        // which ends as 127), with full alpha.
        assertEquals(0xFF7F7F7F, applyAlpha(Color.WHITE, Color.BLACK, 0.5f));

        // A null element is accepted and the result equals Set.hashCode, where null adds 0; an
        // empty set gives 0.
        Set<String> set = new HashSet<>(Arrays.asList("a", null, "bc"));
        assertEquals(set.hashCode(), hashCodeOfSet(set));
        assertEquals(0, hashCodeOfSet(Collections.emptySet()));

        // Parts are joined in order with ":", and a null part throws NullPointerException rather
        // than printing "null".
        assertEquals("a:bc", joinPair("a", "bc"));
        assertEquals("ab:c:de", joinTriple("ab", "c", "de"));
        assertThrows(NullPointerException.class, () -> joinPair(null, "b"));
    }

    @Test
    public void geometryUtils() {
        // containsInt throws on a null array, while containsObject treats a null array as
        // containing nothing. containsObject finds a null element and compares by equals, as the
        // distinct new String("a") shows.
        assertTrue(containsInt(new int[] {3, 5}, 5));
        assertFalse(containsInt(new int[] {3, 5}, 4));
        assertThrows(NullPointerException.class, () -> containsInt(null, 1));
        assertTrue(containsObject(new String[] {"a", null}, null));
        assertTrue(containsObject(new String[] {"a"}, new String("a")));
        assertFalse(containsObject(new String[] {"a"}, "b"));
        assertFalse(containsObject(null, "a"));

        // Easing from 10 by 100 over 4 steps: at step 1 the half-progress is 0.5, cubed and halved
        // to 1/16, giving 10 + 100/16. The midpoint gives 60, and the curve is symmetric, so step
        // 3 gives 10 + 100 * 15/16.
        float[] expected = {10, 10 + 100 / 16f, 60, 10 + 100 * 15 / 16f, 110};
        for (int i = 0; i <= 4; i++) {
            assertEquals(expected[i], cubicEaseInOut(i, 10, 100, 4), 1e-4);
        }

        // The rectangle spans the smallest and largest x and y of the points; a matrix is applied
        // to the points first, so the translation (10, 20) moves every edge, and an empty list
        // gives an empty rectangle.
        List<Point> points = Arrays.asList(new Point(1, 5), new Point(4, 2), new Point(3, 9));
        assertEquals(new Rect(1, 2, 4, 9), boundingRect(points, null));
        Matrix shift = new Matrix();
        shift.setTranslate(10, 20);
        assertEquals(new Rect(11, 22, 14, 29), boundingRect(points, shift));
        assertTrue(boundingRect(new ArrayList<>(), null).isEmpty());

        // Corners start at (10, 20): at angle 0 the 30 runs along x and the 5 along y; at 90 the
        // 30 runs along y and the 5 goes toward negative x.
        assertEquals(Arrays.asList(new Point(10, 20), new Point(40, 20), new Point(40, 25), new Point(10, 25)),
                rotatedRectPoints(new RotatedRect(10, 20, 30, 5, 0)));
        assertEquals(Arrays.asList(new Point(10, 20), new Point(10, 50), new Point(5, 50), new Point(5, 20)),
                rotatedRectPoints(new RotatedRect(10, 20, 30, 5, 90)));

        // Run on both a random-access list and a linked list: the transformed list is a live view,
        // so an element added after the call shows up multiplied, and the view is RandomAccess
        // exactly when its source is.
        for (List<Integer> source : Arrays.<List<Integer>>asList(new ArrayList<>(), new LinkedList<>())) {
            source.addAll(Arrays.asList(1, 2));
            List<?> view = transformList(source, x -> (Integer) x * 10);
            source.add(3);
            assertEquals(Arrays.asList(10, 20, 30), view);
            assertEquals(source instanceof RandomAccess, view instanceof RandomAccess);
        }
    }

    /**
     * With Conscrypt off, the sockets come from the JDK's SunJSSE provider, which declares the two
     * methods handed to the adapter.
     */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void reflectiveAlpn() throws Exception {
        // The adapter gets the ALPN setter and getter as Method handles and calls them
        // reflectively, so real JDK methods let it work during a real handshake.
        ReflectiveAlpn alpn = new ReflectiveAlpn(SSLParameters.class.getMethod("setApplicationProtocols",
                String[].class), SSLSocket.class.getMethod("getApplicationProtocol"));
        // The keytool of the running JDK writes a self-signed EC key pair for localhost into a new
        // keystore file; exit code 0 confirms the file exists before it is loaded.
        File keys = new File(Files.createTempDirectory("tls").toFile(), "k.p12");
        char[] pw = "secret".toCharArray();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg",
                "EC", "-dname", "CN=localhost", "-storepass", "secret", "-keystore", keys.getPath()).start().waitFor());
        // The same store acts as key material for the server and as trust for the client, so each
        // side accepts the self-signed certificate.
        KeyStore store = KeyStore.getInstance(keys, pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, pw);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        tmf.init(store);
        SSLContext tls = SSLContext.getInstance("TLSv1.3", "SunJSSE");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // The server picks "h2", or offers no ALPN (the socket then says "").
        for (String served : new String[] {"h2", null}) {
            // Port 0 picks a free port, and a backlog of 1 is enough for the single client.
            try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory()
                    .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
                 SSLSocket client = (SSLSocket) tls.getSocketFactory().createSocket()) {
                if (served != null) {
                    SSLParameters p = server.getSSLParameters();
                    p.setApplicationProtocols(new String[] {served});
                    server.setSSLParameters(p);
                }
                // Protocols are set on the client before it connects; until a handshake completes,
                // the getter yields null.
                alpn.configureTlsExtensions(client, "localhost", Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
                assertNull(alpn.getSelectedProtocol(client)); // the socket says null before a handshake
                // The server must handshake on its own thread, because client.startHandshake
                // blocks until the server side answers.
                new Thread(() -> {
                    try (SSLSocket s = (SSLSocket) server.accept()) {
                        s.startHandshake();
                    } catch (IOException ignored) {
                    }
                }).start();
                client.connect(server.getLocalSocketAddress());
                client.startHandshake();
                // When the server offers no ALPN the socket reports an empty string, and
                // getSelectedProtocol turns that into null to match served.
                assertEquals(served, alpn.getSelectedProtocol(client));
            }
        }
        // Failing handles: a private one (IllegalAccessException), one that throws (InvocationTargetException).
        ReflectiveAlpn failing = new ReflectiveAlpn(LibraryPartsTest.class.getDeclaredMethod("hidden", String[].class),
                SSLSocket.class.getMethod("startHandshake"));
        // Neither failing call needs a connection: the private method fails on access and
        // startHandshake on an unconnected socket throws, and the adapter reports both as
        // AssertionError.
        SSLSocket unconnected = (SSLSocket) tls.getSocketFactory().createSocket();
        assertThrows(AssertionError.class,
                () -> failing.configureTlsExtensions(unconnected, "localhost", Arrays.asList(Protocol.HTTP_1_1)));
        assertThrows(AssertionError.class, () -> failing.getSelectedProtocol(unconnected));
    }

    /**
     * Private and empty, so a reflective call from the adapter fails on access; only its signature
     * matters.
     */
    private static void hidden(String[] names) {
    }

    @Test
    public void connectInterceptor() throws Exception {
        OkHttpClient client = new OkHttpClient();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server reads request lines until the blank line that ends the headers, then
            // writes a minimal 200 response whose body is two bytes.
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!in.readLine().isEmpty()) { }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            Response response = connect(client, server.getLocalPort());
            assertEquals(200, response.code());
            assertEquals("ok", response.body().string());
        }
        // Binding and then closing a server socket yields a port that nothing listens on, so a
        // connection to it is refused.
        int closed;
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = gone.getLocalPort();
        }
        // The refusal surfaces as a RouteException whose last connect exception is the underlying
        // ConnectException.
        RouteException e = assertThrows(RouteException.class, () -> connect(client, closed));
        assertTrue(e.getLastConnectException() instanceof ConnectException);
    }

    /**
     * Builds the chain by hand so that only ConnectInterceptor and CallServerInterceptor run: the
     * first opens a connection through the StreamAllocation, and the second writes the request and
     * reads the response. The null TLS arguments to Address make the route plain HTTP, and the
     * three 10000 values are the connect, read and write timeouts in milliseconds.
     */
    private static Response connect(OkHttpClient client, int port) throws IOException {
        Request request = new Request.Builder().url("http://127.0.0.1:" + port + "/x").build();
        Call call = client.newCall(request);
        StreamAllocation streams = new StreamAllocation(client.connectionPool(), new Address("127.0.0.1", port,
                client.dns(), client.socketFactory(), null, null, null, client.proxyAuthenticator(), null,
                client.protocols(), client.connectionSpecs(), client.proxySelector()), call, EventListener.NONE, null);
        return new RealInterceptorChain(Arrays.asList(new ConnectInterceptor(client), new CallServerInterceptor(false)),
                streams, null, null, 0, request, call, EventListener.NONE, 10000, 10000, 10000).proceed(request);
    }

    @Test
    public void genericFileProvider() throws Exception {
        // Registering the provider makes content URIs under its authority resolvable through the
        // application's content resolver.
        Robolectric.setupContentProvider(GenericFileProvider.class);
        File file = new File(app.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // A file under the files directory maps to the provider's "files" path. A file in the
        // cache directory matches no configured path, so getUriForFile throws for it.
        Uri uri = FileProvider.getUriForFile(app, "com.brivarix.convert.provider", file);
        assertEquals("content://com.brivarix.convert.provider/files/note.txt", uri.toString());
        // Left open: Robolectric's close needs --add-opens java.io, which this build lacks.
        assertEquals("hello", new String(app.getContentResolver().openInputStream(uri).readAllBytes()));
        File outside = new File(app.getCacheDir(), "other.txt");
        assertThrows(IllegalArgumentException.class,
                () -> FileProvider.getUriForFile(app, "com.brivarix.convert.provider", outside));
    }

    @Test
    public void fontViewsLoadTheirAssetFonts() {
        // Each view loads its font from assets as it is constructed; only CustomTextBold uses the
        // bold file, and the shadow reports the asset path as the family name.
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        android.util.AttributeSet a = Robolectric.buildAttributeSet().build();
        TextView[] views = {new CustomButton(themed, a), new CustomEditText(themed, a),
                new CustomTextView(themed, a), new CustomTextBold(themed, a)};
        for (TextView view : views) {
            Typeface face = view.getTypeface();
            assertNotNull(face);
            assertEquals(view instanceof CustomTextBold ? "fonts/Muli-Bold.ttf" : "fonts/Muli-Regular.ttf",
                    shadowOf(face).getFontDescription().getFamilyName());
        }
    }
}
