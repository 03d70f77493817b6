/*
 * Drives the game activity's Java bridge under Robolectric and checks what reaches the native
 * engine from rendering, touch, text input, EGL setup, HTTP, fonts, dialogs, storage, OBB
 * unpacking and system services. It reads this from the call log that libttmx.Engine keeps as
 * strings such as "nativeResize(800, 480)". Many bridge calls arrive through the GL thread or the
 * main looper, so tests flush both with drain() or idle() before reading the log through calls().
 * The main view, the isSupportMultipleContext flag and the call log are static and outlive each
 * test, so launch() resets them first.
 */
package com.ixtaren;

import static android.content.DialogInterface.*;
import static com.ixtaren.GameActivity.*;
import static java.util.stream.Collectors.joining;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.wifi.*;
import android.opengl.GLSurfaceView;
import android.os.*;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;

import com.dornelin.mswordsmanlegend.GameActivityIDN;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import javax.microedition.khronos.egl.*;
import javax.microedition.khronos.opengles.*;

import libttmx.Engine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
    GameActivity app;
    GameGLSurfaceView view;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(GameActivityIDN.class).setup().get();
        view = GameGLSurfaceView.mainView;
        // The flag is static and rendererTellsEngine and eglContexts turn it false, so it is set
        // back to true before each test.
        isSupportMultipleContext = true;
        Engine.calls.clear();
    }

    /**
     * Joins with spaces every logged call that starts with re. matches() needs the whole string,
     * so appending ".*" makes re a prefix match anchored at the start: calls("nativeEGL") keeps
     * "nativeEGLInit(true)" but not "nativeRender()". Gives "" when nothing matches.
     */
    static String calls(String re) {
        return Engine.calls.stream().filter(c -> c.matches(re + ".*")).collect(joining(" "));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Queues a latch on the GL thread and waits up to 5 seconds for it. Queued events run in
     * order, so everything queued earlier has run once it counts down. The main looper is then
     * idled for any work those events posted.
     */
    void drain() throws Exception {
        CountDownLatch l = new CountDownLatch(1);
        view.queueEvent(l::countDown);
        assertTrue(l.await(5, TimeUnit.SECONDS));
        idle();
    }

    /**
     * Makes a dynamic proxy of interface c whose every method call goes to h, so a fake GL or EGL
     * object only has to supply the answers the code under test reads.
     */
    static <T> T proxy(Class<T> c, InvocationHandler h) {
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, h));
    }

    @Test
    public void rendererTellsEngine() throws Exception {
        GL10 nv = proxy(GL10.class, (p, m, a) -> "NVIDIA Tegra"), mali = proxy(GL10.class, (p, m, a) -> "Mali-G78");
        GameRender r = new GameRender(view);
        // bFirst is static. Setting it makes the first onSurfaceChanged also call nativeInit, as
        // the expected log shows.
        GameRender.bFirst = true;
        r.onSurfaceChanged(nv, 480, 800);
        drain();
        r.onSurfaceChanged(nv, 800, 480);
        drain();
        r.onDrawFrame(nv);
        drain();
        r.onDrawFrame(nv);
        drain();
        // Init happens once, with the first size, and each size change gives a resize. Before any
        // render the engine is told nativeEGLInit(true) and then, with the Tegra string,
        // nativeEGLInit(false), which leaves the flag false. Later frames only render.
        assertEquals("nativeInit(480, 800) nativeResize(480, 800) nativeResize(800, 480) nativeEGLInit(true) "
                + "nativeEGLInit(false) nativeRender() nativeRender()", calls("native"));
        assertFalse(isSupportMultipleContext);
        isSupportMultipleContext = true;
        Engine.calls.clear();
        new GameRender(view).onDrawFrame(mali);
        assertEquals("nativeEGLInit(true)", calls("nativeEGL"));
    }

    void touch(int action, int x, int y) throws Exception {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        drain();
    }

    @Test
    public void touchesReachEngine() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 12, 12);
        touch(MotionEvent.ACTION_MOVE, 40, 40);
        touch(MotionEvent.ACTION_MOVE, 14, 14);
        touch(MotionEvent.ACTION_UP, 50, 50);
        // Down, move and up map to actions 1, 2 and 3. The moves to (12, 12) and (14, 14) produce
        // no call, so only the move to (40, 40) reaches the engine.
        assertEquals("nativeOnTouch(1, 10, 10) nativeOnTouch(2, 40, 40) nativeOnTouch(3, 50, 50)", calls("nativeOnTouch"));
    }

    @Test
    public void imeKeyboard() {
        TextView t = view.getTextField();
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE));
        GameGLSurfaceView.openIMEKeyboard("ab", 4);
        idle();
        assertEquals("ab", t.getText().toString());
        assertTrue(imm.isSoftInputVisible());
        t.append("cdef");
        // The limit of 4 set by openIMEKeyboard cuts the append: "ab" plus "cdef" becomes "abcd".
        assertEquals("abcd", t.getText().toString());
        t.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertFalse(imm.isSoftInputVisible());
        t.append("x");
        // The engine first sees the over-long "abcdef" and then the capped text. After the done
        // action hides the keyboard, nativeCloseKeyboard is the last call, and the later append of
        // "x" logs nothing.
        assertEquals("nativeInputChanaged(abcdef) nativeInputChanaged(abcd) nativeInputChanaged(abcd) "
                + "nativeInputChanaged(abcd) nativeCloseKeyboard()", calls("native"));
    }

    @Test
    public void eglContexts() throws Exception {
        Map<String, Object[]> got = new HashMap<>();
        EGLContext ctx = new EGLContext() { public GL getGL() { return null; } };
        EGLSurface surface = new EGLSurface() {};
        EGLDisplay dpy = new EGLDisplay() {};
        EGLConfig cfg = new EGLConfig() {};
        // Keeps only the last arguments of each EGL method, keyed by name. It answers with the
        // context, the surface, true for eglMakeCurrent and EGL_SUCCESS for everything else.
        EGL10 egl = proxy(EGL10.class, (p, m, a) -> {
            got.put(m.getName(), a);
            return m.getName().equals("eglCreateContext") ? ctx : m.getName().equals("eglCreateWindowSurface") ? surface
                    : m.getName().equals("eglMakeCurrent") ? (Object) true : EGL10.EGL_SUCCESS;
        });
        ((GLSurfaceView.EGLContextFactory) ReflectionHelpers.getField(view, "mEGLContextFactory")).createContext(egl, dpy, cfg);
        ((GLSurfaceView.EGLWindowSurfaceFactory) ReflectionHelpers.getField(view, "mEGLWindowSurfaceFactory"))
                .createWindowSurface(egl, dpy, cfg, view.getHolder());
        assertArrayEquals(new int[] {0x3098, isSupportEs2 ? 2 : 1, EGL10.EGL_NONE}, (int[]) got.get("eglCreateContext")[3]);
        GameGLSurfaceView.setMainContext(0);
        // Checked before setLoadContext, whose own eglMakeCurrent would overwrite the recorded
        // arguments. The main context is made current with the window surface as both draw and
        // read surface.
        assertArrayEquals(new Object[] {dpy, surface, surface, ctx}, got.get("eglMakeCurrent"));
        GameGLSurfaceView.setLoadContext(1);
        // Against this fake, setLoadContext(1) turns multiple contexts off and the engine is told
        // nativeEGLInit(false).
        assertFalse(isSupportMultipleContext);
        assertEquals("nativeEGLInit(false)", calls("native"));
        assertTrue(MemoryInfo.getmem_TOLAL() > 0);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 3 << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        // Available memory is reported in units of 1024 bytes: 3 << 20 = 3,145,728 bytes gives 3
        // << 10 = 3072.
        assertEquals(3 << 10, MemoryInfo.getmem_UNUSED(app));
    }

    /**
     * Polls up to 99 times, 99 ms apart (about 9.8 seconds), until a logged call matches re, then
     * drains. It never fails on its own, so the assertions after it decide.
     */
    void awaitCall(String re) throws Exception {
        for (int i = 0; i < 99 && calls(re).isEmpty(); i++) Thread.sleep(99);
        drain();
    }

    @Test
    public void http() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch served = new CountDownLatch(1);
        s.createContext("/", x -> {
            // A request for /slow gets no response at all, so the client runs into its timeout.
            if (x.getRequestURI().getPath().equals("/slow")) return;
            byte[] b = (x.getRequestMethod() + ":" + new String(x.getRequestBody().readAllBytes())).getBytes();
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/404") ? 404 : 200, b.length);
            x.getResponseBody().write(b);
            x.close();
            served.countDown();
        });
        s.start();
        String u = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        CountDownLatch gate = new CountDownLatch(1);
        // Blocks the GL thread until the gate opens, so no event queued there can run yet.
        view.queueEvent(() -> { try { gate.await(); } catch (InterruptedException e) { } });
        Http.SendDataByUrl(1, u, null, 5000, false);
        served.await(5, TimeUnit.SECONDS);
        Thread.sleep(300);
        // The server has answered and 300 ms have passed, yet nothing is logged while the GL
        // thread is blocked. HttpEvent calls therefore reach the engine only through the GL queue.
        assertEquals("", calls("HttpEvent"));
        gate.countDown();
        awaitCall("HttpEvent\\(1, 1");
        Http.SendDataByUrl(2, u, "a=1".getBytes(), 5000, false);
        awaitCall("HttpEvent\\(2, 1");
        assertEquals("GET:", requestHttpGet(u));
        assertNull(requestHttpGet(u + "404"));
        Http.SendDataByUrl(4, u + "slow", null, 200, false);
        awaitCall("HttpEvent\\(4, 2");
        assertEquals("HttpEvent(4, 0, null) HttpEvent(4, 2, null)", calls("HttpEvent\\(4"));
        s.stop(0);
        // Opening and closing a socket on port 0 yields a port with nothing listening, so request
        // 3 fails to connect.
        ServerSocket free = new ServerSocket(0);
        free.close();
        Http.SendDataByUrl(3, "http://127.0.0.1:" + free.getLocalPort() + "/", null, 5000, false);
        awaitCall("HttpEvent\\(3");
        // Each request that reaches the server logs 0, then either 1 with the echoed body or 2 on
        // timeout. The refused connection of request 3 logs only status 2. A non-null body makes
        // the request a POST.
        assertEquals("HttpEvent(1, 0, null) HttpEvent(1, 1, GET:) HttpEvent(2, 0, null) HttpEvent(2, 1, POST:a=1) "
                + "HttpEvent(4, 0, null) HttpEvent(4, 2, null) HttpEvent(3, 2, null)", calls("HttpEvent"));
    }

    @Test
    public void fonts() {
        int[] h = new int[1], h2 = new int[1], w = new int[2];
        // The same name and size return the same handle and write the same line height into the
        // one-element out array.
        int a = FontManager.GetFont("serif", 20, h), b = FontManager.GetFont("serif", 20, h2);
        assertEquals(a, b);
        assertTrue(h[0] > 0);
        assertEquals(h[0], h2[0]);
        b = FontManager.GetFont("serif", 22, h2);
        assertNotEquals(a, b);
        assertTrue(h2[0] > 0);
        assertTrue(FontManager.GetCharWidth(b, 'W') > FontManager.GetCharWidth(b, 'i'));
        byte[] plain = FontManager.GetCharImage(b, 'W', w);
        assertEquals(32 * 32, plain.length);
        assertTrue(inked(plain));
        assertArrayEquals(new int[] {FontManager.GetCharWidth(b, 'W'), h2[0]}, w);
        assertArrayEquals(w, FontManager.GetNormalCharImgInfo(b, 22, 'W'));
        assertArrayEquals(w, FontManager.GetBoldCharImgInfo(b, 22, 'W'));
        // Once an effect is added to font b, its glyph images hold four bytes per pixel instead of
        // one: 32 × 32 × 4 = 4096.
        FontManager.AddEffect(b, 1, 1, 0xff00ff00);
        byte[] effect = FontManager.GetCharImage(b, 'W', w);
        assertEquals(32 * 32 * 4, effect.length);
        assertTrue(inked(effect));
        assertEquals(64 * 64, FontManager.getFontBitmapPixels(b, 'W', 64, w, true).length);
        int[] fs = new int[2];
        FontManager.getFontSize(26, 'W', true, fs);
        assertArrayEquals(w, fs);
        // A 40-point glyph still gets a buffer of at least width × height bytes, with w holding
        // its size.
        assertTrue(FontManager.GetCharImage(FontManager.GetFont("serif", 40, h), 'W', w).length >= w[0] * w[1]);
    }

    static boolean inked(byte[] glyph) {
        for (byte v : glyph) if (v != 0) return true;
        return false;
    }

    /**
     * Shows a dialog titled "T" with message "M" and checks its labels. cancel is null when the
     * negative button is gone, which is what btnCount 0 gives. The two special tags get their own
     * labels and tag -1 gets the default pair.
     */
    AlertDialog dialog(int tag, int btnCount, String ok, String cancel) {
        showDialog("T", "M", tag, btnCount);
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ok, d.getButton(BUTTON_POSITIVE).getText().toString());
        Button c = d.getButton(BUTTON_NEGATIVE);
        assertEquals(cancel, c.getVisibility() == View.GONE ? null : c.getText().toString());
        return d;
    }

    @Test
    public void messageBoxes() {
        List<String> got = new ArrayList<>();
        MessageBoxListener l = new MessageBoxListener() {
            public void okPressed(int tag) { got.add("ok" + tag); }
            public void cancelPressed(int tag) { got.add("cancel" + tag); }
        };
        addMsgBoxListener(l);
        int ex = KzkfJni.TAG_INPUT_NO_RESOURCE_TO_EXIT, st = KzkfJni.TAG_INPUT_NEED_RESOURCE_TO_START;
        dialog(ex, 1, "重新下载", "退出游戏").getButton(BUTTON_NEGATIVE).performClick();
        idle();
        dialog(st, 0, "下载更新", null).getButton(BUTTON_POSITIVE).performClick();
        idle();
        // Removed before the third dialog, so only the first two presses reach the listener. The
        // engine is still told of all three.
        removeMsgBoxListener(l);
        dialog(-1, 1, "确定", "取消").getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[cancel" + ex + ", ok" + st + "]", got.toString());
        assertEquals("cancelPressed(" + ex + ") okPressed(" + st + ") okPressed(-1)", calls("(ok|cancel)Pressed"));
        showWait("L");
        idle();
        ProgressDialog w = progressDialog;
        assertTrue(w.isShowing());
        assertEquals("L", shadowOf(w).getMessage());
        closeWait();
        idle();
        assertFalse(w.isShowing());
        // closeWait both dismisses the dialog and clears the static progressDialog.
        assertNull(progressDialog);
    }

    @Test
    public void deviceAndAppFacts() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "id9");
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setMacAddress("ab:cd");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wi);
        assertEquals("id9", getDeviceID());
        assertEquals("AB:CD", getMacAddress());
        assertEquals(Build.VERSION.RELEASE, getAndroidOSVersion());
        assertEquals("1.0.0", getClientVersionName());
        assertEquals("com.dornelin.mswordsmanlegend", GetPackageName());
        assertEquals(1, GetPackageVersionCode());
        assertEquals(HOMEPAGE, getApplicationInfoBykey("homepage"));
        assertEquals("google_play", getApplicationInfoBykey("channel"));
        assertEquals("", getApplicationInfoBykey("none"));
        assertEquals(100001, getApplicationInfoBykeyRI("APP_ID"));
        assertTrue(getAvailableMem() >= 0 && getmem_SELF() >= 0);
    }

    @Test
    public void storage() throws Exception {
        assertEquals(Environment.getDataDirectory().getPath() + SYS_RESOURCE, getPath());
        assertEquals(getPath() + "/audio", getAudioPath());
        assertEquals("none", getPerences("k"));
        setPerences("k", "v");
        assertEquals("v", getPerences("k"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is mounted but no filesystem stats are registered for it, and
        // memoryCheck(1) answers -1.
        assertEquals(-1, memoryCheck(1));
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 1000, 1000);
        // With stats registered for the card, the check succeeds. The resource path then moves to
        // the card, is saved in preferences, and the update directory exists.
        assertEquals(1, memoryCheck(1));
        assertEquals(sd.getPath() + SD_RESOURCE, getPerences(RESOURCE_LOND_PATH_KEY));
        assertEquals(sd.getPath() + SD_RESOURCE, getPath());
        assertTrue(new File(UPDATE_SAVENAME).isDirectory());
        File d = new File(app.getFilesDir(), "d");
        new File(d, "e/f").mkdirs();
        Files.write(new File(d, "e/g").toPath(), new byte[1]);
        deleteDirectory(d.getPath());
        assertFalse(d.exists());
        assertEquals(0, GetResourceInfo("none"));
    }

    @Test
    public void obbUnzip() throws Exception {
        new File(GetOBBFileHomeDir()).mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(GetOBBFileHomeDir() + "main.obb"))) {
            for (String n : new String[] {"a/", "a/b", "c/d", "../x"}) {
                z.putNextEntry(new ZipEntry(n));
                if (!n.endsWith("/")) z.write(n.getBytes());
            }
        }
        File out = new File(app.getFilesDir(), "obb");
        UnZipFolder("main.obb", out.getPath());
        assertEquals("", calls("native"));
        idle();
        // Progress counts every entry, the directory and "../x" included, as (i, 4) for i from 1
        // to 4. Nothing is written one level above the output directory.
        assertEquals("nativeOnOBBMainFileUnzipping(1, 4) nativeOnOBBMainFileUnzipping(2, 4) nativeOnOBBMainFileUnzipping(3, 4) "
                + "nativeOnOBBMainFileUnzipping(4, 4)", calls("native"));
        assertEquals("a/b", new String(Files.readAllBytes(new File(out, "a/b").toPath())));
        assertEquals("c/d", new String(Files.readAllBytes(new File(out, "c/d").toPath())));
        assertFalse(new File(app.getFilesDir(), "x").exists());
    }

    @Test
    public void systemServices() throws Exception {
        CopyToSystemClipBoard("hi");
        assertEquals("hi", ((android.text.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        OpenURL("http://a.example/");
        GameGLSurfaceView.OpenURL("http://b.example/");
        GoToGooglePlayShop();
        // Robolectric hands started activities back newest first, so the loop checks them in the
        // reverse order of the calls.
        for (String u : new String[] {"market://details?id=com.dornelin.mswordsmanlegend", "http://b.example/", "http://a.example/"}) {
            Intent i = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(u, i.getDataString());
        }
        sendSMS("123", "hi");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("123 hi", sms.getDestinationAddress() + " " + sms.getText());
        assertEquals("", onNativeCrashed());
    }
}
