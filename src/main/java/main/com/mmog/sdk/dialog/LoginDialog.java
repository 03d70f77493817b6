/*
 * A single dialog hosts both the login form and the register form inside one parent layout and
 * swaps between them in place. The constructor takes dialogFlag and gameCode from a Bundle.
 * onCreateView inflates the parent with the login layout, and onResume binds the form that
 * dialogFlag names. A switch goes through toogleView, which replaces the layout and messages
 * mhander, and mhander flips dialogFlag and binds the new form's views. Submitting validates the
 * fields and calls Controller with a freshly generated auth token. Response codes either mark a
 * field with the server message or close the dialog and return the result through DialogCallBack.
 */
package main.com.mmog.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.com.mmog.sdk.callback.BackEndCallback;
import main.com.mmog.sdk.callback.DialogCallBack;
import main.com.mmog.sdk.launcher.Parameters;
import main.com.mmog.sdk.service.Controller;
import main.com.mmog.sdk.service.Rhelper;
import main.com.mmog.sdk.service.TextFieldValidation;

/**
 * btnClick submit/confirm reset/dismiss Honeycomb ++
 * 
 */

@SuppressLint("NewApi")
public class LoginDialog extends DialogFragment {
	
	/**
	 * Either isloginFlag (88) or isregisterFlag (99). The constructor Bundle sets it, and mhander
	 * flips it on every switch.
	 */
	private int dialogFlag;
	public final static int isloginFlag = 88;
	public final static int isregisterFlag = 99;

	private Button loginHeaderImage;
	private Button registerHeaderImage;

	private EditText username;
	private EditText password;
	private EditText confirm_password;
	private TextView forgetPassword;
		
	private View rootView;
	private Context context;
	private LinearLayout rootlinear;
	private DialogCallBack callback;
	private String gameCode = "";
	private Rhelper rhelper;
	/**
	 * One Bundle is reused for every report; "result" and "auth_id" are overwritten on each one.
	 */
	private Bundle return_result_bundle = new Bundle();
	/**
	 * Regenerated each time a form is bound. The same value goes to Controller on submit and is
	 * returned as "auth_id".
	 */
	private String auth_token = "";

	public LoginDialog() {
	}

	public LoginDialog(Context context, DialogCallBack callback,
			Object objParams) {
		this.context = context;
		this.callback = callback;
		if(objParams instanceof Bundle)
		{
			// getInt gives 0 when "dialogFlag" is absent. 0 matches neither flag, so onResume then
			// binds no form.
			this.dialogFlag = ((Bundle)objParams).getInt("dialogFlag");
			this.gameCode = ((Bundle)objParams).getString("gameCode");
		}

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

		rootView = inflater.inflate(rhelper.getLayoutID("mmog_parent_dialog"),
				container);
		rootlinear = (LinearLayout) rootView.findViewById(rhelper
				.getViewID("mmog_parent_dialog"));

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The login layout always comes in first; onResume either binds it or replaces it with the
		// register layout.
		View view = layoutInflater.inflate(
				rhelper.getLayoutID("mmog_login_dialog"), null);

		rootlinear.addView(view);
		return rootView;
	}

	/**
	 * Every check runs even after an earlier one fails; ret only records whether all passed. The
	 * confirmation field is checked only on the register form.
	 */
	private boolean checkInputFieldValidation() {
		boolean ret = true;
		if (!TextFieldValidation.hasText(username,
				rhelper.getStringValue("empty_email_field_error_msg")))
			ret = false;
		if (!TextFieldValidation.validPassword(password, 8,
				rhelper.getStringValue("empty_password_field_error_msg"), true))
			ret = false;
		if (this.dialogFlag == isregisterFlag) {
			if (!TextFieldValidation.hasText(confirm_password, rhelper
					.getStringValue("empty_repassword_field_error_msg")))
				ret = false;
			else if (!TextFieldValidation.reconfirm_password(password,
					confirm_password, rhelper
							.getStringValue("reconfirm_password_error_msg"))) {
				ret = false;
				// A mismatch moves focus back to the password field, not to the confirmation.
				password.requestFocus();
			}
		}

		return ret;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume. The login case re-binds the views and regenerates auth_token, and
		// the register case inflates the register layout again.
		switch (this.dialogFlag) {
		case isloginFlag:
			loginView();
			break;
		case isregisterFlag:
			// The current-view flag passed here is isloginFlag, so mhander flips it and binds the
			// register form.
			toogleView(this, rhelper.getLayoutID("mmog_register_dialog"),
					isloginFlag);
			break;
		default:
			break;
		}
	}

