/*
 * Groups the networking, JSON and persistence helpers for an ad service: request builders wrap a
 * package name or trending id in a {"req": {...}} object, the GET and POST helpers fetch response
 * text, and the readers turn that text into lists of AdsServicePackage. The readers store the
 * response's status and message in the shared static fields status and msg, which the next parse
 * overwrites. A singleton instance holds three boolean flags in the default SharedPreferences. The
 * logging methods write to Logcat and the debug file only when debug is set.
 */
package renmetia.cartooneffect.photophonia;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpProcessJsonRequestParserLogger {

	public static HttpProcessJsonRequestParserLogger store = null;
	/**
	 * Fixed path that debugIntoFILE appends to; the file is created on the first write.
	 */
	public static final String FILE_URL = "/sdcard/debug_AdService.txt";

	/**
	 * Overwritten by each read...Response call; they are reset to empty before parsing, so a
	 * failed parse leaves them empty or partly set.
	 */
	public static String msg = "";
	public static String status = "";

	private static String appName = "AdService";
	/**
	 * debug gates all five logging methods below; debugInFile only decides whether those calls
	 * also reach the file.
	 */
	private static boolean debug = false;
	private static boolean debugInFile = true;

	private SharedPreferences pref;
	private String PRE_isTopTrendingApp = "isTopTrendingApp";
	private String PRE_isTopTrendingAppShow = "isTopTrendingAppShow";
	private String PRE_isBackAds = "isBackAds";

	/**
	 * Lazily creates the shared instance from the first context passed; later calls return it and
	 * ignore their context.
	 */
	public static HttpProcessJsonRequestParserLogger getInstance(Context ctx) {
		if (store == null) {
			store = new HttpProcessJsonRequestParserLogger(ctx);
		}
		return store;
	}

	public HttpProcessJsonRequestParserLogger(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getPRE_isTopTrendingApp() {
		// Each flag reads false until its setter has stored a value.
		return pref.getBoolean(PRE_isTopTrendingApp, false);
	}

	public void setPRE_isTopTrendingApp(Boolean isTopTrendingApp) {
		// commit() writes synchronously, so the value is on disk when the setter returns.
		pref.edit().putBoolean(PRE_isTopTrendingApp, isTopTrendingApp).commit();
	}

	public boolean getPRE_isTopTrendingAppShow() {
		return pref.getBoolean(PRE_isTopTrendingAppShow, false);
	}

	public void setPRE_isTopTrendingAppShow(Boolean isTopTrendingAppShow) {
		pref.edit().putBoolean(PRE_isTopTrendingAppShow, isTopTrendingAppShow)
				.commit();
	}

	public boolean getPRE_isBackAds() {
		return pref.getBoolean(PRE_isBackAds, false);
	}

	public void setPRE_isBackAds(Boolean isBackAds) {
		pref.edit().putBoolean(PRE_isBackAds, isBackAds).commit();
	}

	public static String postDataOnServer(String url) throws IOException {
		// Two retries means up to three GET requests when the body keeps coming back blank.
		int retry = 2;
		return getWithRetry(url, retry);
	}

	/**
	 * Returns "" when an IOException occurs while opening or connecting, "-1" on any later
	 * exception such as reading the body, and otherwise the body text. A blank body is fetched
	 * again recursively while retry is above zero; with retry 2 and three blank answers the calls
	 * run with 2, 1 and 0 and the third blank body is returned.
	 */
	private static String getWithRetry(String url, int retry) throws IOException {
		int i;
		String temp = "";
		try {
			final HttpURLConnection urlc;
			try {
				urlc = (HttpURLConnection) (new URL(
						url).openConnection());
				urlc.setRequestMethod("GET");
				urlc.setDoInput(true);
				urlc.setDoOutput(false);
				urlc.connect();
			} catch (IOException e) {
				return temp;
			}
			final BufferedReader in = new BufferedReader(
					new InputStreamReader(urlc.getInputStream()));
			final StringBuffer stringBuffer = new StringBuffer();
			final char[] cbuffer = new char[1000];

			// read returns -1 at end of stream; each chunk of up to 1000 chars is appended in
			// order.
			while ((i = in.read(cbuffer)) > 0) {
				stringBuffer.append(new String(cbuffer, 0, i));
			}
			in.close();

			temp = stringBuffer.toString();
			if (retry > 0) {
				if (temp == null || temp.trim().equals("")) {
					retry--;
					temp = getWithRetry(url, retry);
				}
			}
			return temp;
		} catch (Exception e) {
			return "-1";
		}
	}

	/**
	 * Sends the pairs as a form-encoded POST body with a 30-second connection timeout. Response
	 * lines are joined without line breaks, and any exception, from encoding, the HTTP client or
	 * reading, yields "-1".
	 */
	public static String postDataOnServerPOST(String url,
			List<NameValuePair> nameValues) {
		String temp = "";
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValues));
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()), 8000);
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				temp += inputLine;
			}
			in.close();
			return temp;
		} catch (Exception e) {
			return "-1";
		}
	}

	/*
	 * 
	 * Request
	 * 
	 * 
	 * 
	 */
	public static String enterAdsRequest(String packageName) {
		// Builds {"req":{"packagename":packageName}}; a package name "a.b" gives
		// {"req":{"packagename":"a.b"}}.
		JSONObject jObjectRes = new JSONObject();
		try {
			JSONObject jObjectData = new JSONObject();
			jObjectData.put("packagename", packageName);
			jObjectRes.put("req", jObjectData);
		} catch (Exception e) {
			errorLog("Error in enterAdsRequest() :" + e.toString());
		}

		errorLog("enterAdsRequest() :  " + jObjectRes.toString());
		return jObjectRes.toString();
	}

	public static String exitAdsRequest(String packageName) {
		// Produces the same JSON as enterAdsRequest; only the log text differs.
		JSONObject jObjectRes = new JSONObject();
		try {
			JSONObject jObjectData = new JSONObject();
			jObjectData.put("packagename", packageName);
			jObjectRes.put("req", jObjectData);
		} catch (Exception e) {
			errorLog("Error in exitAdsRequest() :" + e.toString());
		}

		errorLog("exitAdsRequest() :  " + jObjectRes.toString());
		return jObjectRes.toString();
	}

	public static String topTrendingAppsRequest(String topTrendingId) {
		JSONObject jObjectRes = new JSONObject();
		try {
			JSONObject jObjectData = new JSONObject();
			// Same shape as the other requests, but the id of the top-trending list goes under
			// the key "topTrending".
			jObjectData.put("topTrending", topTrendingId);
			jObjectRes.put("req", jObjectData);
		} catch (Exception e) {
			errorLog("Error in topTrendingAppsRequest() :" + e.toString());
		}

		errorLog("topTrendingAppsRequest() :  " + jObjectRes.toString());
		return jObjectRes.toString();
	}

	/*
	 * 
	 * Response
	 * 
	 * 
	 * 
	 */
	public static ArrayList<AdsServicePackage> readEnterAdsResponse(String resJson) {
		// Expects a top-level object with optional "success" and "message" strings and a "data"
		// array. Returns null if the text isn't JSON or has no "data" array; otherwise a list as
		// long as the array, with null where an element could not become an AdsServicePackage, so
		// positions keep matching the server's order.
		JSONArray jmsgArray;
		ArrayList<AdsServicePackage> enterAdsPackage = null;
		try {
			status = "";
			msg = "";
			JSONObject json = new JSONObject(resJson);

			if (json.has("success")) {
				status = json.getString("success");
			}
			if (json.has("message")) {
				msg = json.getString("message");
			}

			jmsgArray = json.getJSONArray("data");
			enterAdsPackage = new ArrayList<AdsServicePackage>();
			for (int i = 0; i < jmsgArray.length(); i++) {
				try {
					enterAdsPackage.add(new AdsServicePackage(jmsgArray
							.getJSONObject(i)));
				} catch (Exception e) {
					enterAdsPackage.add(null);
					errorLog("Error in readEnterAdsResponse() inside for :"
							+ e.toString());
				}
			}
		} catch (Exception e) {
			errorLog("Error in readEnterAdsResponse() :" + e.toString());
		}

		return enterAdsPackage;
	}

	public static ArrayList<AdsServicePackage> readExitAdsResponse(String resJson) {
		// Same parsing as readEnterAdsResponse, applied to the exit ad response.
		JSONArray jmsgArray;
		ArrayList<AdsServicePackage> exitAdsPackage = null;
		try {
			status = "";
			msg = "";
			JSONObject json = new JSONObject(resJson);

			if (json.has("success")) {
				status = json.getString("success");
			}
			if (json.has("message")) {
				msg = json.getString("message");
			}

			jmsgArray = json.getJSONArray("data");
			exitAdsPackage = new ArrayList<AdsServicePackage>();
			for (int i = 0; i < jmsgArray.length(); i++) {
				try {
					exitAdsPackage.add(new AdsServicePackage(jmsgArray
							.getJSONObject(i)));
				} catch (Exception e) {
					exitAdsPackage.add(null);
					errorLog("Error in readExitAdsResponse() inside for :"
							+ e.toString());
				}
			}
		} catch (Exception e) {
			errorLog("Error in readExitAdsResponse() :" + e.toString());
		}

		return exitAdsPackage;
	}

	public static ArrayList<AdsServicePackage> readTopTrendingAppResponse(String resJson) {

		// Reads the nested form {"res":{"status","msg","toptrending":[...]}}. Returns null when
		// "res" or "toptrending" is missing or the text isn't JSON; bad elements become null
		// entries as in the other readers.
		JSONArray jmsgArray;
		ArrayList<AdsServicePackage> topTrendingAppsPackage = null;
		try {
			status = "";
			msg = "";
			JSONObject json = new JSONObject(resJson);

			if (!json.has("res"))
				return null;

			JSONObject jsonRes = json.getJSONObject("res");

			if (jsonRes.has("status")) {
				status = jsonRes.getString("status");
				// msg is read only when status is present, so a message without a status is
				// ignored.
				if (jsonRes.has("msg")) {
					msg = jsonRes.getString("msg");
				}
			}

			jmsgArray = jsonRes.getJSONArray("toptrending");
			topTrendingAppsPackage = new ArrayList<AdsServicePackage>();
			for (int i = 0; i < jmsgArray.length(); i++) {
				try {
					topTrendingAppsPackage.add(new AdsServicePackage(jmsgArray
							.getJSONObject(i)));
				} catch (Exception e) {
					topTrendingAppsPackage.add(null);
					errorLog("Error in readTopTrendingAppResponse() inside for :"
							+ e.toString());
				}
			}
		} catch (Exception e) {
			errorLog("Error in readTopTrendingAppResponse() :" + e.toString());
		}

		return topTrendingAppsPackage;
	}

	// LOGS
	public static void systemLog(String logs) {
		if (debug) {
			System.out.println(logs);
			debugIntoFILE(logs);
		}
	}

	/**
	 * The one-argument forms tag entries with appName; the two-argument forms use the caller's tag
	 * but write the same text to the file.
	 */
	public static void errorLog(String logs) {
		if (debug) {
			Log.e(appName, logs);
			debugIntoFILE(logs);
		}
	}

	public static void errorLog(String appName, String logs) {
		if (debug) {
			Log.e(appName, logs);
			debugIntoFILE(logs);
		}
	}

	public static void iLog(String logs) {
		if (debug) {
			Log.i(appName, logs);
			debugIntoFILE(logs);
		}
	}

	public static void iLog(String appName, String logs) {
		if (debug) {
			Log.i(appName, logs);
			debugIntoFILE(logs);
		}
	}

	/**
	 * Appends the entry followed by a dashed separator line, encoded with the platform's default
	 * charset; an IOException is printed and the entry dropped.
	 */
	public static void debugIntoFILE(String log) {
		if (debugInFile) {
			File file = new File(FILE_URL);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// true opens the stream in append mode, so earlier entries are kept.
				FileOutputStream fOut = new FileOutputStream(file, true);
				String str = log + "\n--------------------------------\n";
				byte[] buf = str.getBytes();
				fOut.write(buf);
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// IsNetworkAvailable
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The method returns true if mobile or Wi-Fi is connected; a device without one of them (a
		// Wi-Fi-only tablet) has no info for it.
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// States other than CONNECTED, such as CONNECTING, count as unavailable.
		if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
			return true;
		}
		return false;
	}

}
