/* Stand-in for the Facebook SDK (service not on this machine). */
package com.facebook.share.widget;

public class ShareDialog {
}
