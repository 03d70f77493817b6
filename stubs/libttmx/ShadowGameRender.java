/* Stand-in for libTTMX: the natives of com.ixtaren.GameRender, recorded in Engine. */
package libttmx;

import com.ixtaren.GameRender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameRender.class)
public class ShadowGameRender {
    /**
     * The paths are only recorded: nothing is created or read under them here.
     */
    @Implementation
    public static void InitPaths(String realPathGame, String realPathWrite, String realPathReadWrite, String ResPath,
            String tmpPath, String path_frontDownloadfile, boolean bGLES2, String gameName, String packageName,
            int mainBrush) {
        Engine.told("InitPaths", realPathGame, realPathWrite, realPathReadWrite, ResPath, tmpPath,
                path_frontDownloadfile, bGLES2, gameName, packageName, mainBrush);
    }

    @Implementation
    protected static void nativeInit(int w, int h) { Engine.told("nativeInit", w, h); }

    @Implementation
    public static void nativeEGLInit(boolean isSupportEGLMC) { Engine.told("nativeEGLInit", isSupportEGLMC); }

    @Implementation
    protected static void nativeResize(int w, int h) { Engine.told("nativeResize", w, h); }

    /**
     * Nothing is drawn here; each frame adds one line to Engine.calls and prints it, so the list
     * grows as long as rendering runs.
     */
    @Implementation
    protected static void nativeRender() { Engine.told("nativeRender"); }

    @Implementation
    public static void nativeOnPause() { Engine.told("nativeOnPause"); }

    @Implementation
    public static void nativeOnTouch(int eventid, int X, int Y) { Engine.told("nativeOnTouch", eventid, X, Y); }

    @Implementation
    public static void nativeOnResume() { Engine.told("nativeOnResume"); }

    @Implementation
    protected static void nativeDone() { Engine.told("nativeDone"); }

    @Implementation
    public static void nativeInputChanaged(String text) { Engine.told("nativeInputChanaged", text); }

    @Implementation
    public static void nativeCloseKeyboard() { Engine.told("nativeCloseKeyboard"); }

    @Implementation
    public static void nativeOnGesture(int sweep_info, int velocity_x, int velocity_y, float scale) {
        Engine.told("nativeOnGesture", sweep_info, velocity_x, velocity_y, scale);
    }
}