	private void registerView() {

		loginHeaderImage = (Button) rootlinear.findViewById(rhelper
				.getViewID("mmog_login_header_r"));
		registerHeaderImage = (Button) rootlinear.findViewById(rhelper
				.getViewID("mmog_register_header_r"));

		username = (EditText) rootlinear.findViewById(rhelper
				.getViewID("mmog_username_et_r"));
		password = (EditText) rootlinear.findViewById(rhelper
				.getViewID("mmog_password_et_r"));
		confirm_password = (EditText) rootlinear.findViewById(rhelper
				.getViewID("mmog_reconfirm_password_et_r"));

		Button submitbtn = (Button) rootlinear.findViewById(rhelper
				.getViewID("mmog_login_submit_btn_r"));
		
		//generate register auth_token
		this.auth_token = Controller.getInstance(getActivity()).unique_code_generator();

		submitbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInputFieldValidation())
				{
					Controller.getInstance(getActivity()).mpassRegister(
							username.getText().toString(),
							password.getText().toString(),
							confirm_password.getText().toString(),
							gameCode,
							auth_token,
							new BackEndCallback() {
								@Override
								public void onCallBack(String result,
										Parameters.DialogFlag switch_status_ID) {
									// An empty response is ignored. Codes 2101 and 2111 show the
									// server message on the username, 2103 on the password, and
									// any other code except 1000 on the username. 1000 closes the
									// dialog and reports the result.
									if(!result.equals("")){
										int status_code = Integer.parseInt(Controller.getInstance(getActivity()).getJsonData(result, "result"));										
										if (status_code == 2101|| status_code == 2111)
										{
											username.requestFocus();
											username.setError(Controller.getInstance(getActivity()).getJsonData(result, "message"));
										}else if (status_code == 2103)
										{
											password.requestFocus();
											password.setError(Controller.getInstance(getActivity()).getJsonData(result, "message"));
										}else if (status_code == 1000){
									        // The dialog is dismissed before the callback runs, so
									        // whatever the callback opens appears after this one
									        // closes.
									        dismiss();
									        return_result_bundle.putString("result", result);
									        return_result_bundle.putString("auth_id", auth_token);
									        callback.onDialogCallBack(return_result_bundle, Parameters.DialogFlag.MPASSREGISTER_ACTION_FLAG);
										}else{
											username.requestFocus();											
											username.setError(Controller.getInstance(getActivity()).getJsonData(result, "message"));
										}
	                        		}
								}
							});
				}
			}
		});

		// On the register form, the login header swaps back in place, while the register header
		// leaves for the login option screen.
		loginHeaderImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogleView(LoginDialog.this,
						rhelper.getLayoutID("mmog_login_dialog"), isregisterFlag);
			}
		});
		registerHeaderImage
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();						
						callback.onDialogCallBack(null, Parameters.DialogFlag.OPEN_LOGINOPTION_FLAG);
					}
				});

	}

	private void loginView() {
		loginHeaderImage = (Button) rootlinear.findViewById(rhelper
				.getViewID("mmog_login_header"));
		registerHeaderImage = (Button) rootlinear.findViewById(rhelper
				.getViewID("mmog_register_header"));

		username = (EditText) rootlinear.findViewById(rhelper
				.getViewID("mmog_username_et"));
		password = (EditText) rootlinear.findViewById(rhelper
				.getViewID("mmog_password_et"));
		forgetPassword = (TextView) rootlinear.findViewById(rhelper
				.getViewID("mmog_forget_password"));

		Button submitbtn = (Button) rootlinear.findViewById(rhelper
				.getViewID("mmog_login_submit_btn"));
		
		//generate login auth_token
		this.auth_token = Controller.getInstance(getActivity()).unique_code_generator();

		submitbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkInputFieldValidation())
				{
					Controller.getInstance(getActivity()).mpass_login(
							username.getText().toString(),
							password.getText().toString(),
							gameCode,
							auth_token,
							new BackEndCallback() {
								@Override
								public void onCallBack(String result,
										Parameters.DialogFlag switch_status_ID) {
									if(!result.equals("")){
										
										// Codes 2141 and 2121 go to the username field, 2123 to
										// the password field, and 1000 closes the dialog and
										// reports. Any other code marks the username.
										int status_code = Integer.parseInt(Controller.getInstance(getActivity()).getJsonData(result, "result"));										
										if (status_code == 2141 || status_code == 2121)
										{
											username.requestFocus();
											username.setError(Controller.getInstance(getActivity()).getJsonData(result, "message"));
										}else if (status_code == 2123)
										{
											password.requestFocus();
											password.setError(Controller.getInstance(getActivity()).getJsonData(result, "message"));
										}else if (status_code == 1000){
									        dismiss();
									        return_result_bundle.putString("result", result);
									        return_result_bundle.putString("auth_id", auth_token);
									        callback.onDialogCallBack(return_result_bundle, Parameters.DialogFlag.MPASSLOGIN_ACTION_FLAG);
										}else{

											username.requestFocus();
											username.setError(Controller.getInstance(getActivity()).getJsonData(result, "message"));
										}
	                        		}
								}
							});
				}
			}
		});

		// The mirror of the register form: here the login header returns to the option screen and
		// the register header swaps in place.
		loginHeaderImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onDialogCallBack(null, Parameters.DialogFlag.OPEN_LOGINOPTION_FLAG);
			}
		});

		registerHeaderImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogleView(LoginDialog.this,
						rhelper.getLayoutID("mmog_register_dialog"), isloginFlag);
			}
		});

		forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The reset flow is left to the callback. This dialog only closes and reports
				// OPEN_RESET_FLAG.
				callback.onDialogCallBack(null, Parameters.DialogFlag.OPEN_RESET_FLAG);
			}
		});

	}

	/**
	 * Replaces whatever the container holds with the given layout. The new views are bound later,
	 * when mhander handles the message.
	 */
	private void toogleView(DialogFragment dialog, int layout, int dialogFlag) {
		if (rootlinear != null)
			rootlinear.removeAllViews();
		LayoutInflater layoutInflater = (LayoutInflater) dialog.getActivity()
				.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(layout, null);
		rootlinear.addView(view);
		// The message carries the flag of the view being left, not the one being shown.
		mhander.sendEmptyMessage(dialogFlag);
	}
	

	// the message carries the current view's flag; switch to the other one
	Handler mhander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			// For example, a message with 88 makes dialogFlag 99 and registerView binds the
			// freshly inflated register views. The Handler uses the looper of the thread that
			// built the fragment, so this runs after toogleView returns.
			dialogFlag = msg.what == isloginFlag ? isregisterFlag : isloginFlag;
			
			switch (dialogFlag) {
			case isloginFlag:
				loginView();
				break;
			case isregisterFlag:
				registerView();
				break;
			default:
				break;
			}

			// Returning false passes the message on to Handler.handleMessage, which is not
			// overridden here and does nothing.
			return false;
		}
	});

}
