/*
 * Shows a password-reset form with one email field. The reset button checks that the field is not
 * empty and sends the address through Controller.forgotPassword. On result code 1000 the dialog
 * closes and passes the server reply back through the DialogCallBack. Any other code puts the
 * server message on the field. The back button closes the dialog and asks the callback to reopen
 * login. Only the two-argument constructor sets a callback, and without one the dialog closes as
 * soon as it is created.
 */
package main.com.mmog.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import main.com.mmog.sdk.callback.BackEndCallback;
import main.com.mmog.sdk.callback.DialogCallBack;
import main.com.mmog.sdk.launcher.Parameters;
import main.com.mmog.sdk.launcher.Parameters.DialogFlag;
import main.com.mmog.sdk.service.Controller;
import main.com.mmog.sdk.service.Rhelper;
import main.com.mmog.sdk.service.TextFieldValidation;

@SuppressLint("NewApi")
public class ResetDialog extends DialogFragment{


    /**
     * Must be set before onCreateView runs, because both button handlers call it without a null
     * check.
     */
    private DialogCallBack callback;
    private EditText user_email;
    private Button resetImageBtn, backImageBtn;
    private Context context;
    /**
     * One Bundle is shared by both buttons, so a key put by one click stays in it for any later
     * callback from this instance.
     */
    private Bundle returnBundle = new Bundle();
    /**
     * Looks up layout, view and string IDs from the name strings used below, using the
     * constructor's context.
     */
    private Rhelper rhelper;

    public ResetDialog() {
    }

    public ResetDialog(Context context, DialogCallBack callback) {

        this.context = context;

        this.callback = callback;

        rhelper = new Rhelper(this.context);

    }


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

	   // re-created by the system: the SDK that opened it is gone, so it closes
	   if (callback == null) {
		   // Dialog mode is switched off before dismiss and no view is returned, so nothing is
		   // shown.
		   setShowsDialog(false);
		   dismiss();
		   return null;
	   }

	   getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

	   // The locale is set before inflation so the layout's strings load in Parameters.LANGUAGE.
	   Controller.getInstance(context).setLocale(Parameters.LANGUAGE);
	   
	   View rootView = inflater.inflate(rhelper.getLayoutID("mmog_reset_dialog"),container);

       user_email = (EditText) rootView.findViewById(rhelper.getViewID("mmog_reset_username_et"));
       resetImageBtn = (Button) rootView.findViewById(rhelper.getViewID("mmog_reset_submit_btn"));
       backImageBtn =(Button) rootView.findViewById(rhelper.getViewID("mmog_reset_header")); // back to login


       backImageBtn.setOnClickListener(new OnClickListener() {

		   @Override
			public void onClick(View v) {
			dismiss();

           // Stores LoginDialog.isloginFlag under DialogID for whatever receives OPEN_LOGIN_FLAG.
           returnBundle.putInt("DialogID", LoginDialog.isloginFlag);

           callback.onDialogCallBack(returnBundle, Parameters.DialogFlag.OPEN_LOGIN_FLAG);

		}

	});


       resetImageBtn.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	if(checkValidation()){

				// Only a non-empty field reaches this request, and the reply comes back later as a
				// JSON string in onCallBack.
				Controller.getInstance(context).forgotPassword(user_email.getText().toString(), new BackEndCallback() {

					@Override
					public void onCallBack(String result, DialogFlag repeatFlag) {
						// An empty reply changes nothing: the dialog stays open and no error is
						// shown.
						if(!result.equals("")){

						// The JSON result field must hold an integer. For example, 1000 takes the
						// success branch, and any other value shows the reply's message field on
						// the email box.
						int status_code = Integer.parseInt(Controller.getInstance(getActivity()).getJsonData(result, "result"));

                        if (status_code == 1000){
                            // Closes first, then hands the full reply string to the callback under
                            // result with RESET_ACTION_FLAG.
                            dismiss();
                            returnBundle.putString("result", result);
                            callback.onDialogCallBack(returnBundle, Parameters.DialogFlag.RESET_ACTION_FLAG);
                        }else {
                            user_email.requestFocus();
                            user_email.setError(Controller.getInstance(getActivity()).getJsonData(result, "message"));
                        }

                        }

					}} );

		    	}
		    }
			});

    	return rootView;
	}




    /**
     * Returns false when the email is empty, passing the empty-field message to
     * TextFieldValidation.hasText. No address format is checked here.
     */
    private boolean checkValidation(){

        boolean ret = true;

        //this will check not empty of user email
        if (!TextFieldValidation.hasText(user_email, rhelper.getStringValue("empty_email_field_error_msg"))) {

            ret = false;
        }

        return ret;


    }


	@Override

	public void onStart() {
			super.onStart();

}


}
