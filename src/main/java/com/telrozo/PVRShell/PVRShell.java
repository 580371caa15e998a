/*
 * Hosts a native game in an Android activity: it loads the native library, passes screen size,
 * touch, tilt and key input to it through static native methods, and on first run unpacks a large
 * data pack to external storage. Static helpers such as uploadSavedGame, showShopDialog and
 * SubmitHighScore post work to the main looper to show dialogs or toasts, or to call the WiGame,
 * WiOffer and Tapjoy libraries for saves, scores, achievements, purchases and offers. Results from
 * those libraries come back through the WiGame listener and the Tapjoy callbacks, which pass
 * purchases, loaded saves and earned coins on to native code. The static instance field, set in
 * onCreate, is read by the static helpers, so none of them may run before onCreate.
 */
package com.telrozo.PVRShell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dafeimobile.audio.AndroidAudio;
import com.dafeimobile.audio.AndroidFiles;
import com.dafeimobile.audio.AudioBridge;
import com.dafeimobile.tldenwy.R;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.wiyun.game.WiGame;
import com.wiyun.game.WiGameAllClient;
import com.wiyun.game.WiGameClient;
import com.wiyun.game.model.ChallengeRequest;
import com.wiyun.game.model.ItemAttachment;
import com.wiyun.game.model.Leaderboard;
import com.wiyun.game.model.Score;
import com.wiyun.game.model.User;
import com.wiyun.offer.WiOffer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PVRShell extends Activity implements TapjoyNotifier,TapjoyEarnedPointsNotifier
{
	/**
	 * Dismissed by StopLoadingDialog on the main thread, but only when it is non-null.
	 */
	ProgressDialog mProgressDialog;
    /**
     * Created in onCreate only when external storage is mounted; otherwise it stays null, which is
     * why onPause and onResume test it before use.
     */
    PVRShellView mView;
	/**
	 * Assigned first thing in onCreate. The static helpers and the posted runnables dereference
	 * it, so calling any of them before onCreate throws a NullPointerException.
	 */
	public static PVRShell instance = null;
	
	/**
	 * When true, mClient is left null instead of building the WiGame listener below.
	 */
	static private final boolean NO_WIGAME = false;
	static private final boolean NO_TAPJOY = false;
	static private final boolean NO_WIOFFER = true;

	/**
	 * Listener registered with WiGame in onCreate. Its callbacks report purchases, score blobs and
	 * cloud-save progress, and the purchase and load callbacks forward their results to native
	 * code.
	 */
	private WiGameClient mClient = (NO_WIGAME)?null:new WiGameAllClient() {
		
		public void wyItemPurchased(final long queryId, final String itemId, String alias, final int totalItems,
				boolean isHonor) {
			// The toast is built from the purchase data; the alias then selects the native item
			// index. For example, alias "TLD_SHIELD_100" maps to 17, while an alias missing from
			// the table maps to -1, which is still passed to NotifyItemPurchased.
			Toast.makeText(PVRShell.this, String.format(getString(R.string.toast_item_purchased), itemId + ": " + alias + ", " + totalItems), Toast.LENGTH_SHORT).show();
			int idx = ConvertItemStringToIdx(alias);
			NotifyItemPurchased(idx, totalItems);
		}
		
		public void wyUserItemsSynced() {

		}
		
		public void wyItemUsed(final String alias, final String itemId, final HashMap<String, String> properties) {
			Toast.makeText(PVRShell.this, String.format(getString(R.string.toast_item_used), alias, itemId, properties.toString()), Toast.LENGTH_LONG).show();
		}
		
		public void wyItemAttachmentsGot(final List<ItemAttachment> attachments) {
			Toast.makeText(PVRShell.this, String.format(getString(R.string.toast_item_attachment_downloaded), attachments.size()), Toast.LENGTH_SHORT).show();
		}
		
		public void wyLoggedIn(final String accessToken) {
			
		}
		
		public void wyLogInFailed() {
		}
		
		public void wyUserInfoGot(long queryId, User user) {
		}
		
		public void wyNoBoundUsersGot() {
			
		}
		
		public void wyScoreBlobGot(final long queryId, final String scoreId, final String blobFileName) {
			// The library hands over the blob as a file, so it is read into memory and the file is
			// deleted. If reading fails, dataOfFile returns null and the toast shows the text
			// "null".
			final File f = new File(blobFileName);
			final byte[] blob = dataOfFile(f);
			f.delete();
			Toast.makeText(PVRShell.this, Arrays.toString(blob), Toast.LENGTH_SHORT).show();
		}
		
		public void wyGetScoreBlobFailed(long queryId, String scoreId) {
			
		}
		
		public void wyGlobalScoresGot(long queryId, List<Score> scores,
				String userId, String timeSpan, int leaderboardType, int total) {
			
		}
		
		public void wyLeaderboardListGot(long queryId,
				List<Leaderboard> leaderboards, int total) {
			
		}
		
		public void wyGetLeaderboardListFailed(long queryId) {
			Toast.makeText(PVRShell.this, "Failed to get leaderboard list", Toast.LENGTH_SHORT).show();
		}
		
		public void wyPlayChallenge(ChallengeRequest c) {
			
		}

		public void wyGameSaveProgress(String filePath, int increment) {
			Log.d("WiYun", "game saving progress, uploaded size: " + increment);
		}

		public void wyGameSaveStart(String filePath, int totalFileSize) {
			Log.d("WiYun", "game saving start, total size: " + totalFileSize);
		}

		public void wyLoadGame(String filePath) {
			// The size in the toast is taken before the file is deleted. The bytes then go to
			// native LoadGame, and they are null if the read failed.
			final File f = new File(filePath);
			Toast.makeText(PVRShell.this, String.format(getString(R.string.toast_game_loaded), f.length()), Toast.LENGTH_SHORT).show();
			final byte[] data = dataOfFile(f);
			f.delete();
			LoadGame(data);
		}

		public void wyGameSaved(final String newGameName) {
			Toast.makeText(PVRShell.this, R.string.toast_game_saved, Toast.LENGTH_SHORT).show();
		}

		public void wySaveGameFailed(final String filePath) {
			Toast.makeText(PVRShell.this, R.string.toast_game_save_failed, Toast.LENGTH_SHORT).show();
		}

		public void wyPortraitGot(String serverUrl) {
			
		}
	};
	
	static public void initWiyun(byte[] apiKey, byte[] apiSecret) {
	}
	
	/**
	 * Implemented by the native library that initialise loads. Calling any of these before that
	 * load throws UnsatisfiedLinkError.
	 */
	static public native boolean GetBool(int idx);
    static public native void KeyPressed(int k);
    static public native void KeyReleased(int k);
    static public native void SetTouchSingle(float x, float y, int tm);
    static public native void SetTouch(float x, float y, int tm);
    static public native void SetTilt(float x, float y, float z);
    static public native void NotifyItemPurchased(int idx, int nCount);
	static public native void LoadGame(byte[] pSaveData);
	static public native void OnKeyBack();
	static public native void OnPause();
	static public native void NotifyUnZipStart();
	static public native void NotifyUnZipOver();
    static public native boolean QuitApplication();
    static public native boolean ProcessSound(int[] mapIds);
    static public native boolean IsDefined(String key);
    static public native boolean SetString(int idx, String s);
    static public native boolean SetInt(int idx, int value);
    static public native boolean SetWritePath(String s);
    static public native boolean SetReadPath(String s);
    static public native boolean IsTimeLeaderboard(String leaderboardId);
    static public native void DirectAddGameCoins(int amount);
    static public native void DrawUnZip(int subProgress, int totalProgress);
    static public native boolean ReleaseView();
    static public native boolean RenderScene();
    public static final boolean gbAllInOne = true;

    public static final boolean gbOPhone = false;
    /**
     * Final location of the unpacked data pack. CheckUnZip treats it as complete only when its
     * length equals PAK_SIZE exactly.
     */
    public static final String PAK_PATH = "/sdcard/data/dafeimobile/tld/t1.pak";
    public static final String PAK_NAME = "t1.pak";
    /**
     * Entry name prefix searched for inside the APK in the first stage of UnZipPak.
     */
    public static final String ZIP_FILE = "res/raw/t1.zip";
    /**
     * Temporary copy of the embedded zip. UnZipPak extracts the pack from it and deletes it once
     * the pack has been written.
     */
    public static final String ZIP_FILE_TEMP = "/sdcard/t1.zip";
    /**
     * Used only as the denominator of the first-stage progress percentage in UnZipPak.
     */
    public static final int ZIP_SIZE=12112361;
    /**
     * Expected pack length in bytes. CheckUnZip uses it as the completeness test, and UnZipPak
     * uses it for second-stage progress.
     */
    public static final int PAK_SIZE=47450194 ;
       
    /**
     * Native shop item indexes. showShopDialog maps them to item aliases, and
     * ConvertItemStringToIdx maps aliases back, so both tables must change together.
     */
    static final int IDX_SHOPITEM_CALLBOMBER = 15;
   	static final int IDX_SHOPITEM_CALLAIRDROP_10 = 21;
   	static final int IDX_SHOPITEM_CALLBACKUP = 16;
   
   	static final int IDX_SHOPITEM_SHIELD = 17;
   	static final int IDX_SHOPITEM_EXTRALIFE = 18;
   
   	static final int IDX_SHOPITEM_CALLBOMBER_10 = 20;
   
   	static final int IDX_SHOPITEM_SHIELD_500 = 23;
   	static final int IDX_SHOPITEM_EXTRALIFE_10 = 22;

   	/**
   	 * Slot numbers passed as the first argument of SetInt and SetString. initialise fills width,
   	 * height, tilt support and multitouch support.
   	 */
   	public static final int prefAppName     = 0,
                            prefWidth       = 2,
                            prefHeight      = 3,
                            prefZbufferContext = 5,
                            prefStencilBufferContext = 8,
                            prefMultiTouchSupported = 9,
                            prefTiltSupported = 10;
    
    /**
     * Key codes passed to KeyPressed and KeyReleased by dispatchKeyEvent.
     */
    public static final int	KeyNameACTION1   = 3;
	public static final int	KeyNameACTION2    = 4;
	public static final int	KeyNameSELECT    = 2;
	public static final int	KeyNameQUIT    = 1;
	
	public static final int	KeyNameRIGHT      = 8;
	public static final int	KeyNameLEFT       = 7;
	public static final int	KeyNameUP         = 5;
	public static final int	KeyNameDOWN       = 6;
	
	public static final int	KeyNameScreenshot = 9;

	/**
	 * Filled in by initialise, then passed to native code as 0 or 1.
	 */
	static public boolean gbSupportMultiTouch = false;
	static public boolean gbSupportTilt = false;

	public static native boolean InitApplication();
	public static native boolean InitView();
	public static native void 	Valid(String txt);
	public native      boolean 	InitWiGame();
	public static native boolean Init();

    /**
     * Order matters here: instance is set before anything can call the static helpers, and the
     * sensor object is created before initialise queries it for tilt support. The native library
     * is loaded inside initialise, before audio, files and the ad libraries start. The game view
     * and the unpack check exist only when storage is mounted.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        instance = this;
        // Must come before initialise, which queries ISensorInput.instance for tilt support.
        new ISensorInput(this);
        initialise();
        
        AndroidAudio.Init(this);
        AndroidFiles.Init(getAssets());

        GameAudioManager.PreLoad();
            
        initWiOffer();
		initTapjoy();
		WiGame.addWiGameClient(mClient);
		// Without mounted external storage, no view is created and the pack check is skipped,
		// because the pack lives on the SD card. The dialog's OK button finishes the activity.
		if (!checkSDCard()) {
			new AlertDialog.Builder(this)
			.setTitle("ERROR")
			.setMessage(this.getResources().getString(R.string.toast_no_sdcard))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					instance.finish();
				}
			}).show();
		} else {
			// Built with the application context rather than the activity.
			mView = new PVRShellView(getApplication());
			setContentView(mView);
			// Decides whether the data pack must be unpacked, then notifies native code of the
			// result.
			CheckUnZip();
			Log.e("---PVRSHELL---","java:onCreate");				
		}
    }
    
    private void initWiOffer() {
	}

	/**
	 * Registers this activity for earned-point events and asks for the current total. The total
	 * arrives in getUpdatePoints, which sets the baseline for later awards.
	 */
	private void initTapjoy() {
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}
	 
	/**
	 * Returns true only for MEDIA_MOUNTED. A read-only mount or a missing card returns false.
	 */
	private boolean checkSDCard() {
		String str = Environment.getExternalStorageState();
		if(str.equals(Environment.MEDIA_MOUNTED)) {

			return true;

		} else {

			return false;

		}

	}
	
	/**
	 * Runs cat on a system property file and scans its output line by line. A line matches when
	 * its lowercased text contains the key; the dots in the pattern are regex wildcards and match
	 * any character. For each match that splits on " = " into at least two parts, the trimmed,
	 * lowercased value goes to native Valid. Any exception, such as the command failing to start,
	 * is caught and logged, and bOPhone stays false.
	 */
	private void CheckOPhone(){
		  boolean bOPhone=false;
		  try{
			  Process process = new ProcessBuilder("cat", "/opl/etc/system.prop").start();
			  BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			  String line = null;
			  Pattern pattern = Pattern.compile("apps.setting.platformversion");
			  while ((line = reader.readLine()) !=null) 
			  {			  
				  Log.d("SystemProp:Reader:", line);
				  String sline=line.toLowerCase();
				  Matcher matcher = pattern.matcher(sline);
				  if (matcher.find()) {
					  String[] temp = line.split(" = ");
					  if (temp.length>1) {
						  String txt=temp[1].toLowerCase().trim();
						  Log.d("SystemProp", txt);
						  Valid(txt);
						  bOPhone=true;
					  }
				  }
			  }
			  
			  if (process != null) {
				process.destroy();
				process = null;
			  }

			  if (reader != null) {
				reader.close();	
				reader = null;
			  }
		  }catch (Exception ex){
			  ex.printStackTrace();
		  }
		Log.d("SystemProp:bOPhone:", ""+bOPhone);
	}
	
    /**
     * Loads the native library from the app's lib directory first, then from the system lib
     * directory, and finally by name through the default search. Init must succeed before the
     * paths and preferences are set, and InitApplication runs last so it sees them. Either failure
     * throws RuntimeException, which aborts onCreate.
     */
    protected void initialise()
    {
        ApplicationInfo app=getApplication().getApplicationInfo();
        File soFile = new File(app.dataDir + "/lib/libthelastdefenderenwy.so");
        File soFileSystem = new File("/system/lib/libthelastdefenderenwy.so");
        if (soFile.exists())
        	System.load(app.dataDir + "/lib/libthelastdefenderenwy.so");
        else if (soFileSystem.exists())
        	System.load("/system/lib/libthelastdefenderenwy.so");
        else
        	System.loadLibrary("thelastdefenderenwy");
        if (!Init())
            throw new RuntimeException("Failed to initialise PVRShell");
       
        // Writes go to the app data directory and reads come from its files subdirectory; both
        // strings end with a slash.
        SetWritePath(app.dataDir+"/");
        SetReadPath(app.dataDir+"/files/");
            
        try {
			FileInputStream fis = new FileInputStream(app.sourceDir);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			
			zis.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

        // Passes the pixel size of the default display as reported at this moment.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SetInt(prefWidth, dm.widthPixels);
        SetInt(prefHeight, dm.heightPixels);

        gbSupportMultiTouch = supportsMultitouch(this);
        gbSupportTilt = ISensorInput.instance.IsSensorAvaliable();
        
        // Native code receives tilt and multitouch support as 1 for supported and 0 otherwise.
        SetInt(prefTiltSupported, (gbSupportTilt)?1:0);
        SetInt(prefMultiTouchSupported, (gbSupportMultiTouch)?1:0);
        
        if (!InitApplication())
        	throw new RuntimeException("Failed to initialise application");
         
    }
    
    
    boolean mbPaused=false;

    /**
     * Native OnPause is called only when the view exists, so it never runs when storage was
     * missing. The wake lock is released and set to null, so onResume acquires a fresh one and
     * onDestroy does not release it again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if(mView!=null)
        {
            mView.onPause();
            OnPause();
        }
        if (wakeLock != null) {
        	wakeLock.release();
        	wakeLock = null;
        }      
        mbPaused=true;
        Log.e("---PVRSHELL---","java:onPause");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mView != null)
        {
            mView.onResume();
        }
        // A bright-screen lock with ON_AFTER_RELEASE keeps the screen on while the game runs. Each
        // resume creates and acquires a new lock, which onPause releases.
        PowerManager pm = (PowerManager)this.getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
                PowerManager.ON_AFTER_RELEASE, "TheLastDefender");
       
        wakeLock.acquire();
        
        if (mbPaused){
        }
        
		// Refreshes the point total on every resume. A total above the last known one is awarded
		// through getUpdatePoints.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		
		Log.e("---PVRSHELL---","java:onResume");
    }

    /**
     * Carries ShowMsg's text to the toast it posts. The runnable reads this field when it runs,
     * not when it is posted.
     */
    private static String gStrMsg = "";
    private static boolean gbFirstLoad = true;
    /**
     * Callable from any thread: the dismissal is posted to the main looper because dialogs must be
     * touched on the UI thread.
     */
    public static void StopLoadingDialog() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {			
			public void run() {
				if (instance.mProgressDialog != null)
					instance.mProgressDialog.dismiss();
			}

		});
	}
    
	protected void onDestroy() {

		// Releases the lock only if onPause has not already done so.
		if (wakeLock != null) wakeLock.release();
		super.onDestroy();
		Log.e("---PVRSHELL---","java:onDestroy");
		// Stops audio, shuts down native code and disposes the audio player, in that order.
		// System.exit then ends the process, so the next launch starts with a freshly loaded
		// native library.
		AudioBridge.gbRunning = false;
		QuitApplication();
		AndroidAudio.GetInstance().dispose();
		System.exit(0);

	}
   
	/**
	 * Back presses are consumed in dispatchKeyEvent, which never passes them to the superclass,
	 * and this override also does nothing, so the system never finishes the activity on Back.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
   
    

    /**
     * Each event goes to both the single-pointer path and the multi-pointer path, so one finger
     * produces two SetTouch calls. The event is always reported as handled.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        ProcessSingleTouchEvent(event);
        HandleEvent(event);
        return true;
    }

    /**
     * Back is consumed entirely, and native OnKeyBack fires only on the release of a non-repeated
     * press. Other keys are mapped to native key codes on down and on up, then still passed to the
     * superclass. Its result becomes the return value, so unmapped keys such as volume keep their
     * default behavior.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bProcessed = true;

        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
        {
            // The down event and any repeats are swallowed too, because bProcessed stays true. One
            // press therefore calls OnKeyBack exactly once.
            if(event.getRepeatCount()==0 && event.getAction() == KeyEvent.ACTION_UP)
            {
                OnKeyBack();
            }
        }
        else
        {
            if(event.getAction() == KeyEvent.ACTION_DOWN)
            {
               
                switch (event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        KeyPressed(KeyNameSELECT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        KeyPressed(KeyNameUP);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        KeyPressed(KeyNameDOWN);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        KeyPressed(KeyNameLEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        KeyPressed(KeyNameRIGHT);
                        break;
                    
                    case KeyEvent.KEYCODE_SPACE:
                        KeyPressed(KeyNameACTION1);
                        break;
                    case KeyEvent.KEYCODE_SHIFT_LEFT:
                        KeyPressed(KeyNameACTION2);
                        break;
                        
                    case KeyEvent.KEYCODE_S:
                    	KeyPressed(KeyNameScreenshot);
                    	break;
                }
               
            }
            else if(event.getAction() == KeyEvent.ACTION_UP)
            {
                switch (event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        KeyReleased(KeyNameSELECT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        KeyReleased(KeyNameUP);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        KeyReleased(KeyNameDOWN);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        KeyReleased(KeyNameLEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        KeyReleased(KeyNameRIGHT);
                        break;
                        
                    case KeyEvent.KEYCODE_SPACE:
                        KeyReleased(KeyNameACTION1);
                        break;
                    case KeyEvent.KEYCODE_SHIFT_LEFT:
                        KeyReleased(KeyNameACTION2);
                        break;
                        
                    case KeyEvent.KEYCODE_S:
                    	KeyReleased(KeyNameScreenshot);
                    	break;
                }
            }
           
            // Runs for mapped and unmapped keys alike.
            bProcessed = super.dispatchKeyEvent(event);
        }

        return bProcessed;
    }



    /**
     * HandleEvent tracks a primary and a second pointer by id; -1 marks an empty slot.
     */
    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    private int mSecondPointerId = INVALID_POINTER_ID;
	
	/**
	 * Acts only when at most one pointer is down. Down and move send state 0 and up sends state 1,
	 * while other actions and any multi-finger event send nothing. Always returns true.
	 */
	private boolean ProcessSingleTouchEvent(MotionEvent event) {

		if (event.getPointerCount() <= 1) {

			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				SetTouchSingle(event.getX(), event.getY(),0);
				break;
			}

			case MotionEvent.ACTION_UP: {
				SetTouchSingle(event.getX(), event.getY(),1);
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				SetTouchSingle(event.getX(), event.getY(),0);
				break;
			}

			default:
				break;
			}
		}		
		return true;
	}
	
	/**
	 * Sends state 0 for a pointer going down, 1 for one going up or cancelled, and 2 for every
	 * pointer on a move, starting from the highest index. Coordinates are truncated to int before
	 * they reach SetTouch.
	 */
	public void HandleEvent2(MotionEvent event) {
		int pointerIndex;
		int pointerID;
		int x, y;

		final int action = event.getAction();
		final int touch_type = action & MotionEvent.ACTION_MASK;

		switch (touch_type) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			// For a plain ACTION_DOWN the index bits are zero, so this yields index 0.
			pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			pointerID = event.getPointerId(pointerIndex);
			x = (int) event.getX(pointerIndex);
			y = (int) event.getY(pointerIndex);
			SetTouch(x, y, 0);
		}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_POINTER_UP: {
			pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			pointerID = event.getPointerId(pointerIndex);
			x = (int) event.getX(pointerIndex);
			y = (int) event.getY(pointerIndex);
			SetTouch(x, y, 1);
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			final int pointerCount = event.getPointerCount();
			for (int i = pointerCount - 1; i >= 0; i--) {
				pointerIndex = i;
				pointerID = event.getPointerId(pointerIndex);
				x = (int) event.getX(pointerIndex);
				y = (int) event.getY(pointerIndex);
				SetTouch(x, y, 2);
			}
		}
			break;

		default:
			return;
		}

	}
	/**
	 * Tracks at most two pointers by id, because ids stay stable across events while indexes
	 * shift. Down records the primary. Move reports the primary and then the second pointer with
	 * state 2. Pointer-down records the newest finger as the second pointer, replacing any earlier
	 * one. For example, finger A (id 0) goes down, then B (id 1): both are sent with state 0; when
	 * A lifts, B becomes the primary and A is sent with state 1. Any exception, such as an id with
	 * no current index, is caught and logged.
	 */
	public void HandleEvent(MotionEvent event)
	{
		final int action = event.getAction();
		
		try{
	        switch (action & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN: {
	            // Get the index of the pointer associated with the action.
	            mActivePointerId = event.getPointerId(0);
	            int pointerIndex = event.findPointerIndex(mActivePointerId);
	            float x = event.getX(pointerIndex);
	            float y = event.getY(pointerIndex);
	            SetTouch(x, y,0);
	            break;
	        }
	        case MotionEvent.ACTION_UP:{        	
	        	// Clears only the primary; a second id left over stays until cancel or a later
	        	// pointer-down.
	        	mActivePointerId=INVALID_POINTER_ID;
	            SetTouch(event.getX(), event.getY(),1);
	            break;
	        }
	        case MotionEvent.ACTION_MOVE: {
	        	// A move with no recorded primary, for example after a cancel, adopts the pointer
	        	// at index 0.
	        	if(mActivePointerId<0){
	        		mActivePointerId = event.getPointerId(0);
	        	}
	        	int pointerIndex = event.findPointerIndex(mActivePointerId);
	            float x = event.getX(pointerIndex);
	            float y = event.getY(pointerIndex);
	            SetTouch(x, y,2);
	            // findPointerIndex returns -1 for an id no longer present, and getX(-1) then
	            // throws; the catch below logs it.
	            if (mSecondPointerId!=INVALID_POINTER_ID){
	            	int pointerIndex2 = event.findPointerIndex(mSecondPointerId);
		            float x2 = event.getX(pointerIndex2);
		            float y2 = event.getY(pointerIndex2);
		            SetTouch(x2, y2,2);
	            }
	            break;
	        }
	        
	        // Cancel resets both slots and sends nothing to native code.
	        case MotionEvent.ACTION_CANCEL: {
	            mActivePointerId = INVALID_POINTER_ID;
	            mSecondPointerId = INVALID_POINTER_ID;
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_UP: {
                // Extract the index of the pointer that left the touch sensor.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) { 
		            // The primary passes to the pointer at index 1, or at index 0 when the lifting
		            // pointer was at index 1.
		            mActivePointerId = event.getPointerId(pointerIndex == 0 ? 1 : 0);
		            mSecondPointerId = INVALID_POINTER_ID;
		            SetTouch(event.getX(pointerIndex), event.getY(pointerIndex),1);
                }
                else if (pointerId == mSecondPointerId) {
                	mSecondPointerId=INVALID_POINTER_ID;
		            SetTouch(event.getX(pointerIndex), event.getY(pointerIndex),1);
                };
	            break;
	        }
	        


	        case MotionEvent.ACTION_POINTER_DOWN: {
                // Adopts index 0 as primary when none is recorded, so the primary always has a
                // position before both are sent.
                if (mActivePointerId<0) {
                	mActivePointerId = event.getPointerId(0);
	            }
                int pointerIndex = event.findPointerIndex(mActivePointerId);
	            float x = event.getX(pointerIndex);
	            float y = event.getY(pointerIndex);
                
                // Extract the index of the pointer that went down.
                final int pointerIndex1 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                mSecondPointerId = event.getPointerId(pointerIndex1);
	            float x1 = event.getX(pointerIndex1);
	            float y1 = event.getY(pointerIndex1);
	            // The primary is sent again with state 0 together with the new pointer.
	            SetTouch(x, y,0);
                SetTouch(x1, y1,0);
	            break;
	        }
	        }
		}
		catch(Exception ex){
			// getLocalizedMessage can be null, which concatenation prints as "null".
			Log.e("PVRShell::HandleEvent::",ex.getLocalizedMessage()+":p0=:"+mActivePointerId+":p1=:"+mSecondPointerId);			    	
	    	
		}
		return;
	}
	
	
	/**
	 * Values below 10000 mean success and are shown as a four-digit, zero-padded number; 10000 and
	 * above select the failure text. For example, 42 fills t as [2,4,0,0] and reads back as
	 * "0042". Zero and negative values skip the loop and give "0000". The toast is posted to the
	 * main looper.
	 */
	public static void ShowMsg(int idx, boolean bChinese) {
		Handler mHandler = new Handler(Looper.getMainLooper());	
		String sidx= "" + idx;
		if (idx < 10000) {
			int[] t = new int[4];
			int cur=0;
			while (idx > 0) {
				t[cur] = idx % 10;
				idx = idx / 10;
				cur++;
			}
			String tempstr = "";
			for (int i = 0; i < 4; i++)
				tempstr += t[3 - i];
			String s1 = "截图已保存至 存储卡\\screenshot" + tempstr + ".bmp";
			String s2 = "Screenshot has been saved to sdcard\\screenshot"
					+ tempstr + ".bmp";
			sidx = tempstr;
			gStrMsg = String.format(instance.getString(R.string.toast_save_screenshot_successed), tempstr);
			
		} else {
			gStrMsg = instance.getString(R.string.toast_save_screenshot_failed);
		}
		mHandler.post(new Runnable() {			
			public void run() {
				
				Toast.makeText(instance.getBaseContext(), gStrMsg, Toast.LENGTH_LONG).show();
			}

		});
		
	}

	
	/**
	 * True when the device declares the multitouch touchscreen feature.
	 */
	public boolean supportsMultitouch(Activity activity){  
		return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
}
    
	/**
	 * Holds the data most recently passed to uploadSavedGame.
	 */
	private static byte[] gpbSavedGameData = null;
	public static void showWait(boolean bChinese) {
	}

	/**
	 * Posted because the library UI must start on the main thread.
	 */
	public static void startWiGameUI() {
	    Handler mHandler = new Handler(Looper.getMainLooper());
	    mHandler.post(new Runnable() {
	        public void run() {
	            WiGame.startUI();
	        }
	    });
	}
	
	public static void openLeaderboards() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				WiGame.openLeaderboards();
			}

		});
	}

    private static String gStrSaveGameName = "";
    private static String gStrSaveGameDescription = "";
    /**
     * The save name is the current time in the pattern below. The posted save keeps its own name
     * and data, so a second upload before it runs does not replace them.
     */
    public static void uploadSavedGame(final byte[] savedGameData) {
        // The name has minute precision, so two saves in the same minute get the same name.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Date date = new Date(System.currentTimeMillis());
        gStrSaveGameName = sdf.format(date);
        gpbSavedGameData = savedGameData;
        final String strSaveGameName = gStrSaveGameName;
        final byte[] pbSavedGameData = gpbSavedGameData;
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {			
			public void run() {
				WiGame.saveGame(strSaveGameName, gStrSaveGameDescription, pbSavedGameData, null);
			}

		});
    }
	    
    /**
     * The chosen save arrives later through the listener's wyLoadGame, which passes it to native
     * LoadGame.
     */
    public static void showLoadGameDialog() {
    	Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {			
			public void run() {
				WiGame.showLoadGameDialog();
			}
		});
    }

    private static String gStrItemName = "";
    /**
     * An index with no case leaves gStrItemName at the last alias set. Each call's Runnable keeps
     * the alias set for that call.
     */
    public static void showShopDialog(int index) {
        // For example, index 17 selects "TLD_SHIELD_100".
        switch(index)
        {            
            case IDX_SHOPITEM_CALLAIRDROP_10:
            	gStrItemName = "TLD_CALLAIRDROP_12";
            	break;
            case IDX_SHOPITEM_CALLBACKUP:
            	gStrItemName = "TLD_CALLAIRDROP_1";
                break;                  
            case IDX_SHOPITEM_SHIELD:
            	gStrItemName = "TLD_SHIELD_100";
                break;
            case IDX_SHOPITEM_EXTRALIFE:
            	gStrItemName = "TLD_EXTRALIFE_1";
                break;  
            case IDX_SHOPITEM_CALLBOMBER_10:
            	gStrItemName = "TLD_CALLBOMBER_12";
                break;
            case IDX_SHOPITEM_EXTRALIFE_10:
            	gStrItemName = "TLD_EXTRALIFE_12";
                break;
            case IDX_SHOPITEM_SHIELD_500:
            	gStrItemName = "TLD_SHIELD_600";
            	break;
            case IDX_SHOPITEM_CALLBOMBER:
            	gStrItemName = "TLD_CALLBOMBER_1";
            	break;
            // Indexes 1 to 4 map to TLD_1, TLD_2, TLD_4 and TLD_10, matching the first four
            // entries of ConvertItemStringToIdx.
            case 1:
               	gStrItemName = "TLD_1";
               	break;
            case 2:
               	gStrItemName = "TLD_2";
               	break;
            case 3:
               	gStrItemName = "TLD_4";
               	break;
            case 4:
               	gStrItemName = "TLD_10";
               	break;
        }
        final String strItemName = gStrItemName;
    	Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {			
			public void run() {
				// Each request asks for a quantity of 1.
				WiGame.showPurchaseDialog(strItemName, 1);
			}
		});
    }
	
    private static String gStrResID = "";
    private static int gnScoreValue = 0;
    private static byte[] gpBlob = null;
    /**
     * The id bytes are decoded with the platform default charset. The blob is compressed by
     * ZipData, which gives null for a null or empty blob. All values are copied into finals, so
     * the posted submit uses this call's values even if another call changes the statics first.
     */
    public static void SubmitHighScore(byte[] sid, int val, byte[] blob) {
		gStrResID = new String(sid);
		gnScoreValue = val;
		Handler mHandler = new Handler(Looper.getMainLooper());
		gpBlob = ZipData(blob);
		if (gpBlob == null)
			Log.d("SUBMIT HIGH SCORE", "Blob Null");
		else
			Log.d("SUBMIT HIGH SCORE", "Blob OK" + gpBlob.length);
		
		final String strResID = gStrResID;
		final int nScoreValue = gnScoreValue;
		final byte[] pBlob = gpBlob;
		mHandler.post(new Runnable() {
			public void run() {
				WiGame.submitScore(strResID, nScoreValue, pBlob, true);
			}
		});
    }
    
    private static String gStrAchievement = "";
    /**
     * The id bytes are decoded with the platform default charset, and the unlock is posted to the
     * main looper using this call's copy.
     */
    public static void UnlockChallenge(byte[] sid) {
		gStrAchievement = new String(sid);
		final String strAchievement = gStrAchievement;
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				WiGame.unlockAchievement(strAchievement);
			}
		});
    }
    
    /**
     * Compresses with a DeflaterOutputStream in the zlib format at default settings. Null or empty
     * input returns null rather than a header-only stream, and any exception also returns null.
     * The stream is closed in finally whether or not compression succeeds.
     */
    public static byte[] ZipData(byte[] in) {
		if(in == null || in.length == 0) {
			Log.d("ZIP DATA", "NULL IN");
			return null;
		}
	    
		
		Log.d("ZIP DATA", "IN="+in.length);
	    
		DeflaterOutputStream zos = null;
	    
	    try {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        zos = new DeflaterOutputStream(baos);
	        zos.write(in, 0, in.length);
	        // finish writes the remaining compressed bytes; without it the array taken next would
	        // be truncated.
	        zos.finish();
	        byte[] out = baos.toByteArray();
	        
	        Log.d("ZIP DATA", "OUT="+out.length);
	        
	        return out;
	    } catch(Exception e){
	        e.printStackTrace();
	    } finally {
	        if (zos != null) {
	            try{
	                zos.close();
	            } catch(Exception e) { e.printStackTrace(); }
	        }
	    }
	    return null;
	}
	
	/**
	 * Scores for the one listed leaderboard id, compared lowercased and trimmed, are formatted as
	 * minutes and seconds, each padded to two digits. For example, 125 gives "02:05". Minutes are
	 * not capped, so 6000 gives "100:00". Every other leaderboard gets the plain decimal value.
	 */
	public String scoreToString(String leaderboardId, int score) {
		String sScore = "";
		
		// This leaderboard stores a time in seconds, shown as mm:ss
		if (leaderboardId.toLowerCase().trim().equals("b308456ab1981d66")) {
			int mm = score / 60;
			int ss = score % 60;
			String strOutMin = "" + mm;
			String strOutSec = "" + ss;
			if (mm<10) strOutMin = "0" + mm;
			else strOutMin = "" + mm;
			if (ss<10) strOutSec = "0" + ss;
			else strOutSec = "" + ss;
			sScore = strOutMin + ":" + strOutSec;
		} else {
			sScore = score + "";
		}
		
		return sScore;
	}
	
	public void itemUsed(String id, String title, HashMap<String, String> properties) {

	}
	
	/**
	 * Maps a purchased alias to its native index through two arrays that must stay in the same
	 * order; position i in the names matches position i in the indexes. The comparison is exact
	 * and case-sensitive, so "TLD_4" gives 3 while "tld_4" or an unknown alias gives -1. A null
	 * alias throws. This is the reverse of the switch in showShopDialog.
	 */
	private static int ConvertItemStringToIdx(String alias) {
		String[] kpItemNames=new String[]{
		    	                "TLD_1",
		    	                "TLD_2",
		    	                "TLD_4",
		    	                "TLD_10",
		    	                "TLD_CALLBOMBER_1",
		    	                "TLD_CALLAIRDROP_1",
		    	                "TLD_SHIELD_100",
		    	                "TLD_EXTRALIFE_1",
		    	                "TLD_CALLBOMBER_12",
		    	                "TLD_CALLAIRDROP_12",
		    	                "TLD_EXTRALIFE_12",
		    	                "TLD_SHIELD_600"    	         	        
	    	                	};
		final int[] kpItemIdx=new int[] {1,
										 2,
										 3,
										 4,
										 IDX_SHOPITEM_CALLBOMBER,
										 IDX_SHOPITEM_CALLBACKUP,
										 IDX_SHOPITEM_SHIELD,
										 IDX_SHOPITEM_EXTRALIFE,
										 IDX_SHOPITEM_CALLBOMBER_10,
										 IDX_SHOPITEM_CALLAIRDROP_10,
										 IDX_SHOPITEM_EXTRALIFE_10,
										 IDX_SHOPITEM_SHIELD_500
	 							  	};
		for(int i=0;i<kpItemNames.length;i++)
		{
			if(alias.equals(kpItemNames[i]))
				return kpItemIdx[i];
		}
		return -1;
		
	}
	
	/**
	 * Reads the whole file in 1 KB chunks. It returns null if opening or reading fails, because
	 * every Throwable is caught, and an empty array for an empty file. The input stream is closed
	 * in finally.
	 */
	public static byte[] dataOfFile(final File f) {
		InputStream is = null;
		byte[] bytes = null;
		try {
			is = new FileInputStream(f);
			final byte[] buf = new byte[1024];
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			int c = 0;
			// c starts at 0, so the first pass writes nothing and the read happens before the loop
			// test.
			while (c != -1) {
				os.write(buf, 0, c);
				c = is.read(buf);
			}
			bytes = os.toByteArray();
			os.flush();
			os.close();
		} catch (Throwable e) {

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bytes;
	}
	
	static private long glUnZipPakTimeUsed=0;
	/**
	 * The pack counts as ready only if it exists with exactly PAK_SIZE bytes, so a partial file
	 * left by an interrupted unpack triggers a new one. This method only sets the view's flags and
	 * notifies native code; UnZipPak does the copying.
	 */
	static public void CheckUnZip(){
		/** check if the file has been decompressed **/
    	File pakFile = new File(PAK_PATH);
    	if (pakFile.exists() && pakFile.length() == PAK_SIZE) {
    		PVRShellView.gbUnZipping = false;
    		PVRShellView.gnUnZipCounter=0;
    		
    		NotifyUnZipOver();
    		return;
    	}
    	
		/** if not, start decompressing **/				
    	PVRShellView.gnUnZipCounter=0;
        PVRShellView.gbUnZipping = true;        
		NotifyUnZipStart(); 
	}
	
	
	/**
	 * Works in two stages and blocks its caller throughout. First it copies the embedded zip entry
	 * from the APK to a temporary file, tracking progress against ZIP_SIZE. Then it extracts the
	 * pack entry from that file to PAK_PATH, with overall progress moving from 1 to 30 to 100.
	 * Both stages share one 200 KB buffer. Afterwards it posts a toast with the elapsed time.
	 */
	public void UnZipPak() {
		long t1=0,t2=0;
		t1=System.currentTimeMillis();
		try {
			PVRShellView.gnUnZipProgess = 1;
			PVRShellView.gnUnZipSubProgess=0;
			ApplicationInfo app = instance.getApplication().getApplicationInfo();
			String ZipDataPath=app.sourceDir;
			byte[] buffer = new byte[200*1024];
				
			FileInputStream fis = new FileInputStream(ZipDataPath);
			ZipInputStream zis = new ZipInputStream(fis);

			ZipEntry entry;
			
			// Copy the embedded zip out of the APK first
			while ((entry = zis.getNextEntry()) != null) {
				String strName = entry.getName();
				// Matches on the name prefix, and the break below stops at the first matching
				// entry.
				if ( strName.startsWith(ZIP_FILE) ) {
					strName = ZIP_FILE_TEMP;
					Log.i("(PVRShell)","Creating " + strName);
					File pakFile = new File(strName);
					// createNewFile has no effect if the file already exists; the FileOutputStream
					// that follows truncates it.
					pakFile.createNewFile();
					
					int size;
					int sizeUn=0;
					FileOutputStream fos = new FileOutputStream(pakFile);

					while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
						fos.write(buffer, 0, size);	
						sizeUn+=size;
						// This is int arithmetic. It stays in range because 100 × 12,112,361 =
						// 1,211,236,100, which is below 2,147,483,647.
						PVRShellView.gnUnZipSubProgess = 100*sizeUn/ZIP_SIZE;
						t2=System.currentTimeMillis();
					}

					fos.flush();
					fos.close();
					break;
				}
			}
				
			zis.close();
			fis.close();	
			
			t2=System.currentTimeMillis();
	        long ms=t2-t1;
	        Log.i("(PVRShell)","UnZip t0.zip::Time:: "+ms);						
			
	        PVRShellView.gnUnZipProgess = 30;
	        
	        PVRShellView.gnUnZipSubProgess = 0;
	        t2=System.currentTimeMillis();
	        // Then extract the pak from that zip
	        File zipFile = new File(ZIP_FILE_TEMP);
			FileInputStream fisz = new FileInputStream(zipFile);
			ZipInputStream zisz = new ZipInputStream(fisz);			
			ZipEntry entryz;
			
			while ((entryz = zisz.getNextEntry()) != null) {
				String strName = entryz.getName();
				if ( strName.startsWith(PAK_NAME) ) {
					strName = PAK_PATH;
					File pakFile = new File(strName);
					File dataDir = new File("/sdcard/data");
					// mkdir creates a single level, so each parent is created before its child.
					if (!dataDir.exists()) dataDir.mkdir();
					File dir2 = new File("/sdcard/data/dafeimobile");
					if (!dir2.exists()) dir2.mkdir();
					File dir3 = new File("/sdcard/data/dafeimobile/tld");
					if (!dir3.exists()) dir3.mkdir();
					pakFile.createNewFile();
					
					long size;
					long sizeUn=0;
					FileOutputStream fos = new FileOutputStream(pakFile);

					while ((size = zisz.read(buffer, 0, buffer.length)) != -1) {
						fos.write(buffer, 0, (int)size);	
						sizeUn+=size;
						// long arithmetic is needed because 100 × 47,450,194 = 4,745,019,400,
						// which exceeds the int maximum of 2,147,483,647.
						PVRShellView.gnUnZipSubProgess = (int)(100 * sizeUn/PAK_SIZE);
						t2=System.currentTimeMillis();
					}

					fos.flush();
					fos.close();
					break;
				}
			}
			zisz.close();
			fisz.close();			
			
			PVRShellView.gnUnZipProgess = 100;
			// The temporary zip is removed only after the pak is written. If any step throws,
			// control skips to the catch: the temporary file is left as it was, the unpack still
			// ends with NotifyUnZipOver there, and the timing toast below still shows.
			if (zipFile.exists()) zipFile.delete();
			PVRShellView.gbUnZipping = false;
			NotifyUnZipOver();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// The unpack flag is cleared even on failure so the game can continue; a partial pack
			// then fails CheckUnZip's size test on the next launch.
			PVRShellView.gbUnZipping = false;
			NotifyUnZipOver();
		}
		
		t2=System.currentTimeMillis();
        long ms=t2-t1;
        glUnZipPakTimeUsed=ms;
        Log.i("(PVRShell)","UnZip t0.pak::Time:: "+ms);		
        
        Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {				
				// Integer division turns milliseconds into whole seconds, so 12,345 ms shows as
				// 12.
				Toast.makeText(instance.getApplicationContext(), String.format(instance.getString(R.string.toast_uncompress_time), glUnZipPakTimeUsed/1000+""),Toast.LENGTH_LONG).show();
			}
		});
		
	}
	
	/**
	 * Built and shown on the main thread with the activity as context; OK only dismisses the
	 * dialog.
	 */
	public static void showGiftDialog(){
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {			
			public void run() {
                AlertDialog dialog = new AlertDialog.Builder(instance)
                    .setTitle("")
                    .setMessage(instance.getString(R.string.toast_gift_coins))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {						
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
			}

		});
	}

	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);

		// Always stay in landscape
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Requesting landscape for both orientations pins the activity to landscape whenever
			// the configuration changes.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Log.d("TLD", "ORIENTATION_LANDSCAPE");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Log.d("TLD", "ORIENTATION_PORTRAIT");
		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		}
	}
	public static void ShowAD() {
	
	}
	
	public static void HideAD() {
	
	}
		
	
	/**
	 * Plain information dialog whose OK button only dismisses it; earnedTapPoints uses it to
	 * report coins.
	 */
	private void showWiOfferDialog(String title, String msg) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Posted to the main looper so the offer wall opens on the UI thread.
	 */
	public static void showWiOffer() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {			
			public void run() {
				WiOffer.showOffers();
			}
		});
	}
	
	public static void showTapjoy() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {			
			public void run() {
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
		});
	}

	/**
	 * -1 means no point total has been received yet. After the first getUpdatePoints, it holds the
	 * last known total.
	 */
	public static int gnLocalTapjoyPoints = -1;
	@Override
	public void earnedTapPoints(int amount) {
		if (amount > 0 && gnLocalTapjoyPoints >= 0) {
			gnLocalTapjoyPoints += amount;
		}
		DirectAddGameCoins(amount);
		
		gnEarnedAmount = amount;
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
                showWiOfferDialog("Info", String.format(PVRShell.this.getResources().getString(R.string.tapjoy_getcoins), gnEarnedAmount));
			}
		});
	}
	private static int gnEarnedAmount = 0;
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		if (gnLocalTapjoyPoints == -1) gnLocalTapjoyPoints = pointTotal;
		if (pointTotal > gnLocalTapjoyPoints){
			if (gnLocalTapjoyPoints == -1) gnLocalTapjoyPoints = pointTotal;
			else {
				int delta = pointTotal - gnLocalTapjoyPoints;
				earnedTapPoints(delta);
			}
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		
	}

	/**
	 * Acquired in onResume and released, then set to null, in onPause; onDestroy releases it only
	 * if it is still set.
	 */
	PowerManager.WakeLock wakeLock;
}
