/*
 * Serves two forms from one layout, chosen by the User_type in the constructor's Bundle. A GUEST
 * binds an email and password to its id through Controller.bindAccount. Any other type changes its
 * password through Controller.mpass_change_password, with the first field reused as the old
 * password. Submit runs checkValidation, stores the chosen action in dflag and sends the request.
 * The reply's integer result code either closes the dialog and passes the reply to the
 * DialogCallBack, or puts a message on one field. Cancel returns to the user info view with id,
 * type and email, while close only dismisses.
 */
package main.com.mmog.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import main.com.mmog.sdk.callback.BackEndCallback;
import main.com.mmog.sdk.callback.DialogCallBack;
import main.com.mmog.sdk.launcher.Parameters;
import main.com.mmog.sdk.launcher.Parameters.DialogFlag;
import main.com.mmog.sdk.service.Controller;
import main.com.mmog.sdk.service.Rhelper;
import main.com.mmog.sdk.service.TextFieldValidation;

@SuppressLint("NewApi")
public class UserBindDialog extends DialogFragment{


    /**
     * Set on each submit before the request and read again when the reply arrives, so the callback
     * reports the action that was sent.
     */
    private Parameters.DialogFlag dflag;
    private DialogCallBack callback;
    private EditText user_email_et, user_retype_email_et, password_et, retype_password_et;
    private TextView  mmog_bind_dialog_msg;
    private Button submit_or_bind_btn, cancel_btn;
    private ImageButton close_btn;
    private Context context;
    private Bundle return_bundle = new Bundle();
    /**
     * All four are read from the constructor's Bundle. user_type must be non-null, since
     * onCreateView, submit and checkValidation all call equals on it. Game_code is used only by
     * bindAccount.
     */
    private String user_id,user_email,user_type,Game_code;
    private Rhelper rhelper;
    private View view;
    /**
     * Box around the extra email field, shown only in GUEST mode.
     */
    private View greenBox;

    public UserBindDialog() {
    }

