/* Stand-in for libTTMX: the native of com.ixtaren.Http, recorded in Engine. */
package libttmx;

import com.ixtaren.Http;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Http.class)
public class ShadowHttp {
    @Implementation
    public static void HttpEvent(int nid, int nevent, byte[] data) { Engine.told("HttpEvent", nid, nevent, data); }
}
