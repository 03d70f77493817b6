/*
 * Shows the logged-in account's id, plus the email for non-GUEST users. Buttons let the user bind
 * or change the password, open the help desk or fan page URL, log out after a confirmation, or
 * close. newInstance stores the user data, context and callback in static fields and records the
 * instance it built. onCreateView shows only that recorded instance, and onDestroy clears the
 * record. Bind/change and logout report back through the DialogCallBack with OPEN_BIND_DIALOG or
 * LOGOUT_ACTION.
 */
package main.com.mmog.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import main.com.mmog.sdk.callback.DialogCallBack;
import main.com.mmog.sdk.launcher.Parameters;
import main.com.mmog.sdk.service.Controller;
import main.com.mmog.sdk.service.Rhelper;

@SuppressLint("NewApi")
public class UserInfoDialog extends DialogFragment{


    /**
     * These fields are static, so each newInstance call replaces the values seen by every
     * instance, including one already shown.
     */
    private static String user_id;
    private static String user_email;
    private static String user_type;
    private static String game_code;
    private TextView mmog_user_id,mmog_user_email;
    private Button bind_or_change_btn;
    private ImageButton close_btn;
    private TextView user_logout_button, user_info_msg;
    private static DialogCallBack mcallback;
    private static Context mcontext;
    /**
     * Holds the instance from the latest newInstance call and is set back to null in onDestroy.
     */
    private static UserInfoDialog userdialog;
    private static Rhelper rhelper;
    private Button fan_page_btn, helpdesk_btn;

    /**
     * Must be used instead of the constructor. A non-Bundle object leaves the user fields as an
     * earlier call set them.
     */
    public static UserInfoDialog newInstance(Context context, DialogCallBack callback, Object object){

        userdialog = new UserInfoDialog();

        mcontext = context;
        mcallback = callback;

        rhelper = new Rhelper(mcontext);

        if(object instanceof Bundle){
            user_type = ((Bundle) object).getString("User_type");
            user_id = ((Bundle) object).getString("User_id");
            user_email = ((Bundle) object).getString("User_email");
            game_code = ((Bundle) object).getString("Game_Code");
        }
        return userdialog;
    }

    private View view;
    /**
     * Shared by the bind and logout buttons; logout adds DIALOG_USER_TYPE to it.
     */
    private Bundle b = new Bundle();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // re-created by the system, not by newInstance: the user and the SDK that opened it are gone, so it closes
        if (userdialog != this) {
            // Dialog mode is switched off before dismiss and no view is returned, so nothing is
            // shown.
            setShowsDialog(false);
            dismiss();
            return null;
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Controller.getInstance(mcontext).setLocale(Parameters.LANGUAGE);

        view = inflater.inflate(rhelper.getLayoutID("mmog_user_info_dialog"),container);

        close_btn = (ImageButton) view.findViewById(rhelper.getViewID("mmog_header_close"));
        bind_or_change_btn = (Button) view.findViewById(rhelper.getViewID("mmog_bind_btn"));
        helpdesk_btn = (Button) view.findViewById(rhelper.getViewID("mmog_helpdesk_btn"));
        fan_page_btn = (Button) view.findViewById(rhelper.getViewID("mmog_fanpage_btn"));
        mmog_user_id = (TextView)view.findViewById(rhelper.getViewID("mmog_user_id"));
        mmog_user_email = (TextView)view.findViewById(rhelper.getViewID("mmog_user_email"));
        user_info_msg = (TextView)view.findViewById(rhelper.getViewID("mmog_bind_msg"));
        user_logout_button = (TextView)view.findViewById(rhelper.getViewID("mmog_user_logout"));

        // Example: a GUEST with id 123 shows the id label followed by "123 (GUEST)" plus the
        // binding warning. Other types show the id alone and an Email line, and the button text
        // becomes change password.
        if(user_type.equals("GUEST")){
            mmog_user_id.setText(rhelper.getStringValue("mmog_mpass_id_text") + user_id + " (" + user_type + ")");
            user_info_msg.setVisibility(View.VISIBLE);
            user_info_msg.setText(rhelper.getStringValue("mmog_binding_warning_msg"));

        }else{
            bind_or_change_btn.setText(rhelper.getStringValue("mmog_change_ps_btn"));
            mmog_user_id.setText(rhelper.getStringValue("mmog_mpass_id_text") + user_id);
            mmog_user_email.setVisibility(View.VISIBLE);
            mmog_user_email.setText("Email: " + user_email);
        }

        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        bind_or_change_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes first. The four keys are then sent, but the callback is skipped if
                // mcallback is null.
                dismiss();

                b.putString("User_id", user_id);
                b.putString("User_email", user_email);
                b.putString("User_type", user_type);
                b.putString("Game_Code", game_code);


                if(mcallback != null){
                    mcallback.onDialogCallBack(b, Parameters.DialogFlag.OPEN_BIND_DIALOG);
                }
            }
        });

        helpdesk_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the URL from the string resource with ACTION_VIEW, started through the
                // stored context rather than the fragment.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rhelper.getStringValue("mmog_help_desk_url")));
                mcontext.startActivity(browserIntent);

            }
        });

        fan_page_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rhelper.getStringValue("mmog_fan_page_url")));
                mcontext.startActivity(browserIntent);

            }
        });

        user_logout_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logout first asks for confirmation, and GUEST users get a different message.
                AlertDialog.Builder adb=new AlertDialog.Builder(getActivity());

                adb.setTitle("Warning:");

                if(user_type.equals("GUEST")) {
                    adb.setMessage(rhelper.getStringValue("mmog__guest_logout_msg_text"));
                }else {
                    adb.setMessage(rhelper.getStringValue("mmog_logout_msg_text"));
                }

                adb.setPositiveButton(rhelper.getStringValue("mmog_logout_btn_text"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        b.putString("DIALOG_USER_TYPE", user_type);

                        // Reports LOGOUT_ACTION before this dialog closes. Unlike the bind button,
                        // there is no null check on mcallback here.
                        mcallback.onDialogCallBack(b, Parameters.DialogFlag.LOGOUT_ACTION);

                        dismiss();

                    }});

                // The negative button does nothing beyond the alert closing itself.
                adb.setNegativeButton(rhelper.getStringValue("mmog_logout_cancel_text"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }});

                adb.show();

            }
        });


        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the record makes any later system re-creation fail the check in onCreateView
        // until newInstance runs again.
        userdialog = null;
    }




}
