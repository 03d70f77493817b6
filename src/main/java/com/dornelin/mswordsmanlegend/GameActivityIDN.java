/*
 * Hosts the native game engine in an Android activity and connects it to platform services: MMOG
 * SDK login, Google Play Games achievements and leaderboards, Google Play in-app billing, and
 * AppsFlyer and Facebook event logging. onCreate loads the TTMX native library, builds the GL view
 * and sets up each SDK, filling static fields that the static JNI entry points read later. Those
 * entry points post their work to mHandler, so SDK calls run on the UI thread whatever thread they
 * are called from. Results flow back to the engine through the native methods: login through
 * onCallBack, and purchases through launchPurchaseFlow, then consumption, then
 * nativeOnGoogleIABSuccess. onCreate must have run before any static entry point is called,
 * because they dereference mHandler, mmogSdk, mGoogleApiClient and mHelper without null checks.
 */
package com.dornelin.mswordsmanlegend;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.ixtaren.GameActivity;
import com.ixtaren.GameGLSurfaceView;
import com.ixtaren.GameRender;
import com.ixtaren.SoundManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.dornelin.mswordsmanlegend.util.IabHelper;
import com.dornelin.mswordsmanlegend.util.IabResult;
import com.dornelin.mswordsmanlegend.util.Inventory;
import com.dornelin.mswordsmanlegend.util.Purchase;

import main.com.mmog.sdk.callback.MMOGSDKCallBack;
import main.com.mmog.sdk.launcher.MMOGSDK;
import main.com.mmog.sdk.launcher.MMOG_LANGUAGE;

/**
 * Serves as its own MMOG SDK listener, Google API connection listener and the Runnable given to
 * the background thread started in onCreate.
 */
public class GameActivityIDN extends GameActivity implements MMOGSDKCallBack, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,Runnable{

    /**
     * Set in onCreate. Static entry points use it as the activity that launches the achievements
     * screen and the billing purchase flow.
     */
    public static GameActivityIDN mContext;
    /**
     * Created in onCreate, which runs on the main thread, so posted Runnables run on the UI
     * thread's looper.
     */
    public static Handler mHandler;
    private static MMOGSDK mmogSdk;
    //GooglePlay
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Passed to BaseGameUtils.resolveConnectionFailure and matched in onActivityResult, so the
     * client can reconnect after the user completes the resolution screen.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Stops onConnectionFailed from starting a second resolution while one is pending. It is
     * cleared when the resolution result arrives, or when no resolution could be started.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Read from the "resolving_error" key in onCreate and written back in onSaveInstanceState, so
     * it survives activity recreation.
     */
    private boolean mResolvingError = false;
    //GoogleIAB
    private static IabHelper mHelper;
    /**
     * Set only by the IabHelper setup callback. ShowPayActivity does nothing while it is false.
     */
    private static Boolean IAB_IS_OK = false;
    /**
     * Developer payload for purchases. ShowPayActivity replaces it with the game's order ID before
     * each purchase, so the payload returned after consumption identifies that order.
     */
    private static String payload = "com_dornelin_mswordsmanlegend";
    /**
     * SKUs checked by the startup inventory query. Any of them still owned is consumed and
     * reported to native code, which makes it buyable again.
     */
    private static String[]  productIDs = {"product_mmogmsl_google_1",  "product_mmogmsl_google_2", "product_mmogmsl_google_3",
            "product_mmogmsl_google_4","product_mmogmsl_google_5","product_mmogmsl_google_6","product_mmogmsl_google_7"};

    private static Boolean isRegister = false;
    /**
     * Cached from the last successful SDK login callback. RegisterLogin replays these values to
     * native code while canLogin is true, instead of asking the SDK to authenticate again.
     */
    private static String gameUserId = "";
    private static String gameToken = "";
    /**
     * Becomes true after a successful login callback and false after a "logout" action callback.
     */
    private static boolean canLogin = false;
    private static boolean IsFinishd = false;
    private static int RC_SIGN_IN = 9001;
    /**
     * InitRequestPermissions sets this to "no"; afterwards it is only logged.
     */
    private static String isFirst = "";
    //权限设置
    private static final int CODE_FOR_WRITE_PERMISSION = 1002;

