/*
 * Sends the parameters as a UTF-8 form-encoded POST body to the given address and parses the whole
 * reply as one JSON object.
 */
package renmetia.cartooneffect.photophonia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form fields to a service and reads its JSON answer.
 */
public class geturl {

	public JSONObject makeHttpRequestpost(String url, List<param> params) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		// The body is written and closed before the input stream is read, because reading the
		// response is what sends the request.
		out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
		out.close();
		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		StringBuilder body = new StringBuilder();
		String line;
		// Lines are joined without separators, which JSON does not need; a reply that is not a
		// JSON object makes the constructor throw JSONException.
		while ((line = in.readLine()) != null) {
			body.append(line);
		}
		in.close();
		return new JSONObject(body.toString());
	}
}
