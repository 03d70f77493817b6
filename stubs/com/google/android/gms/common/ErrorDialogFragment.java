/* Stand-in for Google Play services' ErrorDialogFragment (not on this machine): a plain DialogFragment. */
package com.google.android.gms.common;

import android.app.DialogFragment;

/**
 * Empty here, unlike the Play services class, which adds newInstance(Dialog).
 */
public class ErrorDialogFragment extends DialogFragment {
}