    CallbackManager callbackManager;
    GameGLSurfaceView mGLView;
    ShareDialog shareDialog;

    /**
     Native Functions
     */
    public static native void nativeGameLogin(String userId,String token);
    public static native void nativeGameLogout();
    public static native void nativeGetUserId(String userId);
    public static native void nativeCanclePayment();
    public static native void nativePaymentResult(String orderId);
    public static native void nativeOnGoogleIABFail();
    /**
     * Receives the purchase token and the developer payload, which is the order ID that
     * ShowPayActivity stored.
     */
    public static native void nativeOnGoogleIABSuccess(String token, String orderId);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // channelId, isSupportEs2, app and initPackageInfo belong to the GameActivity base class.
        channelId = CHANNEL_NORMAL;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0. For
        // example, a device reporting 0x30000 (3.0) is marked as supporting ES2, while 0x10001
        // (1.1) is not.
        ActivityManager am = (ActivityManager)    app.getSystemService(ACTIVITY_SERVICE);
        ConfigurationInfo configInfo = am.getDeviceConfigurationInfo();
        isSupportEs2 = (configInfo.reqGlEsVersion >= 0x20000);
        System.out.println("==============[GameActivity][onCreate]===========1");
        // The library has to be loaded before any native method of this class or the renderer is
        // called.
        System.loadLibrary("TTMX");
        System.out.println("==============[GameActivity][onCreate]===========2");
        initPackageInfo();
        mHandler = new Handler();
        // The background thread runs this activity's run method.
        Thread runThread = new Thread(this);
        runThread.start();

