/* Stand-in for the Facebook SDK (service not on this machine). */
package com.facebook;

public interface CallbackManager {
}
