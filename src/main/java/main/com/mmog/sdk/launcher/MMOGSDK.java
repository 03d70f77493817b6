/*
 * Runs the account sign-in flow. It shows the login-option, login, reset, bind and user-info
 * dialogs, and each dialog reports back through onDialogCallBack, which picks the next dialog or
 * action from the flag. It keeps the signed-in user's id, email and type, and reports sign-in and
 * logout to the MMOGSDKCallBack. Quick-play replies arrive from Controller in a BackEndCallback.
 * setListener must be called before any sign-in or logout completes, since those paths call the
 * listener directly.
 */
package main.com.mmog.sdk.launcher;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import main.com.mmog.sdk.callback.BackEndCallback;
import main.com.mmog.sdk.callback.DialogCallBack;
import main.com.mmog.sdk.callback.MMOGSDKCallBack;
import main.com.mmog.sdk.dialog.LoginDialog;
import main.com.mmog.sdk.dialog.LoginOptionDialog;
import main.com.mmog.sdk.dialog.ResetDialog;
import main.com.mmog.sdk.dialog.UserBindDialog;
import main.com.mmog.sdk.dialog.UserInfoDialog;
import main.com.mmog.sdk.service.Controller;
import main.com.mmog.sdk.service.Rhelper;

/**
 * opens the dialogs, keeps the signed-in user and tells the listener
 */
public class MMOGSDK implements DialogCallBack {

	private Activity activity;
	private String gameCode;
	private String channel;
	private MMOGSDKCallBack listener;
	private View icon;
	/**
	 * Null until a sign-in succeeds, and set back to null on logout; showUserInfo passes them to
	 * the dialog as they are.
	 */
	private String userId, userEmail, userType;

	public MMOGSDK(Activity activity, String gameCode) {
		this.activity = activity;
		this.gameCode = gameCode;
	}

	public void setListener(MMOGSDKCallBack listener) {
		this.listener = listener;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Writes a static field, so the language applies to every MMOGSDK instance, not only this one.
	 */
	public void setLanguage(MMOG_LANGUAGE language) {
		Parameters.LANGUAGE = language;
	}

	public void authenticate() {
		show(new LoginOptionDialog(activity, this));
	}

	// the floating icon over the game opens the user-info dialog
	public void MMogIconToogleView(boolean show) {
		// The icon is inflated and added to the content view only on the first call; later calls
		// only switch its visibility, so it is never added twice.
		if (icon == null) {
			icon = activity.getLayoutInflater().inflate(new Rhelper(activity).getLayoutID("mmog_float_icon"), null);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUserInfo();
				}
			});
			activity.addContentView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		icon.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDialogCallBack(Bundle bundle, Parameters.DialogFlag retrun_flag) {
		Controller controller = Controller.getInstance(activity);
		switch (retrun_flag) {
		case OPEN_LOGINOPTION_FLAG:
			authenticate();
			break;
		case OPEN_LOGIN_FLAG:
			Bundle params = new Bundle();
			// The opener's "DialogID" is passed on as "dialogFlag", together with the game code,
			// to set the login dialog's mode.
			params.putInt("dialogFlag", bundle.getInt("DialogID"));
			params.putString("gameCode", gameCode);
			show(new LoginDialog(activity, this, params));
			break;
		case OPEN_RESET_FLAG:
			show(new ResetDialog(activity, this));
			break;
		case QUICK_ACTION_FLAG:
			// A fresh UUID goes to the server as the auth token, and the same value reaches the
			// listener as the token if the server accepts.
			final String token = controller.unique_code_generator();
			controller.quick_play(gameCode, token, new BackEndCallback() {
				@Override
				public void onCallBack(String result, Parameters.DialogFlag switch_status_ID) {
					// A "result" of "1000" counts as success. Anything else reopens the login
					// options, including the empty reply, which getJsonData reads as "".
					if (Controller.getInstance(activity).getJsonData(result, "result").equals("1000"))
						signIn(result, token, "GUEST", "quickplay");
					else
						authenticate();
				}
			});
			break;
		case MPASSLOGIN_ACTION_FLAG:
			signIn(bundle.getString("result"), bundle.getString("auth_id"), "MPASS", "login");
			break;
		case MPASSREGISTER_ACTION_FLAG:
			signIn(bundle.getString("result"), bundle.getString("auth_id"), "MPASS", "register");
			break;
		case RESET_ACTION_FLAG:
			// Shows the server's message, then reopens the login dialog in login mode by
			// re-entering this method with OPEN_LOGIN_FLAG.
			Toast.makeText(activity, controller.getJsonData(bundle.getString("result"), "message"), Toast.LENGTH_LONG).show();
			Bundle login = new Bundle();
			login.putInt("DialogID", LoginDialog.isloginFlag);
			onDialogCallBack(login, Parameters.DialogFlag.OPEN_LOGIN_FLAG);
			break;
		case OPEN_USER_INFO_FLAG:
			showUserInfo();
			break;
		case OPEN_BIND_DIALOG:
			show(new UserBindDialog(activity, this, bundle));
			break;
		case USER_BIND_ACTION:
			// After binding, the user counts as MPASS with the returned email; the user id stays
			// as it was.
			userEmail = controller.getJsonData(bundle.getString("result"), "email");
			userType = "MPASS";
			// then as a changed password
		case USER_CHANGE_PS_ACTION:
			Toast.makeText(activity, controller.getJsonData(bundle.getString("result"), "message"), Toast.LENGTH_LONG).show();
			showUserInfo();
			break;
		case LOGOUT_ACTION:
			userId = userEmail = userType = null;
			MMogIconToogleView(false);
			Bundle logout = new Bundle();
			logout.putString("action", "logout");
			listener.onCallBack("SUCCESS", logout);
			break;
		}
	}

	/**
	 * A missing user_id or email reads as "" through getJsonData. The listener gets the action,
	 * the user id as "data", and the token.
	 */
	private void signIn(String result, String token, String type, String action) {
		Controller controller = Controller.getInstance(activity);
		userId = controller.getJsonData(result, "user_id");
		userEmail = controller.getJsonData(result, "email");
		userType = type;
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		bundle.putString("data", userId);
		bundle.putString("token", token);
		listener.onCallBack("SUCCESS", bundle);
	}

	private void showUserInfo() {
		Bundle user = new Bundle();
		user.putString("User_id", userId);
		user.putString("User_type", userType);
		user.putString("User_email", userEmail);
		user.putString("Game_Code", gameCode);
		show(UserInfoDialog.newInstance(activity, this, user));
	}

	private void show(DialogFragment dialog) {
		dialog.show(activity.getFragmentManager(), dialog.getClass().getSimpleName());
	}
}
