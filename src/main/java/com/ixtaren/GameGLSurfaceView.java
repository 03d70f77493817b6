/*
 * Hosts the game's GL drawing surface and is the Java side of its input. Touch events are filtered
 * and queued to native code, and a TextView links the soft keyboard to native text callbacks. EGL
 * helpers make either the main context or a per-id shared loading context current. Static methods
 * reach the live instance through mainView and handler, which initView sets, so a view must be
 * constructed before the keyboard helpers are used. Keyboard open and close requests are posted as
 * messages, so the widget work runs on the handler's thread.
 */
package com.ixtaren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.EGL14;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GameGLSurfaceView extends ZQGLSurfaceView implements TextView.OnEditorActionListener, TextWatcher {
    /**
     * Set while the view is paused.
     */
    public static boolean isPause = false;

    /**
     * Stores the length limit first so afterTextChanged uses it, then posts the initial text; the
     * field itself is filled later on the handler's thread.
     */
    public static void openIMEKeyboard(String info, int maxCount) {
        maxInputCount = maxCount;
        Message msg = new Message();
        msg.what = HANDLER_OPEN_IME_KEYBOARD;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    public static void closeIMEKeyboard() {
        Message msg = new Message();
        msg.what = HANDLER_CLOSE_IME_KEYBOARD;
        handler.sendMessage(msg);
    }


    /**
     * Any failure to start the viewer, such as no app accepting the view intent, is caught and
     * ignored.
     */
    public static void OpenURL(String url) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            GameActivity.app.startActivity(myIntent);
        } catch (Exception ex) {

        }
    }


    /**
     * Character limit applied by afterTextChanged; each openIMEKeyboard call replaces it.
     */
    private static int maxInputCount;
    /**
     * The most recently constructed view; static helpers such as Http.SendHttpEvent queue work
     * through it.
     */
    public static GameGLSurfaceView mainView;
    public GameGLSurfaceView(Context context) {
        super(context);
        initView();
    }

    public GameGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Move-filtering state: lastX and lastY are the reference point, with -1 meaning unset, and
     * maxabs is the pixel threshold. They are volatile because queued touch runnables write them
     * while onTouchEvent reads them.
     */
    volatile int lastX = -1;
    volatile int lastY = -1;
    volatile int maxabs = 30;
    volatile long lastTime = 0;


    GameRender mRenderer;

    public void initView() {
        System.out.println("initSurfaceView");
        // Chooses the GL ES client version from GameActivity.isSupportEs2; setLoadContext uses the
        // same flag so shared contexts match.
        if (GameActivity.isSupportEs2)
            this.setEGLContextClientVersion(2);
        else
            this.setEGLContextClientVersion(1);
        mainView = this;
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);

        mRenderer = new GameRender(this);
        setRenderer(mRenderer);

        // Handler() binds to the looper of the constructing thread, so keyboard messages are
        // handled there; a later view replaces this static handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_OPEN_IME_KEYBOARD:
                        if (mTextField != null && mTextField.requestFocus()) {
                            // The watcher is detached while the text is preloaded, so the initial
                            // text is not reported through onTextChanged. It is then reattached so
                            // user edits are reported.
                            mTextField.removeTextChangedListener(mainView);
                            mTextField.setText("");
                            String text = (String) msg.obj;
                            mTextField.append(text);
                            mTextField.addTextChangedListener(mainView);
                            InputMethodManager imm = (InputMethodManager) mainView.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            // The keyboard is shown only when the field accepted focus.
                            imm.showSoftInput(mTextField, 0);
                        }
                        break;
                    case HANDLER_CLOSE_IME_KEYBOARD:
                        if (mTextField != null) {
                            // Detaching the watcher stops further edits from reaching native code
                            // until the next open.
                            mTextField.removeTextChangedListener(mainView);
                            InputMethodManager imm = (InputMethodManager) mainView.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mTextField.getWindowToken(), 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        System.out.println("initSurfaceView over");
    }




    public void onResume() {
        System.out.println("===========[GameGLSurfaceView][onResume]===========");
        // The flag is cleared before the GL machinery restarts, and native code is told
        // afterwards.
        isPause = false;
        super.onResume();
        GameRender.nativeOnResume();
        System.out.println("===========[GameGLSurfaceView][onResume over]===========");
    }

    public void onPause() {
        // The flag is set before pausing; native code is told only after super.onPause returns.
        isPause = true;
        super.onPause();
        System.out.println("===========[GameGLSurfaceView][onPause]===========");
        GameRender.nativeOnPause();
        System.out.println("===========[GameGLSurfaceView][onPause over]===========");
    }

    static EGLContext load_context;

    /**
     * These must describe the main rendering context before setMainContext or setLoadContext runs.
     * setMainContext makes them current, and setLoadContext creates shared contexts from
     * main_context and main_eglConfig.
     */
    static EGLContext main_context;

    static EGL10 main_egl;

    static EGLDisplay main_eglDisplay;

    static EGLConfig main_eglConfig;

    static EGLSurface main_eglSurface;

    /**
     * Per-id cache of shared loading contexts; the surface and EGL tables use the same keys and
     * are filled and cleared together.
     */
    static Hashtable<Integer, EGLContext> loadContextTable = new Hashtable<Integer, EGLContext>();

    static Hashtable<Integer, EGLSurface> loadSurfaceTable = new Hashtable<Integer, EGLSurface>();

    static Hashtable<Integer, EGL10> loadEGLTable = new Hashtable<Integer, EGL10>();

    public TextView getTextField() {
        return mTextField;
    }

    /**
     * Registers this view for the editor action and takes focus back to the GL view; the text
     * watcher is attached only while the keyboard is open.
     */
    public void setTextField(TextView textField) {
        mTextField = textField;
        if (mTextField != null) {
            mTextField.setOnEditorActionListener(this);
            this.requestFocus();
        }
    }

    private TextView mTextField;
    private final static int HANDLER_OPEN_IME_KEYBOARD = 2;
    private final static int HANDLER_CLOSE_IME_KEYBOARD = 3;
    public static Handler handler;






    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        final int x = (int) e.getX();
        final int y =(int) e.getY();
        final int currentEvent = e.getAction();

        // Moves within maxabs of the reference point on both axes are consumed without being
        // forwarded. The reference is set by the first move after an up and does not move
        // afterwards. Example: after a down, maxabs is 20. A first move at (100,100) becomes the
        // reference and is dropped, (110,105) is dropped, and (125,100) is forwarded; its runnable
        // then lowers maxabs to 5.
        if(currentEvent == MotionEvent.ACTION_MOVE){
            if(lastX == -1 || lastY == -1){
                lastX = x;
                lastY = y;
            }
            if(Math.abs(x - lastX) < maxabs && Math.abs(y - lastY) < maxabs){
                return true;
            }
        }
        // Native handling is queued through the view's event queue rather than run on the thread
        // delivering the touch; x, y and the action are captured as finals for it.
        this.queueEvent(new Runnable(){
            public void run() {
                int event = 0;
                // Codes sent to nativeOnTouch are down 1, move 2, up 3 and outside 4, with 0 for
                // any other action such as cancel.
                switch (currentEvent) {
                    case MotionEvent.ACTION_DOWN:
                        event = 1;
                        maxabs = 20;
                        break;
                    case MotionEvent.ACTION_UP:
                        event = 3;
                        maxabs = 20;
                        lastTime =0;
                        // Up clears the reference so the next gesture starts fresh.
                        lastX=-1;
                        lastY=-1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        maxabs = 5;
                        event = 2;
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        event = 4;
                        maxabs = 20;
                        break;
                }
                GameRender.nativeOnTouch(event,x, y);
            }
        });

        // Every event is reported as consumed, including dropped moves.
        return true;

    }


    /**
     * Sends the trimmed final text, closes the keyboard and tells native code; returning false
     * leaves the action unconsumed by this listener.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = v.getText().toString().trim();
        GameRender.nativeInputChanaged(text);
        GameGLSurfaceView.closeIMEKeyboard();
        GameRender.nativeCloseKeyboard();
        return false;
    }

    public void afterTextChanged(Editable s) {
        // Truncates input past maxInputCount: with a limit of 8 and 10 characters, the first 8 are
        // kept. The setText call fires the still-attached watcher again with the shortened text.
        if (temp.length() > maxInputCount) {
            mTextField.setText(temp.subSequence(0, maxInputCount));
        }
    }

    private CharSequence temp;

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp = s;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s and trims it, so native code gets the whole current text
        // on every edit.
        String text = mTextField.getText().toString().trim();
        GameRender.nativeInputChanaged(text);
    }

    static public void setMainContext(int id) {

        // Makes the stored main context and surface current on the calling thread; the following
        // eglGetError reads and resets any pending EGL error.
        main_egl.eglMakeCurrent(main_eglDisplay, main_eglSurface, main_eglSurface,
                main_context);
        main_egl.eglGetError();
    }

    static public void setLoadContext(int id) {

        // Reuses the cached context for id, or creates one that shares objects with main_context
        // and is backed by a 16x16 pbuffer. It then makes that context current on the calling
        // thread.
        EGL10 mEgl = (EGL10) EGLContext.getEGL();

        EGLDisplay mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        EGLContext context = loadContextTable.get(id);
        int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, GameActivity.isSupportEs2 ? 2 : 1, EGL10.EGL_NONE};
        int[] attribListPbuffer = {EGL10.EGL_WIDTH, 16, EGL10.EGL_HEIGHT, 16, EGL10.EGL_NONE};
        if (context == null) {
            // When a new id arrives and two or more contexts are cached, all of them are destroyed
            // and the tables cleared, so at most two are ever kept. For example, with ids 1 and 2
            // cached, asking for 3 leaves only 3.
            if (loadContextTable.size() > 1) {
                Iterator<Integer> iter = loadContextTable.keySet().iterator();
                while (iter.hasNext()) {
                    Integer k = iter.next();
                    EGLContext _context = loadContextTable.get(k);
                    EGLSurface _surface = loadSurfaceTable.get(k);
                    EGL10 egl = loadEGLTable.get(k);
                    egl.eglDestroyContext(mEgl.eglGetDisplay(mEgl.EGL_DEFAULT_DISPLAY), _context);
                    egl.eglDestroySurface(mEgl.eglGetDisplay(mEgl.EGL_DEFAULT_DISPLAY), _surface);
                }
                System.gc();
                loadContextTable.clear();
                loadSurfaceTable.clear();
                loadEGLTable.clear();
            }


            // Sharing with main_context lets objects made on the loading context be used on the
            // main one.
            context = mEgl.eglCreateContext(mEglDisplay, main_eglConfig, main_context, attrib_list);


            // On failure, multiple contexts are switched off globally, native EGL is
            // re-initialised with false, and nothing is made current.
            if (context == null || context == mEgl.EGL_NO_CONTEXT) {
                System.out.println("Secondary createContext failed");
                int error = mEgl.eglGetError();
                Log.d("test", "eglCreateContext error code === " + error + " " + Thread.currentThread().getId());
                System.out.println("getmem_TOLAL====" + MemoryInfo.getmem_TOLAL());
                System.out.println("getmem_UNUSED====" + MemoryInfo.getmem_UNUSED(GameActivity.app));
                GameActivity.isSupportMultipleContext = false;
                GameRender.nativeEGLInit(GameActivity.isSupportMultipleContext);
                return;
            }

            EGLSurface surface = mEgl.eglCreatePbufferSurface(mEglDisplay, main_eglConfig, attribListPbuffer);
            loadContextTable.put(id, context);
            loadSurfaceTable.put(id, surface);
            loadEGLTable.put(id, mEgl);
            Log.d("test", "create a new loadcontext ");
        }
        // Covers both paths: a surface cached earlier or the one just stored.
        EGLSurface surface = loadSurfaceTable.get(id);
        mEgl.eglMakeCurrent(mEglDisplay, surface, surface, context);
        mEgl.eglGetError();
    }
}
