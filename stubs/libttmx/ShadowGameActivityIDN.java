/* Stand-in for libTTMX: the natives of GameActivityIDN, recorded in Engine. */
package libttmx;

import com.dornelin.mswordsmanlegend.GameActivityIDN;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameActivityIDN.class)
public class ShadowGameActivityIDN extends ShadowGameActivity {
    @Implementation
    public static void nativeGameLogin(String userId, String token) { Engine.told("nativeGameLogin", userId, token); }

    @Implementation
    public static void nativeGameLogout() { Engine.told("nativeGameLogout"); }

    @Implementation
    public static void nativeGetUserId(String userId) { Engine.told("nativeGetUserId", userId); }

    @Implementation
    public static void nativeCanclePayment() { Engine.told("nativeCanclePayment"); }

    @Implementation
    public static void nativePaymentResult(String orderId) { Engine.told("nativePaymentResult", orderId); }

    @Implementation
    public static void nativeOnGoogleIABFail() { Engine.told("nativeOnGoogleIABFail"); }

    /**
     * Only the token and order id are recorded; no purchase reaches any game state here.
     */
    @Implementation
    public static void nativeOnGoogleIABSuccess(String token, String orderId) {
        Engine.told("nativeOnGoogleIABSuccess", token, orderId);
    }
}
