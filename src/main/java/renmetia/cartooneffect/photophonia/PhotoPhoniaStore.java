package renmetia.cartooneffect.photophonia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's ad-unit flags in the default SharedPreferences: each tells which of the two ad units
 * the next banner or interstitial request uses.
 */
public class PhotoPhoniaStore {

	private SharedPreferences pref;
	private String PRE_isInterFirst = "isInterFirst";
	private String PRE_isBannerFirst = "isBannerFirst";

	public PhotoPhoniaStore(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getPRE_isInterFirst() {
		return pref.getBoolean(PRE_isInterFirst, false);
	}

	public void setPRE_isInterFirst(Boolean isInterFirst) {
		pref.edit().putBoolean(PRE_isInterFirst, isInterFirst).commit();
	}

	public boolean getPRE_isBannerFirst() {
		return pref.getBoolean(PRE_isBannerFirst, false);
	}

	public void setPRE_isBannerFirst(Boolean isBannerFirst) {
		pref.edit().putBoolean(PRE_isBannerFirst, isBannerFirst).commit();
	}
}
