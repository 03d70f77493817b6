/*
 * First screen of the login flow. It offers login, register or quick play and reports the choice
 * through DialogCallBack before closing. Login and register both report OPEN_LOGIN_FLAG, with a
 * Bundle whose "DialogID" names the LoginDialog flag to open. Quick play reports QUICK_ACTION_FLAG
 * with no Bundle. A copy re-created by the system has no callback and closes at once.
 */
package main.com.mmog.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import main.com.mmog.sdk.callback.DialogCallBack;
import main.com.mmog.sdk.launcher.Parameters;
import main.com.mmog.sdk.service.Controller;
import main.com.mmog.sdk.service.Rhelper;

/**
 * btnClick submit/confirm reset/dismiss Honeycomb ++
 * 
 */

@SuppressLint("NewApi")
public class LoginOptionDialog extends DialogFragment {

	private TextView logintextView;
	private TextView registertextView;
	private Button loginImageBtn;
	private Button quickplayImageBtn;
	private View view;
	private Context context;
	/**
	 * One Bundle is reused by every click; "DialogID" is overwritten each time.
	 */
	private Bundle return_bundle = new Bundle();
	private DialogCallBack callback;
	private Rhelper rhelper;

	public LoginOptionDialog() {
	}

	public LoginOptionDialog(Context context, DialogCallBack callback) {
		this.context = context;
		this.callback = callback;
		rhelper = new Rhelper(this.context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// re-created by the system: the SDK that opened it is gone, so it closes
		if (callback == null) {
			setShowsDialog(false);
			dismiss();
			return null;
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Controller.getInstance(context).setLocale(Parameters.LANGUAGE);

		// All four controls are looked up by name through Rhelper in this one layout.
		view = inflater.inflate(rhelper.getLayoutID("mmog_login_option_dialog"),
				container);
		loginImageBtn = (Button) view.findViewById(rhelper
				.getViewID("mmog_mpass_login_btn"));
		quickplayImageBtn = (Button) view.findViewById(rhelper
				.getViewID("mmog_quick_play_btn"));
		logintextView = (TextView) view.findViewById(rhelper
				.getViewID("mmog_loginoption_login"));
		registertextView = (TextView) view.findViewById(rhelper
				.getViewID("mmog_loginoption_register"));

		// DialogID: 88 opens the login view, 99 the register view
		loginImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return_bundle.putInt("DialogID", LoginDialog.isloginFlag);
				callback.onDialogCallBack(return_bundle,
						Parameters.DialogFlag.OPEN_LOGIN_FLAG);
				// Here the callback runs before dismiss, the reverse of the order LoginDialog
				// uses.
				dismiss();
			}
		});

		quickplayImageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Quick play sends no Bundle, so the callback must not read one for
				// QUICK_ACTION_FLAG.
				callback.onDialogCallBack(null,
						Parameters.DialogFlag.QUICK_ACTION_FLAG);
				dismiss();
			}
		});

		// The login text does exactly what the login button does.
		logintextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				return_bundle.putInt("DialogID", LoginDialog.isloginFlag);
				callback.onDialogCallBack(return_bundle,
						Parameters.DialogFlag.OPEN_LOGIN_FLAG);
				dismiss();
			}
		});

		registertextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same OPEN_LOGIN_FLAG as login; only the 99 in "DialogID" asks for the
				// register form.
				return_bundle.putInt("DialogID", LoginDialog.isregisterFlag);
				callback.onDialogCallBack(return_bundle,
						Parameters.DialogFlag.OPEN_LOGIN_FLAG);
				dismiss();
			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
