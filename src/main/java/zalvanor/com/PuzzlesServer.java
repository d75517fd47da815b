/*
 * Sends the app's HTTP requests to the puzzles server and hands the replies back. Each constructor
 * that takes a Handler stores a message code in what and builds one GET request in httpGet from
 * the device ID and its own arguments. startThread then runs that request on a new thread, parses
 * the body as a JSON array and posts it to the handler under that code. The Context-only
 * constructor builds no request; it serves getPayload and sendPurchaseData, which block and return
 * the raw response text.
 */
package zalvanor.com;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzlesServer {
	
	//maps the Android API level to the release name
	private static final Map<String, String> device_os_name
		= new HashMap<String,String>();
	
	static {
		// Keys are strings because the lookup uses Build.VERSION.SDK; API levels outside 3–19 get
		// null from the map.
		device_os_name.put("3","Cupcake");
		device_os_name.put("4","Donut");
		device_os_name.put("5","Eclair");
		device_os_name.put("6","Eclair");
		device_os_name.put("7","Eclair");
		device_os_name.put("8","Froyo");
		device_os_name.put("9","Gingerbread");
		device_os_name.put("10","Gingerbread");
		device_os_name.put("11","Honeycomb");
		device_os_name.put("12","Honeycomb");
		device_os_name.put("13","Honeycomb");
		device_os_name.put("14","Ice Cream Sandwich");
		device_os_name.put("15","Ice Cream Sandwich");
		device_os_name.put("16","Jelly Bean");
		device_os_name.put("17","Jelly Bean");
		device_os_name.put("18","Jelly Bean");
		device_os_name.put("19","KitKat");
	}
	
	private final String URL_GET_REGISTER = serverUrl("https://puzzles.example/users/register");
	private final String URL_GET_PUZZLES = serverUrl("https://puzzles.example/users/get_puzzles");
	private final String URL_GET_SOCIAL_ACTION = serverUrl("https://puzzles.example/users/social");
	private final String URL_GET_INVENTORY = serverUrl("https://puzzles.example/users/get_inventory");
	private final String URL_GET_PAYLOAD = serverUrl("https://puzzles.example/users/android_get_secret");
	private final String URL_MAKE_PURCHASE = serverUrl("https://puzzles.example/users/android_purchase");
	
	//parameters sent to the Servers
	private String appudid;
	/**
	 * Prefix only; setParamRegister appends "Tablet" or "Phone", giving e.g. "android_Phone".
	 */
	private String device_type = "android_";
	private String device_ios_version;
	private String device_ios_name;
	private String device_name;
	private String app_version;
	private String type = "";
	private String checksum;
	private String old_appudid = "";
	private String rewarder;
	private String puzzle_sync_payload;
	private String type_reward;
	
	/**
	 * what is the Message.what code startThread posts with, set by each constructor so the handler
	 * can tell which request the reply belongs to.
	 */
	private int rewarderCount,
				what;
	private int[] puzzle_id;
	private int[] puzzle_sync_ids;
	private long[][] puzzleIdsTimes;
	
	private Handler handler;
	private Context myContext;
	
	/**
	 * Filled by the constructor's setParam method and read by startThread; stays null if building
	 * the request threw, and sendPurchaseData overwrites it.
	 */
	private HttpGet httpGet;
	private HttpPost httpPost;
		
	/**
	 * The system property "puzzles.server" (such as http://127.0.0.1:8080) replaces the scheme and
	 * host of a default server address; without it the default stays.
	 */
	static String serverUrl(String url) {
		String server = System.getProperty("puzzles.server");
		return server == null || server.isEmpty() ? url : url.replaceFirst("^https://[^/]+", server);
	}

	/**
	 * Builds no request and sets no handler, so startThread has nothing to run; use it for
	 * getPayload or sendPurchaseData.
	 */
	public PuzzlesServer(Context context){
		this.myContext = context;
	} 
	
	//Obtain list of purchased puzzles by passing IDs to the server
	public PuzzlesServer(Handler handler,Context context, int[] puzzle_id){
		this.puzzle_id = puzzle_id;
		this.myContext = context;
		this.handler = handler;
		what = 2;
		// puzzle_id must be assigned first because checksum() reads it while the query is built.
		setParamPuzzles();
	}
	
	//Register Device to the Server
	public PuzzlesServer(Handler handler,Context context,
			 long[][] puzzleIdsTimes) {
		
		this.myContext = context;
		this.handler = handler;
		this.puzzleIdsTimes = puzzleIdsTimes;
		what = 1; 
		// puzzleIdsTimes must be assigned first because checksumTime() folds it into the checksum.
		setParamRegister();
	}
	
	//claim rewards from server
	public PuzzlesServer(Handler handler,Context context,String type) {
		
		this.type_reward = type;
		this.myContext = context;
		this.handler = handler;
		what = 3;
		setParamSocialAction();
	}
	
	//get inventory
	public PuzzlesServer(Handler handler,Context context) {
		this.myContext = context;
		this.handler = handler;
		what = 4;
		setParamGetInventory();
	}
	
	//give away stuff
	public PuzzlesServer(Handler handler,Context context, 
			String rewarder, int rewarderCount) {		
		this.rewarder = rewarder;
		this.rewarderCount = rewarderCount;
		this.myContext = context;
		this.handler = handler;
		// Uses the same social URL as the claim constructor; the requests differ in code 6 versus
		// 3 and in the extra amount parameter.
		what = 6;
		setParamToAddFreePuzzle();
	}
	
	/**
	 * Requires one of the Handler constructors; any failure, including a null handler, is only
	 * printed, and the request runs off the calling thread.
	 */
	public void startThread() {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// getJSONArray never returns null, so the handler always receives an array,
					// even when the request failed.
					handler.obtainMessage(what,
							getJSONArray(httpGet)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
 
			}
		});
		thread.start();
	}
	

	///////////////////////////////////////////////Gets Registered//////////
	
	private void setParamRegister() {
		try {		
			appudid = getUID();
			device_ios_version = android.os.Build.VERSION.RELEASE;
			// Appends to the current value, so this runs only once per instance, from the
			// constructor.
			device_type = device_type + deviceType(myContext);
			app_version = KenKenApplication.CURRENT_APP_VERSION;
			type = "premium";
			device_ios_name = device_os_name.get(android.os.Build.VERSION.SDK);
			old_appudid = "";
			device_name = android.os.Build.MODEL;
			// Unlike the other requests, registration sends the puzzle ID/time pairs inside the
			// checksum.
			checksum = checksumTime();
			
			Uri.Builder builder  = new Uri.Builder();
			builder.appendQueryParameter("appudid", appudid)
			.appendQueryParameter("old_appudid", old_appudid)
			.appendQueryParameter("device_ios_version", device_ios_version)
			.appendQueryParameter("device_ios_name", device_ios_name)
			.appendQueryParameter("device_type", device_type)
			.appendQueryParameter("device_name", device_name)
			.appendQueryParameter("app_version", app_version)
			.appendQueryParameter("type", type)
			.appendQueryParameter("checksum", checksum);

			// A Uri.Builder with only query parameters renders as "?appudid=...&...", which is
			// appended to the base URL.
			httpGet = new HttpGet(URL_GET_REGISTER + builder.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////Gets Puzzles//////////
	private void setParamPuzzles() {
		try {		
			appudid = getUID();
			type = "premium";
			// A null puzzle_id makes checksum() throw; the catch below then leaves httpGet null.
			checksum =  checksum();
			
			Uri.Builder builder  = new Uri.Builder();
			builder.appendQueryParameter("appudid", appudid)
			.appendQueryParameter("type", type)
			.appendQueryParameter("checksum", checksum);

			httpGet = new HttpGet(URL_GET_PUZZLES + builder.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////Claim Rewards//////////
	private void setParamSocialAction() {
		try {		
			appudid = getUID();
			
			Uri.Builder builder  = new Uri.Builder();
			builder.appendQueryParameter("appudid", appudid)
			.appendQueryParameter("type", type_reward);

			httpGet = new HttpGet(URL_GET_SOCIAL_ACTION + builder.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////Give Away Stuff//////////
	private void setParamToAddFreePuzzle() {
		try {		
			appudid = getUID();
			
			Uri.Builder builder  = new Uri.Builder();
			builder.appendQueryParameter("appudid", appudid)
			.appendQueryParameter("type", rewarder)
			.appendQueryParameter("amount", String.valueOf(rewarderCount));
		
			
			httpGet = new HttpGet(URL_GET_SOCIAL_ACTION + builder.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////Get Inventory//////////
	private void setParamGetInventory() {
		try {		
			appudid = getUID();
	
			
			Uri.Builder builder  = new Uri.Builder();
			builder.appendQueryParameter("appudid", appudid);
		
			
			httpGet = new HttpGet(URL_GET_INVENTORY + builder.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/*
	 * Large and larger screen layouts count as tablet, everything
	 * else as phone.
	 */
	private String deviceType(Context context) {

		// Masks screenLayout down to its size bits; SMALL, NORMAL, LARGE and XLARGE are increasing
		// values.
		int screenSize = 
			context.getResources().getConfiguration().screenLayout
			& Configuration.SCREENLAYOUT_SIZE_MASK;
		
		// LARGE and XLARGE both satisfy the >= test and count as tablet.
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
			return "Tablet";
		else
			return "Phone";		
	}
	
	/**
	 * Starts with a random number in 10000–99998, then for each row adds the length and digits of
	 * the ID, the length and digits of the time, and another random five-digit number; row {12,
	 * 345} adds "2" "12" "3" "345" plus five random digits. With no rows it is just the first
	 * random number.
	 */
	private String checksumTime() {
		Random rand = new Random();
		String r1 = String.valueOf(rand.nextInt(89999) + 10000);

		if (puzzleIdsTimes != null) {

			for (int i = 0; i < puzzleIdsTimes.length; i++) {
				r1 += String.valueOf(puzzleIdsTimes[i][0]).length() 
						+ String.valueOf(puzzleIdsTimes[i][0])
						+ String.valueOf(puzzleIdsTimes[i][1]).length()
						+ String.valueOf(puzzleIdsTimes[i][1])
						+ String.valueOf(rand.nextInt(89999) + 10000);
			}
		}
		return r1;
	}
	
	/**
	 * Same layout as checksumTime with one value per entry: ID 7 adds "1" "7" and five random
	 * digits.
	 */
	private String checksum() {
		Random rand = new Random();
		String r1 = String.valueOf(rand.nextInt(89999) + 10000);
		
		for(int i=0 ;i<puzzle_id.length; i++){
			 r1 += String.valueOf(puzzle_id[i]).length()
			 		+String.valueOf(puzzle_id[i])
			 		+ String.valueOf(rand.nextInt(89999) + 10000);
		}
		return r1;
	}
	
	/**
	 * Uses OkHttp and takes only the URL from the Apache HttpGet; the call runs synchronously on
	 * the current thread.
	 */
	private JSONArray getJSONArray(HttpGet httpGet) {

		OkHttpClient client = new OkHttpClient();
		JSONArray jsonArray = null;

		try {
			Request request = new Request.Builder().url(
					httpGet.getURI().toURL()).build();

			Response response = client.newCall(request).execute();			
			
			// The body must be a top-level JSON array; an object or non-JSON reply throws and
			// falls into the catch.
			jsonArray = new JSONArray(response.body().string());

		} catch (Exception e) {
			
			e.printStackTrace();
			
			// new JSONObject("") throws, so jsonData stays null and the fallback is a one-element
			// array holding that null value.
			JSONObject jsonData = null;
			try {
				jsonData = new JSONObject("");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			jsonArray = new JSONArray();
			jsonArray.put(jsonData);
		}
		return jsonArray;
	}
	
	/**
	 * Blocks on the network, so it must not run on the main thread; returns null on any failure.
	 * The ID is inserted into the URL without encoding.
	 */
	public String getPayload() {

		OkHttpClient client = new OkHttpClient();
		String response = null;

		try {
			String urlPayload = String.format("%s?appudid=%s",
					URL_GET_PAYLOAD, getUID());
			
			Request req = new Request.Builder().url(
					urlPayload).get().build();
			
			response = client.newCall(req).execute().body().string();
		
		} catch (Exception e) {

			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Blocks the caller and uses the Apache client instead of OkHttp; purchaseDetails is
	 * URL-encoded by Uri.Builder. Returns the body text, or null on failure.
	 */
	public String sendPurchaseData(String purchaseDetails) {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		String response = null;
		
		try {
			Uri.Builder builder  = new Uri.Builder();
			builder.appendQueryParameter("appudid", getUID())
			.appendQueryParameter("purchase_details", purchaseDetails);
			
			httpGet = new HttpGet(URL_MAKE_PURCHASE + builder.toString());
			
			httpResponse = httpClient.execute(httpGet);
			response = EntityUtils.toString(httpResponse.getEntity());
		     		
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the connections of this one-off client.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
	
	/**
	 * Settings.Secure.ANDROID_ID identifies every request as appudid; it needs myContext, which
	 * every constructor sets.
	 */
	private String getUID() {		
		return Settings.Secure.getString(myContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
