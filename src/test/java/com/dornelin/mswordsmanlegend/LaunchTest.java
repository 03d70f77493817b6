/*
 * Launches GameActivityIDN and checks two things: that the engine receives InitPaths with the
 * resource path, files dir, GameActivity.getPath(), game name and version, and that the layout's
 * GL view and text field are wired together.
 */
package com.dornelin.mswordsmanlegend;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixtaren.GameActivity;
import com.ixtaren.GameGLSurfaceView;

import libttmx.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchTellsTheEnginePathsAndShowsTheGameView() {
        // Engine.calls is static, so it is cleared to drop calls left by earlier tests.
        Engine.calls.clear();
        GameActivityIDN activity = Robolectric.buildActivity(GameActivityIDN.class).setup().get();

        // Only this prefix is matched, so any arguments after the version are not checked.
        String paths = "InitPaths(" + activity.getPackageResourcePath() + ", " + activity.getFilesDir().getAbsolutePath()
                + ", " + GameActivity.getPath() + ", Swordsman Legend, 1.0.0, ";
        assertTrue(Engine.calls.toString(), Engine.calls.stream().anyMatch(c -> c.startsWith(paths)));
        GameGLSurfaceView glView = (GameGLSurfaceView) activity.findViewById(R.id.glView);
        assertSame(glView, GameGLSurfaceView.mainView);
        assertSame(activity.findViewById(R.id.textField), glView.getTextField());
        assertTrue(glView.getTextField() instanceof EditText);
    }
}
