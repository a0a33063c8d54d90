/*
 * Fills a list with ad entries taken from a list of AdsServicePackage objects: each row shows the
 * app name, an icon and a rating image, both images loaded by Glide from URLs the entry holds.
 * When an icon finishes loading, getView's listener plays the bounce animation on it, and the
 * nested interpolator gives that animation its timing as a damped cosine that overshoots and
 * settles at 1.
 */
package renmetia.cartooneffect.photophonia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class ExitTopTrendingAdsListAdapter extends BaseAdapter {

	private ArrayList<AdsServicePackage> exitTopTrendingAdsPackage;
	private Context context;

	public ExitTopTrendingAdsListAdapter(Context context,
			ArrayList<AdsServicePackage> exitTopTrendingAdsPackage) {
		this.context = context;
		this.exitTopTrendingAdsPackage = exitTopTrendingAdsPackage;
	}

	@Override
	public int getCount() {
		// The row count follows the list reference stored by the constructor, so changes to that
		// list show once the list view is told to refresh.
		return exitTopTrendingAdsPackage.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder and a freshly inflated row are made on every call; the convertView passed
		// in is not reused.
		final viewHolder holder = new viewHolder();
		final AdsServicePackage asp = exitTopTrendingAdsPackage.get(position);

		convertView = LayoutInflater.from(context).inflate(
				R.layout.exit_toptrending_ads_list_item, null);
		holder.appNameView = convertView.findViewById(R.id.tvAppName);
		holder.appNameView.setSelected(true);
		holder.iconView = convertView.findViewById(R.id.ivIcon);
		holder.appRatingView = convertView.findViewById(R.id.ivAppRating);
		
		holder.appNameView.setText(asp.getAppName().trim());

		Glide.with(context)
				.load(asp.getAppIcon().trim())
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onException(Exception e, String model,
							Target<GlideDrawable> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource,
							String model, Target<GlideDrawable> target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						// Runs only on a successful load; returning false from both callbacks
						// leaves Glide to place the drawable or the error image itself.
						didTapButton(holder.iconView);
						return false;
					}
				})
				.placeholder(R.drawable.temp_ad_icon)
				.error(R.drawable.temp_ad_icon).fitCenter().into(holder.iconView);

		Glide.with(context).load(asp.getApp_rating().trim())
				.placeholder(R.drawable.s1)
				.error(R.drawable.s1).into(holder.appRatingView);

		convertView.setTag(holder);
		return convertView;
	}

	public void didTapButton(View view) {
		final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

		// Use bounce interpolator with amplitude 0.2 and frequency 20
		MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
		// Replaces whatever interpolator the bounce resource declares, keeping its other settings.
		myAnim.setInterpolator(interpolator);

		view.startAnimation(myAnim);
	}

	class MyBounceInterpolator implements Interpolator {
		private double mAmplitude = 1;
		private double mFrequency = 10;

		MyBounceInterpolator(double amplitude, double frequency) {
			mAmplitude = amplitude;
			mFrequency = frequency;
		}

		@Override
		public float getInterpolation(float time) {
			// Computes 1 - e^(-t/amplitude)·cos(frequency·t); with 0.2 and 20, t = 0 gives 0 and t
			// = 1 gives about 1 - 0.0067·0.408 ≈ 0.997, and a smaller amplitude damps the wobble
			// faster.
			return (float) (-1 * Math.pow(Math.E, -time / mAmplitude)
					* Math.cos(mFrequency * time) + 1);
		}
	}

	static class viewHolder {
		ImageView iconView,appRatingView;
		TextView appNameView;
	}

}