        initPaths(getPath());
        System.out.println("==============[GameActivity][onCreate]===========3");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);
        mGLView = (GameGLSurfaceView) findViewById(R.id.glView);
        // findViewById only finds these views after setContentView, so this line depends on the
        // layout being inflated just above.
        GameGLSurfaceView.mainView.setTextField((EditText) findViewById(R.id.textField));
        mGLView.setVisibility(View.VISIBLE);
        mContext = this;
        System.out.println("==============[GameActivity][onCreate]==========41=");
        mHandler = new Handler();
        InitPlatformSDK();
        InitAppFlyerSDK();
        FacebookSdk.sdkInitialize(mContext);
        InitIAB();
        // Screen-off and user-present broadcasts go to the inherited screenActionReceiver.
        // onDestroy unregisters it.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenActionReceiver, screenFilter);

        System.out.println("==============[GameActivity][onCreate]==========42=");
        // The client requests the Games API and scope, and reports connection results to this
        // activity's onConnected, onConnectionSuspended and onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect is skipped if a connection is already in progress or established. onStart calls
        // connect again as the activity becomes visible.
        if (!mGoogleApiClient.isConnecting() &&!mGoogleApiClient.isConnected()) {
            System.out.println("==============[GameActivity][con]=======441===");
            mGoogleApiClient.connect();
        }

        InitRequestPermissions();
        System.out.println("==============[GameActivity][isFirst]======"+isFirst);

        // On a fresh start the bundle is null, so the flag is false.
        mResolvingError = savedInstanceState != null
                && savedInstanceState.getBoolean("resolving_error", false);

        System.out.println("==============[GameActivity][onCreate]==========5=");
    }

    /**
     * If either permission is missing, both are requested together. Index 0 of the result arrays
     * is phone state and index 1 is storage, in the order of the array below.
     */
    private void InitRequestPermissions() {
        System.out.println("==============[InitRequestPermissions]========1==");
        isFirst = "no";

        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            System.out.println("==============[GameActivity][InitRequestPermissions]==========6=");
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE},
                    CODE_FOR_WRITE_PERMISSION);
        }
        System.out.println("==============[InitAppFlyerSDK]========2==");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("==============[onRequestPermissionsResult]========1==");
        // An empty grantResults array means the request was cancelled, and it is ignored.
        if (requestCode == CODE_FOR_WRITE_PERMISSION && grantResults.length > 0) {
            //拒绝权限
            if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE) &&grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                System.out.println("==============[onRequestPermissionsResult]========2==");
            }
            else {
                // shouldShowRequestPermissionRationale is false when the user has chosen not to be
                // asked again. In that case the only choices offered are the app's system settings
                // page or closing the activity.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("该相册需要赋予访问存储的权限，不开启将无法正常工作！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getAppDetailSettingIntent(mContext);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();// 关闭activity
                                }
                            }).create();
                    dialog.show();
                    // Returning here leaves the storage result unchecked, so two dialogs never
                    // stack.
                    return;
                }
                else
                    System.out.println("==============[onRequestPermissionsResult]========3==");
            }

            // The storage result is handled in the same way, but there is no return here because
            // it is the last check.
            if (permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE) &&grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
                System.out.println("==============[onRequestPermissionsResult]========2==");
            }
            else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("该相册需要赋予访问存储的权限，不开启将无法正常工作！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getAppDetailSettingIntent(mContext);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();// 关闭activity
                                }
                            }).create();
                    dialog.show();
                }
                else
                    System.out.println("==============[onRequestPermissionsResult]========3==");
            }


        }
    }


    // 获取设置权限的Intent
    private void getAppDetailSettingIntent(Context context) {
        // Builds an intent for this app's system settings page. FLAG_ACTIVITY_NEW_TASK lets it
        // start from any context.
        System.out.println("==============[getAppDetailSettingIntent]==========");
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and above, the standard details action takes a "package:" URI built from
        // getPackageName(). Older releases open the InstalledAppDetails component directly and
        // pass the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    private void InitPlatformSDK(){
        // This activity is registered as the listener, so authenticate results from RegisterLogin
        // arrive in onCallBack. The channel and Indonesian language are set right after
        // construction.
        mmogSdk = new MMOGSDK(GameActivityIDN.this,"MOBI-SL");
        mmogSdk.setListener(this);
        mmogSdk.setChannel("MMOG");
        mmogSdk.setLanguage(MMOG_LANGUAGE.BAHASA_INDO);

    }

    private void InitAppFlyerSDK(){
        System.out.println("==============[InitAppFlyerSDK]========1==");
        // Sets USD as the currency for revenue events, starts tracking for the Application with
        // the configured key, and requests deep-link data for this activity.
        AppsFlyerLib.getInstance().setCurrencyCode("USD");
        AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
        System.out.println("==============[InitAppFlyerSDK]========2==");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("==============[onActivityResult][]=======2===");

        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);

        }
        else {
            Log.d("IAB", "test onActivityResult handled by IABUtil.");
        }

        // After a resolution screen, RESULT_OK reconnects if no connection is running. Any other
        // result shows BaseGameUtils' error dialog.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingConnectionFailure = false;
            System.out.println("==============[onActivityResult][]=======3===");
            if (resultCode == RESULT_OK) {
                if (!mGoogleApiClient.isConnecting() &&!mGoogleApiClient.isConnected()) {
                    System.out.println("==============[onActivityResult][]=======4===");
                    mGoogleApiClient.connect();
                }
            } else{

                System.out.println("==============[onActivityResult][]=======5===");
            BaseGameUtils.showActivityResultError(this, requestCode, resultCode, 1);
        }
        }
    }

    @Override
    public void onCallBack(String status, Bundle result) {
        System.out.println(" ===onCallBack.. === ");
        String token =  "";
        if(status.equals("SUCCESS")){
            // 从data中获取需要返回的数据  // 获取成功
            System.out.println("===========[onCallBack]=======1=");
            String user_id = result.getString("data");
            System.out.println("===========[onCallBack]=======2="+user_id);
            String action = result.getString("action");
            System.out.println("===========[onCallBack]=======3="+action);
            if(action.equals("logout") ){
                // 登出
                canLogin=false;
                return;
            }

            // Without a "token" entry, gameToken keeps the value from an earlier login, which may
            // be empty.
            if(result.getString("token")!=null)
                {
                System.out.println("===========[onCallBack]=======4=");
                    token = result.getString("token");
                System.out.println("===========[onCallBack]=======5="+token);
                gameToken = token;
            }

            canLogin=true;

            gameUserId = user_id;
            nativeGameLogin(gameUserId,gameToken);
        }

        System.out.println("  token = " + token);
    }




    // 重写一下几个方法
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        System.out.println("=======onContentChanged==================");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.out.println("=======LowMemory==================");
    }
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        System.out.println("=======onWindowAttributesChanged==================");
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        System.out.println("=======onWindowFocusChanged==================");
        if (isGameRunning) {
            SoundManager.OnResume();
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared before anything else, so focus events during the pause do not resume
        // sound.
        isGameRunning = false;
        System.out.println("==============[GameActivity][OnPause]===========");
        super.onPause();
        GameRender.nativeOnPause();
        SoundManager.OnPause();
        AppEventsLogger.deactivateApp(this,"YOUR_FACEBOOK_APP_ID");
        System.out.println("==============[GameActivity][OnPause Over]===========");
    }

    @Override
    protected void onResume() {
        // Mirrors onPause: it marks the game running, resumes native rendering and reactivates
        // Facebook app-event logging.
        isGameRunning = true;
        System.out.println("==============[GameActivity][OnResume]===========");
        super.onResume();
        GameRender.nativeOnResume();
        AppEventsLogger.activateApp(this,"YOUR_FACEBOOK_APP_ID");
        System.out.println("==============[GameActivity][OnResumeOVER]=========");
    }

    @Override
    protected void onStop() {
        isGameRunning = false;
        System.out.println("==============[GameActivity][onStop]===========");
        super.onStop();

        // Disconnects the games client while the activity is hidden. onStart reconnects it.
        mGoogleApiClient.disconnect();
        System.out.println("==============[GameActivity][onStopOver]===========");
    }

    @Override
    protected void onDestroy() {
        System.out.println("==============[GameActivity][onDestroy]===========");
        super.onDestroy();
        unregisterReceiver(screenActionReceiver);
        // Disposing and nulling mHelper makes any consume callback that arrives later return
        // early.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
            System.out.println("IAB test onDestroy");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        System.out.println("==============[GameActivity][onConfigurationChanged]===========");
        super.onConfigurationChanged(config);
        if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean temp;
        // A repeat count of 0 means the first event of a press, not an auto-repeat. Returning true
        // consumes the Back key, so the base class does not handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
            AlertDialog.Builder ad = new AlertDialog.Builder(app)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle("Logout")
                    .setMessage("Sure to logout")
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming disconnects Google Play Games, dismisses the dialog and
                            // kills this process.
                            mGoogleApiClient.disconnect();
                            dialog.dismiss();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            finish();
                            onDestroy();
                        }
                    });

            ad.show();
            Log.i("test", "返回键按下");
            temp = true;
        } else {
            temp = super.onKeyDown(keyCode, event);
        }

        return temp;
    }
    //jni接口



    public static  void RegisterLogin(){
        System.out.println("tw test StartLogin login 1");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("tw test StartLogin login 2");
                // The Google connection state is only logged and does not affect the login path.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                {
                    System.out.println("tw test mGoogleApiClient.isConnected() ");
                }


                if (canLogin){
                    nativeGameLogin(gameUserId,gameToken);

                }
                else
                    mmogSdk.authenticate();

                System.out.println("tw test StartLogin login 3");
            }
        });
    }


    /**
     * Posts a call that passes false to the SDK's MMogIconToogleView on the UI thread.
     * ShowIconToogleView passes true.
     */
    public static  void HideIconToogleView(){
        System.out.println("tw test HideIconToogleView 1");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("tw test HideIconToogleView 2");
                mmogSdk.MMogIconToogleView(false);
                System.out.println("tw test HideIconToogleView 3");
            }
        });
    }

    public static  void ShowIconToogleView(){
        System.out.println("tw test ShowIconToogleView 1");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("tw test ShowIconToogleView 2");
                mmogSdk.MMogIconToogleView(true);
                System.out.println("tw test ShowIconToogleView 3");
            }
        });
    }



    /**
     * Opens the Play Games achievements screen, connecting first if needed. connect returns before
     * the connection is made, so on a call that had to start it the following isConnected check is
     * normally false and no screen opens. A call after onConnected opens it.
     */
    public static  void ShowAchievements(){
        System.out.println("tw test ShowAchievements 1");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("tw test ShowAchievements 2");
                if (!mGoogleApiClient.isConnected()) {
                    // Signin in as needed.
                    mGoogleApiClient.connect();
                }
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                {
                    System.out.println("tw test ReachNewTargetAchievements 4");
                    mContext.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 1);
                }

                System.out.println("tw test ShowAchievements 3");

            }
        });
    }

    /**
     * Unlocks achieveId on the UI thread. As with ShowAchievements, an unlock only happens when
     * the client is already connected by the time the check runs.
     */
    public static  void ReachNewTargetAchievements(final String achieveId){
        System.out.println("tw test ReachNewTargetAchievements 1");

        System.out.println("tw test ReachNewTargetAchievements 2"+achieveId);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("tw test ReachNewTargetAchievements 3");
                if (!mGoogleApiClient.isConnected()) {
                    // Signin in as needed.
                    mGoogleApiClient.connect();
                }
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                {
                    System.out.println("tw test ReachNewTargetAchievements 4");
                   Games.Achievements.unlock(mGoogleApiClient, achieveId);
                }

                System.out.println("tw test ReachNewTargetAchievements 5");

            }
        });
    }

    public static  void UpdateLeaderboards(String value,final String LeaderId){
        System.out.println("tw test UpdateLeaderboards 1");

        // The value is parsed on the calling thread before posting, so a non-numeric string throws
        // NumberFormatException to the caller. For example, "1500" becomes the score 1500.
        final int newValue = Integer.parseInt(value);

        System.out.println("tw test UpdateLeaderboards 2"+value);
        System.out.println("tw test UpdateLeaderboards 3"+LeaderId);


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("tw test UpdateLeaderboards 4");
                // When the client is not connected, this call only starts a connection, and its
                // score is not submitted afterwards.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                {
                    System.out.println("tw test UpdateLeaderboards 5");
                    Games.Leaderboards.submitScore(mGoogleApiClient, LeaderId, newValue);
                } else {
                    mGoogleApiClient.connect();
                }

                System.out.println("tw test UpdateLeaderboards 6");

            }
        });
    }

    public  static   void  GameLogout(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public static  void ShowToolsBar(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public  static void HideToolsBar(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    /**
     * Starts a Google Play purchase of product_id on the UI thread, with orderId as the payload.
     * When setup has not succeeded, nothing happens and no failure is reported to native code.
     */
    public static void ShowPayActivity(final String orderId,final String amount,final String serverId,final String product_name,final  String product_id) {
        System.out.println("tw test ShowPayActivity 1");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("test ShowPayActivity 2 product_id: "+product_id);

                if(IAB_IS_OK) {
                    System.out.println("test ShowPayActivity 3 product_id: "+product_id);

                    payload = orderId;
                    // Request code 10001 sends the activity result through onActivityResult to
                    // mHelper.handleActivityResult, which then calls mPurchaseFinishedListener.
                    mHelper.launchPurchaseFlow(mContext, product_id, 10001,
                            mPurchaseFinishedListener, payload);
                    System.out.println("test ShowPayActivity 4 product_id: ");
                }
            }
        });
    }


    /**
     * Creates the billing helper with the app's Base64 public key and starts asynchronous setup.
     * On success it sets IAB_IS_OK and queries the inventory, so leftover owned products are
     * consumed at startup.
     */
    private void InitIAB() {
        System.out.println("idn test InitPlatformSDK 3");

        String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        System.out.println("test InitPlatformSDK 4");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("IAB", "IAB test Problem setting up In-app Billing: " + result);
                    IAB_IS_OK = false;
                } else {
                    Log.d("IAB", "IAB test Sucess setting up In-app Billing: " + result);
                    // The null check covers the case where onDestroy disposed the helper before
                    // setup finished.
                    if (mHelper != null) {
                        IAB_IS_OK = true;
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });

        System.out.println("idn test InitPlatformSDK 5");
    }

    /**
     * A failed purchase is reported through nativeOnGoogleIABFail. A successful one is consumed
     * first, and native code learns of it only from mConsumeFinishedListener.
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            System.out.println("test ShowPayActivity 4 product_id22: ");
            if (result.isFailure()) {
                // Handle error
                Log.d("IAB", "IAB test Error purchasing: " + purchase + ", result: " + result);
                nativeOnGoogleIABFail();
            return;
            }

            Log.d("IAB", "IAB test onIabPurchaseFinished");


            mHelper.consumeAsync(purchase, mConsumeFinishedListener);

        }
    };

    /**
     * Each SKU in productIDs that the inventory still owns is consumed, and each successful
     * consumption calls nativeOnGoogleIABSuccess with that purchase's own payload. A purchase that
     * was bought but never consumed is therefore delivered on the next start.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("IAB", "Query inventory finished.");
            if (result.isFailure()) {
                Log.d("IAB", "Failed to query inventory: " + result);
            }else{
                Log.d("IAB", "Query inventory was successful.");

                int i;
                for ( i = 0; i< productIDs.length; i++) {
                    Log.d("IAB", "We have : " + productIDs[i]);
                    Purchase purchase = inventory.getPurchase(productIDs[i]);
                    Log.d("IAB", "We have : " + purchase);
                    if (purchase != null) {
                        Log.d("IAB", "We have : " + productIDs[i] + " . Consuming it.");
                        mHelper.consumeAsync(inventory.getPurchase(productIDs[i]), mConsumeFinishedListener);
                        System.out.println("test purchase != null2222");
                    }
                }
            }
        }
    };

    /**
     * Shared by new purchases and startup inventory clean-up. If consumption fails, nothing is
     * reported to native code.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            System.out.println("test OnConsumeFinishedListener...: ");
            Log.d("IAB", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }else{
                System.out.println("test OnConsumeFinishedListener...eee: ");
                if (result.isSuccess()) {
                    // successfully consumed, so the native side delivers the item
                    Log.d("IAB", "Consumption successful. Provisioning.");
                    System.out.println("Consumption successful. Provisioning.2 "+purchase.getToken());
                    System.out.println("Consumption successful. Provisioning.3 "+purchase.getDeveloperPayload());
                    // Sends the purchase token and the developer payload (the game's order ID) to
                    // native code, which grants the item.
                    nativeOnGoogleIABSuccess(purchase.getToken(),purchase.getDeveloperPayload());
                    System.out.println("test OnConsumeFinishedListener...tttttt: "+purchase.getDeveloperPayload());
                }
            }
        }
    };


    /**
     * Called when the client is temporarily in a disconnected state. This can happen if there is a
     * problem with the remote service (e.g. a crash or resource problem causes it to be killed by
     * the system). When called, all requests have been canceled and no outstanding listeners will
     * be executed. GoogleApiClient will automatically attempt to restore the connection. Applications
     * should disable UI components that require the service, and wait for a call to
     * onConnected(Bundle) to re-enable them.
     *
     * @param cause The reason for the disconnection. Defined by constants CAUSE_*.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Only logs the suspension.
        System.out.println("test onConnectionSuspended...1: ");
    }

    /**
     * Called when {@code mGoogleApiClient} is trying to connect but failed.
     * Handle {@code result.getResolution()} if there is a resolution available.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        System.out.println("test onConnectionFailed...1: ");
        // While a resolution is pending, later failures are ignored until onActivityResult clears
        // the flag.
        if (mResolvingConnectionFailure) {
            System.out.println("test onConnectionFailed...2: ");
            // already resolving
            return;
        }

            mResolvingConnectionFailure = true;
            // BaseGameUtils starts a resolution activity for REQUEST_RESOLVE_ERROR when it can.
            // Otherwise it shows the given message and returns false, and clearing the flag lets a
            // later failure try again.
            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, result,
                    REQUEST_RESOLVE_ERROR, "please try again later")) {
                mResolvingConnectionFailure = false;
            }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        System.out.println("test onSaveInstanceState...1: ");
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putBoolean("resolving_error", mResolvingError);
    }


    @Override
    public void onConnected(Bundle hints) {
    }

    /* Creates a dialog for an error message */
    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        // The error code goes into the fragment's arguments under "dialog_error", and the fragment
        // is shown with the tag "errordialog".
        args.putInt("dialog_error", errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), "errordialog");
    }

    }
