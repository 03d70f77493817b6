/*
 * Acts as a static bridge between a native game engine and Android platform services. The
 * constructor stores the instance in the static app field, and the static methods that use that
 * field depend on an instance having been constructed. Resource storage is either external storage
 * or the internal data directory, and the chosen directory is kept in a private SharedPreferences
 * entry so later runs reuse it. initPaths passes the final path and device details to GameRender.
 * Wait spinners and dialogs are posted to the UI thread, and dialog buttons report back through
 * native callbacks and registered MessageBoxListener objects. An archive in the external obb
 * directory can also be unpacked, with per-entry progress reported to native code.
 */
package com.ixtaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.seldetec.analytices.AnalyticesClickAgent;
import com.seldetec.analytices.AnalyticesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class GameActivity extends Activity {
	protected static FrameLayout fram ;
    protected static RelativeLayout relative ;
    public static GameActivity app;
    /**
     * Relative path appended to the external storage root; initPackageInfo replaces it with a name
     * that includes the package and version.
     */
    public static String SD_RESOURCE = "/cutefighters2014_resourcenew";
    /**
     * Relative path appended to Environment.getDataDirectory(); initPackageInfo also rewrites it
     * per package and version.
     */
    public static String SYS_RESOURCE = "/data/com.ixtaren.cutefighters2014/files/cutefighters2014_resourcenew";
    public static boolean isSupportEs2 = false;
    /**
     * Set by memoryCheck to the full directory it picked, created on disk if it was missing.
     */
    public static String UPDATE_SAVENAME = "";
    protected static ProgressBar bar1;
    public static final String PERENCES_NAME = "cutefighters_data";
    /**
     * Preference key holding the resource directory chosen earlier; reading it returns
     * RESOURCE_LOND_PATH_NONE until memoryCheck stores a path.
     */
    public static final String RESOURCE_LOND_PATH_KEY = "loadPathkey";
    public static final String AUDIO_RESOURCE_PATH = "/audio";
    public static final String RESOURCE_LOND_PATH_NONE = "none";
    public static String HOMEPAGE = "http://www.mydrivers.com";
    /**
     * Shared between UnZipFolder and DoUnZipFolder, so UnZipFolder must run first and two
     * extractions must not overlap.
     */
    private static int obbZipFileCount;
    private static String obbUnZipSrc;
    private static String obbUnZipDest;
    public static boolean isSupportMultipleContext = true;
    public static ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();
    public static boolean isGameRunning = false;
    /**
     * Deletes the resource folders left by each version in oldVersion, on external storage when it
     * is mounted and otherwise under the data directory. For example, with package p, external
     * root /sdcard and version "2.3.0", the folder removed is /sdcard/p/sqsd_resource2.3.0. If the
     * package lookup fails, both prefixes stay empty and only the storage root plus the version
     * string is used.
     */
    public void run(){
        PackageInfo info;
        String sd_resource1 = "";
        String sys_resource1 = "";
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            String packageNames = info.packageName;
            sys_resource1 = "/data/" + packageNames + "/files/sqsd_resource";
            sd_resource1 = "/" + packageNames + "/sqsd_resource" ;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("test","delete  path 11");
        for (int i1 = 0 ; i1 < oldVersion.length ; i1++ ){
            // The mount state is read again for each version, so each version is cleaned in only
            // one of the two locations.
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdCardExist){
                File sdDir = Environment.getExternalStorageDirectory();
                //备注:清除老版本的文件
                String path = sdDir.getPath() + sd_resource1 + oldVersion[i1] ;
                deleteDirectory(path);
            }else{
                File sdDir = Environment.getDataDirectory();

                String path = sdDir.getPath()+ sys_resource1 + oldVersion[i1]  ;
                deleteDirectory(path);
            }
        }
    }
    //需要清除资源的老版本号
    String[] oldVersion = {"2.3.0","2.4.2","2.4.3"};
    /**
     * app is assigned here, before onCreate, so static helpers reached during creation already see
     * this instance. Http.init runs once for each construction.
     */
    public GameActivity() {
        //初始化
        app = this;
        Http.init();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.e("wade", "wade1");
		super.onCreate(savedInstanceState);
		
		Log.e("wade", "wade2");

        // Kept in a static field so that the static CopyToSystemClipBoard can reach it; it holds
        // nothing until onCreate has run.
        mClipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        InitSinaAnalytics();
    }

    //Sina Analytics service
    private static AnalyticesClickAgent mAnalyticesClickAgent;
    /**
     * Creates the shared agent with placeholder ids (-1 and "-1") and records the app launch.
     * Calls made before any login are attributed to these placeholders.
     */
    private void InitSinaAnalytics(){
        Log.e("SinaAnalytic", "SinaAnalytics test InitSinaAnalytics");
        AnalyticesUtils.setDebugMode(false);

        mAnalyticesClickAgent = new AnalyticesClickAgent(-1,"-1");
        mAnalyticesClickAgent.openApp(app);
        Log.e("SinaAnalytic", "SinaAnalytics test openApp");
    }
    /**
     * Replaces the shared agent with one bound to userId, so later createRole and pay events go to
     * that user.
     */
    public static void SinaLoginAnalytic(int userId){
        Log.e("SinaAnalytic", "SinaAnalytics test SinaLoginAnalytic userId: " + userId);
        mAnalyticesClickAgent = new AnalyticesClickAgent(userId,"-1");

        mAnalyticesClickAgent.login(app);
    }
    public static void SinaCreateRoleAnalytic(){
        Log.e("SinaAnalytic", "SinaAnalytics test SinaCreateRoleAnalytic");
        // Uses whichever agent was created last: the placeholder one from onCreate, or the one
        // from the most recent login.
        mAnalyticesClickAgent.createRole(app);
    }


    public static void SinaPayAnalytic(String order_no, String _cash){
        int pay_channel = 1001;
        // The amount must be an integer string that is then widened to float: "12" gives 12.0,
        // while "12.5" throws NumberFormatException. The channel code is always 1001.
        float cash = Integer.parseInt(_cash);
        mAnalyticesClickAgent.pay(app, cash, pay_channel ,order_no);
        Log.e("SinaAnalytic", "SinaAnalytics test pay order_no: " + order_no);
        Log.e("SinaAnalytic", "SinaAnalytics test pay cash: " + cash);
    }

    public static void initPaths(String path){
        // The device ID is read before the try block, so a failure there does not stop the rest.
        String deviceID = getDeviceID();

        try{
            PackageManager pm = app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);

            // The app label, version name, OS version and model are collected here and forwarded
            // with the APK path, the files directory, the given resource path, the ES2 flag and
            // channelId. If any step throws, the stack trace is printed and GameRender is not
            // called.
            String appName = app.getApplicationInfo().loadLabel(pm).toString();
            String version = info.versionName;


            String osVersion = getAndroidOSVersion();
            String model = android.os.Build.MODEL;
            // Models longer than 32 characters keep their first 31; spaces are then removed. A
            // 40-character name with two spaces ends up 29 or 31 characters long, depending on
            // where the spaces fall, while a name of exactly 32 characters is not cut.
            if (model.length() > 32) model=model.substring(0,31);
            model=model.replace(" ", "");

            System.out.println("ok in GameActiviy InitPath   1[" + app.getPackageResourcePath() +"] 2["+  app.getFilesDir().getAbsolutePath() + "] 3[" + path + "]" );
            GameRender.InitPaths(app.getPackageResourcePath(), app.getFilesDir().getAbsolutePath(),path, appName, version, deviceID, isSupportEs2, osVersion, model, channelId);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * openFd works only for assets stored uncompressed in the APK; for other assets it throws, the
     * exception is swallowed and 0 is returned.
     */
    public static long GetResourceInfo(String info){
        long l = 0;
        try {
            AssetFileDescriptor assetFileDescritor = app.getApplicationContext().getAssets().openFd(info);
            // For example, offset 4096 (0x1000) and length 300 (0x12C) pack into
            // 0x000010000000012C, which is 17592186044716.
            long offset = assetFileDescritor.getStartOffset();
            long length = assetFileDescritor.getLength();
            assetFileDescritor.close();
            //高32位为偏移，低32位为长度
            l = offset << 32 | length;
        } catch (IOException e) {
        }
        return l;
    }  
    public static ClipboardManager mClipBoard;
    /**
     * Uses the text-only ClipboardManager obtained in onCreate.
     */
    public static void CopyToSystemClipBoard( String text ) throws Exception{
    	mClipBoard.setText(text);
    }

    /**
     * Returns the external path only when external storage is mounted and the stored preference is
     * still "none" or already equals that path. Otherwise it returns the internal data path. For
     * example, if the preference holds the internal path, the internal path is returned even with
     * external storage mounted.
     */
    public static String getPath(){
        File sdDir = null;
        String path = "";
        Log.e("test", "getPath==" + app.getFilesDir().getAbsolutePath());
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist){
                sdDir = Environment.getExternalStorageDirectory();
                path = sdDir.toString() + SD_RESOURCE;
                Log.i("test","perence path===>"+ getPerences(RESOURCE_LOND_PATH_KEY));
                if (getPerences(RESOURCE_LOND_PATH_KEY).equals(RESOURCE_LOND_PATH_NONE) || getPerences(RESOURCE_LOND_PATH_KEY).equals(path)){
                    Log.i("test","sdpath==" +path );
                    return path;
                }
            }
            sdDir = Environment.getDataDirectory();
            path = sdDir.getPath()+ SYS_RESOURCE  ;
            Log.i("test","systempath==" +app.getFilesDir().getAbsolutePath());
        } catch (Exception e) {
            Log.e("test", "getPath== error" + path);
            e.printStackTrace();
            // Fallback when the block above throws: it rebuilds the external-style path from
            // whichever directory was last assigned.
            path =  sdDir.toString() + SD_RESOURCE;
        }
        return path;
    }

    /**
     * size is in megabytes; size 100 gives MINLIMIT 104857600 bytes. Returns 1 once a location
     * with more free space than that is chosen and stored. Returns 0 when external storage is
     * short but is the stored location and size > 90. Returns -1 when neither location has room.
     */
    public static  int memoryCheck(int  size){
        int flag =-1;
        long MINLIMIT = size*1024*1024 ;
        String state = Environment.getExternalStorageState();
        boolean ishaveSD = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File  sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            long availSize = blockSize * availCount ;
            Log.i("test","sdcard  availSize==" + availSize / 1024 / 1024 +"   size==" + size );
            ishaveSD = true;
            // Free space must be strictly greater than the limit; external storage is preferred
            // when it has room.
            if (availSize  > MINLIMIT ){
                UPDATE_SAVENAME = sdcardDir.getPath()+ SD_RESOURCE ;

                File file = new File(UPDATE_SAVENAME);
                if (!file.exists()) {
                    file.mkdirs();
                }
                boolean isLastSD = false;
                // Uses the external directory if no location was stored yet or the external
                // directory was stored already, and returns 1 at once.
                if (getPerences(RESOURCE_LOND_PATH_KEY).equals(RESOURCE_LOND_PATH_NONE)){
                    setPerences(RESOURCE_LOND_PATH_KEY, UPDATE_SAVENAME);
                    isLastSD= true;
                }else if(getPerences(RESOURCE_LOND_PATH_KEY).equals(UPDATE_SAVENAME)){
                    isLastSD= true;
                }
                if (isLastSD){
                    setPerences(RESOURCE_LOND_PATH_KEY,UPDATE_SAVENAME);
                    return 1;
                }
                // When the stored location is the internal one, external storage is not selected
                // even though it has room. For requests over 50 MB the external path is sent to
                // native code first, and then execution falls through to the internal check below.
                if (size > 50){
                    //备注：需要重新声明SD中的资源路径信息
                    initPaths(UPDATE_SAVENAME);
                }
            }else{
                // If external storage is already the stored location and a request over 90 MB no
                // longer fits there, the method gives up with 0 instead of trying internal
                // storage.
                if (getPerences(RESOURCE_LOND_PATH_KEY).equals(sdcardDir.getPath()+ SD_RESOURCE) && size > 90){
                    return 0;
                }
            }
        }

        // Internal storage is reached when external storage is missing, too small, or not the
        // stored location.
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        long availSize = blockSize * availCount ;
        if (availSize  > MINLIMIT ){
            UPDATE_SAVENAME =root.getPath() ;
            UPDATE_SAVENAME  += SYS_RESOURCE ;
            File file = new File(UPDATE_SAVENAME);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Native code is re-registered with the internal path only if external storage was
            // mounted, because only then could an external path have been set before.
            if (ishaveSD)
            {
                Log.i("test","path==" + UPDATE_SAVENAME  );
                initPaths(UPDATE_SAVENAME);
            }
            // Overwrites any stored location, so later getPath calls return the internal
            // directory.
            setPerences(RESOURCE_LOND_PATH_KEY,UPDATE_SAVENAME);
            return 1;
        }
        return flag;
    }


    /**
     * "homepage" is answered from the HOMEPAGE constant. Any other key is read as string meta-data
     * from the manifest. A missing key, missing meta-data or any thrown error yields "".
     */
    public static String getApplicationInfoBykey(String key){
        String msg = "";
        if (key.equals("homepage")){
            msg = HOMEPAGE;
        }else{
            try {
                PackageManager pm = app.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(app.getPackageName(),PackageManager.GET_META_DATA);
                if (appInfo!= null ){
                    msg = appInfo.metaData.getString(key);
                    // A "channel" value longer than 50 characters loses its first character;
                    // shorter values are returned as they are.
                    if (key.equals("channel") && msg.length() > 50){
                        msg = msg.substring(1,msg.length());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("test", "msg===" + msg);
            if (msg == null){
                msg="";
            }
        }
        return msg;
    }


    /**
     * Bundle.getInt returns 0 for a missing key, and errors also leave 0, so 0 cannot be told
     * apart from a stored zero.
     */
    public static int getApplicationInfoBykeyRI(String key){
        int msg = 0;
        try {
            PackageManager pm = app.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(app.getPackageName(),PackageManager.GET_META_DATA);
            if (appInfo!= null ){
                msg = appInfo.metaData.getInt(key);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("test", "msg===" + msg);
        return msg;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 存储SharedPreferences
     */
    public static void setPerences(String key,String value) {
        // commit writes synchronously and blocks the caller until the value is saved.
        SharedPreferences perences = app.getSharedPreferences(PERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = perences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * 读取SharedPreferences
     */
    public static String getPerences(String key) {
        SharedPreferences perences = app.getSharedPreferences(PERENCES_NAME, MODE_PRIVATE);
        // Every missing key reads as "none", which callers compare against RESOURCE_LOND_PATH_NONE
        // to mean "never chosen".
        return perences.getString(key, RESOURCE_LOND_PATH_NONE);
    }
    public static void OpenURL(String url) {
        Log.i("test", "open url = " + url);
        // Any failure, such as no app able to handle the URL, is printed and ignored.
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            app.startActivity(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes everything inside path but leaves path itself; deleteDirectory removes the now empty
     * top folder. A plain file at path is simply deleted.
     */
    private static void deleteAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            String[] tempList = file.list();
            File temp = null;
            for (int i = 0; i < tempList.length; i++) {
                // Avoids a doubled separator when the caller's path already ends with one.
                if (path.endsWith(File.separator)) {
                    temp = new File(path  + tempList[i]);
                } else {
                    temp = new File(path + File.separator  + tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                if (temp.isDirectory()) {
                    // File.delete only removes empty directories, so each subfolder is emptied
                    // first. deleteDirectory then empties it again, which finds nothing left, and
                    // removes the folder.
                    deleteAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                    deleteDirectory(path + "/" + tempList[i]);// 再删除空文件夹
                }
            }
        }
    }
    /**
     * Exceptions from the recursive delete are printed and swallowed, so a partial delete fails
     * silently.
     */
    public static void deleteDirectory(String folderPath) {
        try {
            //备注：先删除文件夹下的文件。
            deleteAllFile(folderPath);
            File lastFile = new File(folderPath);
            if (lastFile.exists())
                lastFile.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static  String getAudioPath(){
        // Follows getPath's storage choice, so audio lives in the same directory as the other
        // resources.
        String path = getPath() + AUDIO_RESOURCE_PATH;
        return path;
    }
    /**
     * 向指定手机发送短息
     * */
    public static void sendSMS(String phonenumber, String msg){
        try{
            Log.i("test","num==" + phonenumber +"   msg==" + msg );
            // This PendingIntent is the sent-status callback and reopens this activity; no
            // delivery report is requested.
            PendingIntent pi = PendingIntent.getActivity(app, 0,
                    new Intent(app, GameActivity.class), 0);
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(phonenumber, null, msg, pi, null);
            Log.i("test","msgok");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Makes both resource paths specific to the package and version. For example, version 2.5.0 of
     * package p uses "/p/cutefighters2014_resource2.5.0" under the external root. Both paths stay
     * unchanged if the lookup fails.
     */
    public static void initPackageInfo(){
        PackageInfo info = null;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            String versionName = info.versionName;
            String packageNames = info.packageName;
            SYS_RESOURCE = "/data/" + packageNames + "/files/cutefighters2014_resource" + versionName;
            SD_RESOURCE = "/" + packageNames + "/cutefighters2014_resource" + versionName;
            //备注：音乐资源路径需要单独指定一下
          getAudioPath();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    public static String getMacAddress()
    {
        String macAddress = "";
        try {
            try {
                // Returns the upper-cased address, "" when the Wi-Fi service or connection info is
                // unavailable, or null when the platform reports a null address. Any Throwable is
                // swallowed.
                WifiManager wifiManager = (WifiManager)app.getSystemService( WIFI_SERVICE );
                if (wifiManager != null)
                {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null)
                    {
                        macAddress = wifiInfo.getMacAddress();
                        if ((macAddress != null) && (macAddress.length() > 0))
                        {
                            macAddress = macAddress.toUpperCase();
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("test", "Error getting device mac address: " + e.toString());
            }
        } catch (Throwable localThrowable) {}


        return macAddress;
    }
    /**
     * 获取设备ID
     **/
    public static String getDeviceID(){
        String deviceID = "";
        try {
            // ANDROID_ID from secure settings; "" if the lookup throws.
            deviceID = android.provider.Settings.Secure.getString( app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("test","deviceID==" + deviceID );
        return deviceID;
    }
    public static String getAndroidOSVersion()
    {
        String os = android.os.Build.VERSION.RELEASE;
        return os;
    }
    public static String getClientVersionName() {
        PackageManager pm=app.getPackageManager();
        PackageInfo pinfo=null;
        try {
            pinfo = pm.getPackageInfo(app.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup returns a fixed error message in place of a version name, so callers
        // receive a string in every case.
        return pinfo != null ? pinfo.versionName : "获取版本号出错";
    }

    //----------------------------------------------------------------------------------------------------------
    public static final int CHANNEL_COMMON = 0xff;
    public static final int CHANNEL_NORMAL = 0;
    public static final int CHANNEL_91 = 1;
    public static final int CHANNEL_UC = 2;
    public static final int CHANNEL_DL = 3;
    public static final int CHANNEL_360 = 4;
    public static final int CHANNEL_QQ = 5;
    public static final int CHANNEL_AnZhi = 6;
    public static final int CHANNEL_APPCHINA = 7;
    public static final int CHANNEL_BAIDU = 8;
    public static final int CHANNEL_JIYOU = 9;
    public static final int CHANNEL_DIANJIN = 10;
    public static final int CHANNEL_XIAOMI = 11;
    public static final int CHANNEL_JF = 12;
    public static final int CHANNEL_DIANXIN = 13;
    public static final int CHANNEL_HTC = 14;
    public static final int CHANNEL_C3G = 15;
    public static final int CHANNEL_PPS = 16;
    
    /**
     * Passed as the channel argument to GameRender.InitPaths by initPaths.
     */
    public static int channelId = CHANNEL_NORMAL;
    /**
     * Blocks the caller while it dumps the most recent 500 logcat lines (-d prints and exits) in
     * threadtime format. Each line is echoed to stdout and added to the returned text. On error it
     * returns whatever text was gathered so far.
     */
    public static String onNativeCrashed()
    {
        
        Log.e("handller","[onNativeCrashed]handle");
        Log.e("crash","doInBackground begin");
        
        String    text="";
        
        Process    mLogcatProc = null;
        BufferedReader reader = null;
        try
        {
        	
            mLogcatProc = Runtime.getRuntime().exec(new String[] {"logcat", "-d","-t","500","-v","threadtime" });
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                System.out.println("crash-report:"+line);
                text=text+line+"\n";
                
            }
            mLogcatProc.waitFor();
            
        }
        catch (Exception ex)

        {
            ex.printStackTrace();
            
        }
        
        return text;
        
    }

    public native void setLowMem(long memory);
    /**
     * Called with the dialog tag when the positive button of showDialog is pressed; cancelPressed
     * does the same for the negative button.
     */
    public static native void okPressed(int tag);
    public static native void cancelPressed(int tag);
    /**
     * Returns the total native heap size in KiB, not the free amount; for example, an 8 MiB heap
     * returns 8192.
     */
    public static int getAvailableMem(){
        return (int)(Debug.getNativeHeapSize()/1024);
    }
    /**
     * Native heap bytes in use, in KiB.
     */
    public static int getmem_SELF(){
        return (int)(Debug.getNativeHeapAllocatedSize()/1024);
    }

    /**
     * Only touched inside runnables posted through runOnUiThread, so at most one wait dialog
     * exists at a time.
     */
    public static ProgressDialog progressDialog = null;
    public static void showWait(){
        Log.e("showWait", "showWait 123123123");
        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // runOnUiThread runs at once when already on the UI thread, so the old dialog is
                // cancelled before the new one is created.
                closeWait();
                progressDialog = new ProgressDialog(app);

                // 设置对话框显示的内容
                progressDialog.setMessage("正在加载...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                // 显示对话框
                progressDialog.show();
            }

        });
    }
    /**
     * Same as showWait() but with the caller's message.
     */
    public static void showWait(final String name){

        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                closeWait();
                progressDialog = new ProgressDialog(app);
                // 设置对话框显示的内容
                progressDialog.setMessage(name);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                // 显示对话框
                progressDialog.show();

            }

        });
    }
    public static void closeWait(){
        app.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // The null check makes repeated calls harmless.
                if (progressDialog!=null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }
        });


    }
    /**
     * Read by the dialog button handlers; each listener is notified after the native callback.
     */
    static List<MessageBoxListener> msgBoxListeners = new ArrayList<MessageBoxListener>();
    /**
     * Duplicates are rejected and return false.
     */
    public static boolean addMsgBoxListener(MessageBoxListener l){
        boolean ret = false;
        if (!msgBoxListeners.contains(l)){
            ret = msgBoxListeners.add(l);
        }
        return ret;
    }
    /**
     * Returns false when l was not registered.
     */
    public static boolean removeMsgBoxListener(MessageBoxListener l){
        boolean ret = false;
        if (msgBoxListeners.contains(l)){
            ret = msgBoxListeners.remove(l);
        }
        return ret;
    }
    /**
     * The tag picks the button labels: the known KzkfJni tags get their own labels and any other
     * tag gets the default pair. btnCount 0 shows only the positive button, and any other value
     * adds the negative one. The dialog cannot be cancelled, so it closes only through a button.
     */
    public static void showDialog(final String title, final String text, final int tag, final int btnCount )
    {
        Log.i("test", "showDialog title = " + title + ", text = " + text + ", tag = " + tag + ", btnCount = " + btnCount);
        app.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                String okStr ="";
                String cancelStr="";
                switch(tag)
                {
                    //请输入创建者名：
                    case KzkfJni.TAG_INPUT_CREATER_NAME:
                        cancelStr = "取消";
                        okStr = "确定";
                        break;

                    case KzkfJni.TAG_INPUT_NO_RESOURCE_TO_EXIT:
                        cancelStr = "退出游戏";
                        okStr = "重新下载";
                        break;

                    case KzkfJni.TAG_INPUT_NEED_RESOURCE_TO_START:
                        cancelStr = "取消";
                        okStr = "下载更新";
                        break;

                    case KzkfJni.TAG_INPUT_NEED_RESOURCE_TO_START_FORCE:
                        cancelStr = "退出游戏";
                        okStr = "下载更新";
                        break;
                    default:
                        cancelStr = "取消";
                        okStr = "确定";
                        break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(app)
                        .setTitle(title).setMessage(text).setCancelable(false)
                        .setPositiveButton(okStr, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                okPressed(tag);
                                for (MessageBoxListener l : msgBoxListeners) l.okPressed(tag);
                            }
                        });
                if (btnCount !=0)
                    builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            cancelPressed(tag);
                            for (MessageBoxListener l : msgBoxListeners) l.cancelPressed(tag);
                        }
                    });

                builder.create().show();
            }});
    }
    //通过httpget获取网页信息
    public static String requestHttpGet(String url) throws Exception {
        // Returns the body only for status 200, or when no status line is present. Other statuses
        // return null. Only the connect timeout of 10 seconds is set, and exceptions from execute
        // propagate to the caller.
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        httpGet.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        HttpResponse httpResponse = httpClient.execute(httpGet);
        if(httpResponse != null){
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = HttpStatus.SC_OK;
            if(statusLine != null){
                statusCode = statusLine.getStatusCode();
            }
            if( statusCode == HttpStatus.SC_OK){

                result = EntityUtils.toString(httpResponse.getEntity());

            }
        }
        httpClient.getConnectionManager().shutdown();
        return result;
    }
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        // The zip name is relative to the obb directory. The archive is opened once only to count
        // its entries for progress reporting. Extraction is then handed to
        // ThreadUtil.runOnMainThread, and its exceptions are discarded.
        String srcZipFile = GetOBBFileHomeDir()+zipFileString;
        System.out.println("==============[GameActivityJODO][UnZipFolder]==========1= srcZipFile:" + srcZipFile);
        obbUnZipSrc = srcZipFile;
        obbUnZipDest = outPathString;
        ZipFile z=new ZipFile(srcZipFile);
        obbZipFileCount = z.size();
        z.close();
        ThreadUtil.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    DoUnZipFolder();
                }
                catch (Exception e)
                {
                }
            }
        });
    }
    public static native void nativeOnOBBMainFileUnzipping(int index,int count);
    /**
     * For package p this is the external root plus "/Android/obb/p/".
     */
    public static String GetOBBFileHomeDir(){
        return Environment.getExternalStorageDirectory()+"/Android/obb/" + app.getPackageName() +"/";
    }
    /**
     * Streams every entry and reports its 1-based index to native code before handling it,
     * including directories and skipped entries.
     */
    public static void DoUnZipFolder() throws Exception
    {
        System.out.println("==============[GameActivityJODO][DoUnZipFolder]==========1= ");
        ZipInputStream inZip=new ZipInputStream(new FileInputStream(obbUnZipSrc));
        // 解压目标目录，用于拦截跳出该目录的条目
        String destRoot = new File(obbUnZipDest + File.separator).getCanonicalPath() + File.separator;
        int c = 1;
        while(true)
        {
            ZipEntry zipEntry=inZip.getNextEntry();
            if(zipEntry==null)
            {
                break;
            }
            String szName=zipEntry.getName();
            nativeOnOBBMainFileUnzipping(c, obbZipFileCount);
            c++;

            if(zipEntry.isDirectory())
            {
                // Directory entries end in "/", which is removed before building the folder path.
                szName=szName.substring(0,szName.length()-1);
                File folder=new File(obbUnZipDest+File.separator+szName);
                // A separator is appended so that an entry naming the root itself still passes the
                // check.
                if (!(folder.getCanonicalPath() + File.separator).startsWith(destRoot))
                {
                    continue;
                }
                folder.mkdirs();
            }
            else
            {
                File file=new File(obbUnZipDest + File.separator +szName);
                if (!file.getCanonicalPath().startsWith(destRoot))
                {
                    continue;
                }
                // Parent folders are created because an archive may hold files without separate
                // directory entries.
                file.getParentFile().mkdirs();
                file.createNewFile();
                try (FileOutputStream out=new FileOutputStream(file))
                {
                    int len;
                    byte[] buffer=new byte[1024];
                    // ZipInputStream returns -1 at the end of the current entry, not of the whole
                    // archive.
                    while((len=inZip.read(buffer))!=-1)
                    {
                        out.write(buffer,0,len);
                        out.flush();
                    }
                }
            }
        }
        inZip.close();
        // c ends one above the number of entries read, so it equals obbZipFileCount + 1 when every
        // counted entry was streamed.
        System.out.println("==============[GameActivityJODO][DoUnZipFolder]========== c:" + c + "  obbZipFileCount:" + obbZipFileCount);

    }
    public static String GetPackageName(){
        return app.getPackageName();
    }
    /**
     * Returns 0 if the package lookup fails.
     */
    public static int GetPackageVersionCode(){
        int i=0;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            i= info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }
    public static void GoToGooglePlayShop(){
        String mAddress = "market://details?id=" + app.getPackageName();
        Intent marketIntent = new Intent("android.intent.action.VIEW");
        marketIntent.setData(Uri.parse(mAddress));
        app.startActivity(marketIntent);
    }
}
