package renmetia.cartooneffect.photophonia;

import org.apache.http.message.BasicNameValuePair;

/**
 * One form field of a request that geturl posts.
 */
public class param extends BasicNameValuePair {

	public param(String name, String value) {
		super(name, value);
	}
}
