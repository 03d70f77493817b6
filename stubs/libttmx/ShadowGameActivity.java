/* Stand-in for libTTMX: the natives of com.ixtaren.GameActivity, recorded in Engine. */
package libttmx;

import com.ixtaren.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {
    @Implementation
    public void setLowMem(long memory) { Engine.told("setLowMem", memory); }

    @Implementation
    public static void okPressed(int tag) { Engine.told("okPressed", tag); }

    @Implementation
    public static void cancelPressed(int tag) { Engine.told("cancelPressed", tag); }

    /**
     * No progress is shown here; each unzip step only adds one recorded line.
     */
    @Implementation
    public static void nativeOnOBBMainFileUnzipping(int index, int count) {
        Engine.told("nativeOnOBBMainFileUnzipping", index, count);
    }
}
