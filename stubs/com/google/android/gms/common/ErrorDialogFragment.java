/* Stand-in for Google Play services (not on this machine). */
package com.google.android.gms.common;

import android.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {
}
