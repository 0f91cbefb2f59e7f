/*
 * Keeps one JSON object of persistent player data, chiefly per-item purchase counts under "pay",
 * and stores it encoded in two places: shared preferences and a file under the external cache
 * directory. init loads both copies, keeps the one with the higher "ver" and saves it back. Each
 * save raises "ver" by one, so the newest copy wins on the next load. finishBuy ties a completed
 * purchase to the native side and to the counts, while the other methods read network state and
 * drive a rate-the-app prompt that stops once the player rates or declines.
 */
package com.syderio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import com.dalritix.slotscasinoparty.HotSlots;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BingoDataProvider {

	protected static Context CONTEXT;
	
	public static final String SHARED_KEY = "casino";
	
	/**
	 * Evaluated when this class is first initialized, so HotSlots.context must already be set at
	 * that point, not just by the time init runs.
	 */
	public static final String ROOT_PATH = HotSlots.context.getExternalCacheDir().getAbsolutePath() + "/casinoparty/";
	
	/**
	 * Replaced wholesale by loadData and firstInitData; every read and write below goes through
	 * this field.
	 */
	private static JSONObject Data = new JSONObject();
	
	/**
	 * Maps store product ids to the integer item ids passed to native code and used as keys under
	 * "pay"; finishBuy ignores ids missing from it.
	 */
	public static Map<String, Integer> productMap = new HashMap<String,Integer>();

	/**
	 * Must run before any method that uses CONTEXT. A load failure is only printed, which leaves
	 * Data as it was and skips the save.
	 */
	public static void init(Context context){
		CONTEXT = context;
		try {
			loadData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(networkIsOk()){
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				}
			});
			t.start();
		}
	}
	
	public static boolean networkIsOk () {
		ConnectivityManager nw= (ConnectivityManager)CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = nw.getActiveNetworkInfo();
		// True only when an active network exists and is both available and connected; no active
		// network gives false.
		if(netinfo!=null && netinfo.isAvailable() && netinfo.isConnected()){
			return true;
		}
		return false;
	}
	
	/**
	 * The native callback is posted to the GL thread, while the count is updated and saved right
	 * away on the calling thread. Example: if productMap holds "p" -> 3, finishBuy("p") later
	 * calls native code with 3 and increments pay["3"].
	 */
	synchronized public static void finishBuy(final String productId) throws JSONException{
		if(productMap.containsKey(productId)){
			HotSlots.context.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativePaySuccess(productMap.get(productId));
				}
			});
			addPayStat(""+productMap.get(productId));
		}
	}

	

	
	public static void addPayStat(String itemId) throws JSONException{
		JSONObject payInfo = null;
		try{
			if(!Data.has("pay")){
				payInfo = new JSONObject();
				Data.put("pay", payInfo);
			}
			else
				payInfo = Data.getJSONObject("pay");
			// Example: pay {"3":2} becomes {"3":3}; an id not seen before starts at 0 and is
			// stored as 1.
			int preCount = 0;
			if(payInfo.has(itemId)){
				preCount = payInfo.getInt(itemId);
			}
			payInfo.put(itemId, preCount+1);
			System.out.println(Data.toString());
		}
		catch(JSONException e){
			Log.e("CASINO", e.getMessage(), e);
		}
		// Saves even after a JSON error above, which still raises "ver".
		saveData();
	}
	public static int getPayCount(){
		if(!Data.has("pay"))
			return 0;
		int count = 0;
		try {
			JSONObject jobj = Data.getJSONObject("pay");
			// Sums every item's count, e.g. {"3":2,"7":1} gives 3; any value that is not an
			// integer makes the whole result 0.
			for(Iterator<String> it = jobj.keys();it.hasNext();){
				String key = it.next();
				count += jobj.getInt(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}
	
	/**
	 * Returns the "pay" object as JSON text, or null when nothing has been bought yet.
	 */
	public static String getPayStat(){
		String s=null;
		if(Data.has("pay")){
			try {
				s = Data.getJSONObject("pay").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * Takes whichever stored copy has the higher version, or fresh data when neither yields
	 * anything. It then saves at once, so both stores hold the same copy with its version raised
	 * by one.
	 */
	public static void loadData() throws JSONException {
		String prefsData = CONTEXT.getSharedPreferences(SHARED_KEY , Context.MODE_PRIVATE).getString("data", null);
		String fileData = loadDataFromFile();
		JSONObject obj = toJson(prefsData , fileData);
		if(obj == null){
			firstInitData();
		}else{
			Data = obj;
		}
        saveData();
	}		
	
	public static void firstInitData(){
		Data = new JSONObject();
		try {
			Data.put("ver", 1);
		} catch (JSONException e) {
		}
	}
	
	/**
	 * A copy for which Utils.decode returns null is skipped. The file copy replaces the
	 * preferences copy only with a strictly higher version: prefs ver 5 and file ver 5 keep prefs,
	 * while file ver 6 takes the file. Returns null when both inputs are null or fail to decode.
	 */
	private static JSONObject toJson(String prefsData, String fileData) throws JSONException{
		JSONObject rs = null;
		int maxVer = 0;
		if(prefsData!=null){
			String result = Utils.decode( prefsData );
			if(result!=null){
				JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
				int ver = getVer(obj);
				if(ver > maxVer){
					rs = obj;
					maxVer = ver;
				}
			}
		}
		
		if(fileData!=null){
			String result = Utils.decode( fileData );
			if(result!=null){
				JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
				int ver = getVer(obj);
				if(ver > maxVer){
					rs = obj;
				}
			}
		}
		
		return rs;
	}
	
	/**
	 * A missing or non-integer "ver" counts as 1.
	 */
	private static int getVer(JSONObject obj){
		if(obj.has("ver")){
			try {
				return obj.getInt("ver");
			} catch (JSONException e) {
			};
		}
		return 1;
	}

	/**
	 * Each save raises "ver" by one, e.g. 3 becomes 4 and a missing value becomes 2, so the latest
	 * write outranks older copies in toJson. commit writes preferences synchronously before the
	 * file copy is written.
	 */
	public static synchronized void saveData() throws JSONException{
		if(!Data.has("ver"))
			Data.put("ver", 1);
		Data.put("ver", Data.getInt("ver")+1);
		String data=Utils.encode( Data.toString() );
		CONTEXT.getSharedPreferences(SHARED_KEY , Context.MODE_PRIVATE).edit().putString("data", data ).commit();
		saveDataToFile(data);
	}
	
	
	public static String loadDataFromFile(){
		try {
			File file=new File(ROOT_PATH+"userData.gg");
			if(file!=null && file.exists()){
				FileInputStream inStream=new FileInputStream(file);
				// available() is taken as the whole file length and read in a single call; any
				// failure, including a missing file, returns null.
				int count=inStream.available();
				byte[] data=new byte[count];
				inStream.read(data);
				inStream.close();
				return new String(data);
			}
		} catch (Throwable e) {
		}
		return null;
	}
	
	
	public static void saveDataToFile(String data){
		try {
			File file=new File(ROOT_PATH+"userData.gg");
			File parent = file.getParentFile();
			// If the directory cannot be created, the file copy is skipped silently; saveData has
			// already written the preferences copy.
			if(!parent.exists()){
				if(!parent.mkdirs()){
					return;	
				}
			}
			OutputStream outStream=new FileOutputStream(file);
			try {
				outStream.write(data.getBytes());
				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (Throwable e) {
		}
	}

	
	
	public static void buyProduct(int itemId){
		String productId = null;
		for(String key : productMap.keySet()){
			int id  = productMap.get(key);
			if(id == itemId){
				productId = key;
				break;
			}
		}
	}
	
	public static boolean isPopedComment() {
		return CONTEXT.getSharedPreferences(SHARED_KEY , Context.MODE_PRIVATE).getBoolean("pop_comment",  false);
	}

	public static void setPopedComment() {
		CONTEXT.getSharedPreferences(SHARED_KEY , Context.MODE_PRIVATE).edit().putBoolean("pop_comment" , true).commit();
	}
	public static int getRequestComment() {
		return CONTEXT.getSharedPreferences(SHARED_KEY , Context.MODE_PRIVATE).getInt("count_comment",  0);
	}

	public static void setRequestComment(int count) {
		CONTEXT.getSharedPreferences(SHARED_KEY , Context.MODE_PRIVATE).edit().putInt("count_comment" , count).commit();
	}
	
	/**
	 * Until the comment prompt has been marked shown, counts the rate request and shows the rate
	 * dialog: rating (which opens the app's store page) or "no thanks" marks it shown, "later" does not.
	 */
	public static  void showRateDlg(int code){
		if(!isPopedComment()){
			int count = getRequestComment();
			setRequestComment(count+1);
			// Building the dialog is posted to the UI thread of HotSlots.context, while the
			// counter update above happens on the caller's thread.
			HotSlots.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(HotSlots.context)
							.setTitle(R.string.rate_title)
							.setMessage(CONTEXT.getString(R.string.rate_content) + "\n" + CONTEXT.getString(R.string.rate_content2))
							.setPositiveButton(R.string.rate_comment, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									setPopedComment();
									HotSlots.context.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + CONTEXT.getPackageName())));
								}
							})
							.setNeutralButton(R.string.rate_later, null)
							.setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									setPopedComment();
								}
							}).show();
				}
			});
		}
	}

	/**
	 * Receives the item id that finishBuy looked up in productMap and runs on the GL thread.
	 */
	private static void nativePaySuccess(int itemId) {
		C.a(itemId);
	}
	

}