    /**
     * Any argument other than a Bundle leaves all four user fields null.
     */
    public UserBindDialog(Context context, DialogCallBack callback, Object object) {

        this.context = context;
        this.callback = callback;
        rhelper = new Rhelper(this.context);

        if(object instanceof Bundle){

            user_id = ((Bundle) object).getString("User_id");
            user_email = ((Bundle) object).getString("User_email");
            user_type = ((Bundle) object).getString("User_type");
            Game_code = ((Bundle) object).getString("Game_Code");

        }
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

        view = inflater.inflate(rhelper.getLayoutID("mmog_bind_dialog"),container);

        mmog_bind_dialog_msg = (TextView)view.findViewById(rhelper.getViewID("mmog_bind_dialog_msg"));
        user_email_et = (EditText)view.findViewById(rhelper.getViewID("mmog_username_et_r"));
        user_retype_email_et = (EditText)view.findViewById(rhelper.getViewID("mmog_username_et_retype_r"));
        password_et = (EditText)view.findViewById(rhelper.getViewID("mmog_password_et_r"));
        retype_password_et = (EditText)view.findViewById(rhelper.getViewID("mmog_reconfirm_password_et_r"));
        close_btn = (ImageButton) view.findViewById(rhelper.getViewID("mmog_header_close"));
        cancel_btn = (Button) view.findViewById(rhelper.getViewID("mmog_bind_cancel_btn"));
        submit_or_bind_btn = (Button)view.findViewById(rhelper.getViewID("mmog_bind_or_submit_btn"));
        greenBox = view.findViewById(rhelper.getViewID("mmog_edit_text_view_box"));

        // GUEST keeps the layout as a bind form and reveals the retype-email field. Other types
        // turn the same three fields into old, new and confirm-new password fields.
        if(user_type.equals("GUEST")){

            mmog_bind_dialog_msg.setText(rhelper.getStringValue("mmog_bind_dialog_msg"));
            user_retype_email_et.setVisibility(View.VISIBLE);
            greenBox.setVisibility(View.VISIBLE);

        }else {

            submit_or_bind_btn.setText(rhelper.getStringValue("mmog_confirm_btn"));

            // From here user_email_et holds the old password, so its masking, hint and icon all
            // change while the field name stays the same.
            user_email_et.setTransformationMethod(PasswordTransformationMethod.getInstance());//set hidden password for old password
            user_email_et.setHint(rhelper.getStringValue("mmog_old_password_et_hint"));
            password_et.setHint(rhelper.getStringValue("mmog_new_password_et_hint"));
            retype_password_et.setHint(rhelper.getStringValue("mmog_login_con_new_password_et_hint"));

            user_email_et.setCompoundDrawablesWithIntrinsicBounds(rhelper.getDrawableID("mmog_icon_password"), 0, 0, 0);

            mmog_bind_dialog_msg.setText(rhelper.getStringValue("mmog_change_ps_warning_msg"));
        }


        // Nothing is sent unless checkValidation passes, and an empty reply from either request
        // leaves the form as it is.
        submit_or_bind_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkValidation()){

                    // The mode is recomputed from user_type on each click. It always matches the
                    // mode chosen in onCreateView, because user_type is set only in the
                    // constructor.
                    dflag = (user_type.equals("GUEST")) ? Parameters.DialogFlag.USER_BIND_ACTION : Parameters.DialogFlag.USER_CHANGE_PS_ACTION;

                    // GUEST requests identify the user by user_id, and other types by user_email.
                    String user_email_or_id = (user_type.equals("GUEST")) ? user_id : user_email;

                    if(dflag == Parameters.DialogFlag.USER_CHANGE_PS_ACTION){

                        // Sends the old password from the first field and the new one from the
                        // confirm field. The new-password field itself is only checked locally to
                        // equal the confirmation.
                        Controller.getInstance(getActivity()).mpass_change_password(user_email_or_id,user_email_et.getText().toString(),retype_password_et.getText().toString(), new BackEndCallback() {

                            @Override
                            public void onCallBack(String result, DialogFlag repeatFlag) {
                                if(!result.equals("")) {

                                    // Example: 2628 or 2629 marks the new-password field with the
                                    // server message, 2624 marks the old-password field with a
                                    // fixed text, and 1000 closes the dialog and reports
                                    // USER_CHANGE_PS_ACTION.
                                    int status_code = Integer.parseInt(Controller.getInstance(context).getJsonData(result, "result"));

                                    if (status_code == 2624) {
                                        user_email_et.requestFocus();
                                        user_email_et.setError("Invalid password");
                                    } else if (status_code == 2628 || status_code == 2629) {
                                        password_et.requestFocus();
                                        password_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    } else if (status_code == 1000) {
                                        dismiss();
                                        return_bundle.putString("result", result);
                                        callback.onDialogCallBack(return_bundle, dflag);
                                    } else {
                                        // Any other code sets the server message on the
                                        // old-password field without moving focus to it.
                                        user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    }

                                }
                            }
                        });

                    }else{

                        // Argument order is typed email, guest id, password taken from the confirm
                        // field, then game code.
                        Controller.getInstance(context).bindAccount(user_email_et.getText().toString(),user_email_or_id,retype_password_et.getText().toString(),Game_code, new BackEndCallback() {

                            @Override
                            public void onCallBack(String result, DialogFlag repeatFlag) {

                                if (!result.equals("")){

                                    // The result field must hold an integer. 2114 and 2426 mark
                                    // the password field, 1000 closes and reports
                                    // USER_BIND_ACTION, and every other code, listed or not, marks
                                    // the email field with the server message.
                                    int status_code = Integer.parseInt(Controller.getInstance(context).getJsonData(result, "result"));

                                    if (status_code == 2401) {
                                        user_email_et.requestFocus();
                                        user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    } else if (status_code == 2115) {
                                        user_email_et.requestFocus();
                                        user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    } else if (status_code == 2420) {
                                        user_email_et.requestFocus();
                                        user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    } else if (status_code == 2114) {
                                        password_et.requestFocus();
                                        password_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    } else if (status_code == 2419) {
                                        user_email_et.requestFocus();
                                        user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    } else if (status_code == 2425) {
                                        user_email_et.requestFocus();
                                        user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    } else if (status_code == 2426) {
                                        password_et.requestFocus();
                                        password_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    } else if (status_code == 1000) {
                                        // Closes before handing the full reply string to the
                                        // callback under result.
                                        dismiss();
                                        return_bundle.putString("result", result);
                                        callback.onDialogCallBack(return_bundle, dflag);

                                    } else {
                                        user_email_et.requestFocus();
                                        user_email_et.setError(Controller.getInstance(context).getJsonData(result, "message"));
                                    }
                                }

                            }
                        });
                    }
                }

            }});

        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh Bundle carries id, type and email back to the caller. Game_Code is not
                // included.
                Bundle b = new Bundle();

                b.putString("User_id", user_id);
                b.putString("User_type",user_type);
                b.putString("User_email", user_email);

                // Closes first, then asks the callback to open the user info view.
                dismiss();
                callback.onDialogCallBack(b, Parameters.DialogFlag.OPEN_USER_INFO_FLAG);
            }
        });

        // Closing sends nothing to the callback, unlike cancel.
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        return view;

    }

    /**
     * Runs the empty-field checks of the current mode, then the password match check, and returns
     * true only when all of them pass.
     */
    private boolean checkValidation() {
        boolean ret = true;

        // The GUEST checks run in field order, and every empty field gets its own message.
        if (user_type.equals("GUEST")) {
            //this will check not empty of user email
            if (!TextFieldValidation.hasText(user_email_et, rhelper.getStringValue("empty_email_field_error_msg"))) {
                ret = false;
            }
            //this will check not empty of retype email
            if (!TextFieldValidation.hasText(user_retype_email_et, rhelper.getStringValue("empty_reemail_field_error_msg"))) {
                ret = false;
            }

            //this will check both email  are the same
            if (!TextFieldValidation.reconfirm_email(user_email_et, user_retype_email_et, rhelper.getStringValue("reconfirm_email_error_msg"))) {
                user_email_et.requestFocus();
                // A mismatch of the two emails returns at once, so for this click the password
                // empty-field checks and the match check are skipped.
                return false;
            }

            //this will check not empty of password
            if (!TextFieldValidation.hasText(password_et, rhelper.getStringValue("empty_password_field_error_msg"))) {
                ret = false;
            }

            //this will check not empty of repassword
            if (!TextFieldValidation.hasText(retype_password_et, rhelper.getStringValue("empty_repassword_field_error_msg"))) {
                ret = false;
            }
        }else {

            // Change mode checks the confirm, new and old password fields in that order, each with
            // its own message.
            if (!TextFieldValidation.hasText(retype_password_et, rhelper.getStringValue("empty_new_repassword_field_error_msg"))) {
                ret = false;
            }

            if (!TextFieldValidation.hasText(password_et, rhelper.getStringValue("empty_new_password_field_error_msg"))) {
                ret = false;
            }

            if (!TextFieldValidation.hasText(user_email_et, rhelper.getStringValue("empty_old_password_field_error_msg"))) {
                ret = false;
            }

        }

        //this will check both password are the same
        if (!TextFieldValidation.reconfirm_password(password_et, retype_password_et, rhelper.getStringValue("reconfirm_password_error_msg"))) {
            // This check applies in both modes. In change mode it compares the new password with
            // its confirmation.
            password_et.requestFocus();
            ret = false;
        }


        return ret;
    }

}
