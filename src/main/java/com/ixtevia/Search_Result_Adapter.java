/*
 * Builds one list row per contactdetails entry, showing the name, the "+"-prefixed country code
 * and phone, a country flag, an avatar and a location icon. Tapping the name, number or flag opens
 * QuotesActivity_Research with that row's tag as the search text; tapping the avatar or arrow
 * opens a viewer or dialog for the contact. A row whose id is "-1" is shown as a notice with most
 * widgets hidden. When an animation is set, each row is animated as it is built, and prevPosition
 * carries the previous row's position from one getView call to the next.
 */
package com.ixtevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.reelcall.animation.AnimationFactory;
import com.reelcall.animation.AnimationFactory2;
import com.reelcall.animation.anim_enum;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Search_Result_Adapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<contactdetails> data;
	private LayoutInflater inflater = null;
	String siteUrl, auPictureDir;
	Context context;
	/**
	 * Position of the last row that was animated; updated only when an animation is set, and
	 * passed with the current position to most animation calls.
	 */
	private int prevPosition;
	/**
	 * Read once in the constructor, so a later rotation or display change is not reflected in the
	 * animations.
	 */
	private int displayWidth;
	private anim_enum.Animation animation;
	private ImageLoader imgLoader;
	Typeface tf;

	public Search_Result_Adapter(Activity a, ArrayList<contactdetails> d) {

		activity = a;
		data = d;

		context = a;
		imgLoader = new ImageLoader(activity);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayWidth = getDisplayWidth(activity);
	}

	public void setAnimation(anim_enum.Animation animation) {
		this.animation = animation;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the index itself rather than the contactdetails entry; callers wanting the contact
	 * must read data directly.
	 */
	public Object getItem(int position) {
		return position;

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so every hide, tag and
		// listener below starts from the layout's defaults and nothing carries over between rows.
		View vi = inflater.inflate(R.layout.quote_list_row, null);

		final TextView text = (TextView) vi.findViewById(R.id.text);

		// The tag read here is set further down to contact.Name; the listener only runs after
		// getView returns, so the tag is in place by then.
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity
						.getApplicationContext(), QuotesActivity_Research.class);
				i.putExtra("txt_main_search", text.getTag().toString());

				activity.startActivity(i);

			}
		});

		// The font is loaded from the assets again on every row.
		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/vijaya.ttf");
		text.setTypeface(tf);
		final TextView author = (TextView) vi.findViewById(R.id.author);
		author.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity
						.getApplicationContext(), QuotesActivity_Research.class);
				i.putExtra("txt_main_search", author.getTag().toString());

				activity.startActivity(i);

			}
		});
		final ImageView picture = (ImageView) vi.findViewById(R.id.picture);

		final contactdetails contact = data.get(position);
		text.setText(Html.fromHtml("<u>" + contact.Name + "</u>"));
		text.setTag(contact.Name);
		// With CountryCode "44" and Phone "2071234567" the label shows "+442071234567", while the
		// tag, used as search text, holds "442071234567" without the plus.
		author.setText(Html.fromHtml("<u>+" + contact.CountryCode
				+ contact.Phone + "</u>"));
		author.setTag(contact.CountryCode + contact.Phone);

		final ImageView imgcontactcountryflag = (ImageView) vi
				.findViewById(R.id.imgcontactcountryflag);
		// The drawable is looked up by name at runtime, so countryflag "GB" resolves to a drawable
		// named "gb" in this package.
		imgcontactcountryflag.setImageResource(vi.getResources().getIdentifier(
				contact.countryflag.toLowerCase(), "drawable",
				vi.getContext().getPackageName()));
		// The flag searches by the phone tag, exactly like a tap on the number.
		imgcontactcountryflag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity
						.getApplicationContext(), QuotesActivity_Research.class);
				i.putExtra("txt_main_search", author.getTag().toString());

				activity.startActivity(i);

			}
		});

		// INVISIBLE hides the map icon but keeps its space, so the row layout does not shift.
		if (contact.lastlocation.equalsIgnoreCase("")) {

			ImageView gmap = (ImageView) vi.findViewById(R.id.gmap);
			gmap.setVisibility(View.INVISIBLE);
		}
		// A value of "1" means the avatar is read from the bundled contacts_pics assets; otherwise
		// a non-null avatar is handed to imgLoader. With neither, the picture keeps the layout's
		// default and gets no listener.
		if ("1".equals(contact.avatar_downloaded)) {
			AssetManager assetManager = context.getAssets();
			InputStream istr = null;
			try {
				istr = assetManager.open("contacts_pics/" + contact.avatar);
			} catch (IOException e) {
				Log.e("assets", assetManager.toString());
				e.printStackTrace();
			}
			Bitmap bmp = BitmapFactory.decodeStream(istr);
			picture.setImageBitmap(bmp);
			try {
				if (istr != null)
					istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (contact.avatar != null) {

			imgLoader.DisplayImage(contact.avatar, picture);

			// Only a non-empty avatar makes the picture tappable; the viewer receives it under the
			// key "i_p".
			if (!contact.avatar.equalsIgnoreCase("")) {
				picture.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(
								activity
										.getApplicationContext(),
								ImageViewerDialogActivity.class);
						intent.putExtra("i_p", contact.avatar);

						activity.startActivity(intent);

					}
				});

			}
		}

		final ImageView arrow = (ImageView) vi.findViewById(R.id.arrow);
		arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(activity,
						QuoteDialogActivity.class);
				intent.putExtra("QuoteId", contact.id);
				// The whole contact goes into the Intent, so contactdetails has to be Serializable
				// or Parcelable for this overload to compile.
				intent.putExtra("Quote", contact);
				activity.startActivity(intent);

			}
		});

		// ShowSpamNotify if it is notify
		if (contact.id.equalsIgnoreCase("-1")) {

			LinearLayout lly = (LinearLayout) vi.findViewById(R.id.thumbnail);
			author.setVisibility(View.GONE);
			lly.setVisibility(View.GONE);
			imgcontactcountryflag.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
			// for the notify row, also hide the location icon
			ImageView gmap = (ImageView) vi.findViewById(R.id.gmap);
			gmap.setVisibility(View.INVISIBLE);

			vi.setBackgroundColor(Color.parseColor("#fffff2ad"));
		}

		// Every case picks AnimationFactory from Ice Cream Sandwich on and AnimationFactory2 below
		// it, passing the same arguments to both.
		if (animation != null) {
			switch (animation) {
			case CURL:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doCurl(vi, position, prevPosition,
							displayWidth);
				} else {
					AnimationFactory2.doCurl(vi,
							position, prevPosition, displayWidth);
				}
				break;
			case TWIRL:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doTwirl(vi, position, prevPosition);
				} else {
					AnimationFactory2.doTwirl(vi,
							position, prevPosition);
				}
				break;
			case ZIPPER:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doZipper(vi, position, displayWidth);
				} else {
					AnimationFactory2.doZipper(vi,
							position, displayWidth);
				}
				break;
			case FADE:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doFade(vi);
				} else {
					AnimationFactory2.doFade(vi);
				}
				break;
			case FLY:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doFly(vi, position, prevPosition);
				} else {
					AnimationFactory2.doFly(vi,
							position, prevPosition);
				}
				break;
			case REVERSE_FLY:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doReverseFly(vi, position, prevPosition);
				} else {
					AnimationFactory2.doReverseFly(vi,
							position, prevPosition);
				}
				break;
			case FLIP:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doFlip(vi, position, prevPosition);
				} else {
					AnimationFactory2.doFlip(vi,
							position, prevPosition);
				}
				break;
			case CARDS:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doCards(vi, position, prevPosition);
				} else {
					AnimationFactory2.doCards(vi,
							position, prevPosition);
				}
				break;
			case GROW:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doGrow(vi);
				} else {
					AnimationFactory2.doGrow(vi);
				}
				break;
			case WAVE:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doWave(vi, displayWidth);
				} else {
					AnimationFactory2.doWave(vi,
							displayWidth);
				}
				break;
			}
			// Moved only when an animation ran, so after setAnimation(null) the stored position
			// stays at the last animated row.
			prevPosition = position;
		}

		return vi;
	}

	/**
	 * Returns the width of the default display in pixels, using the older Display.getWidth call.
	 */
	public int getDisplayWidth(Context context) {
		WindowManager w = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		Display d = w.getDefaultDisplay();
		int width = d.getWidth(); // deprecated
		return width;
	}
}
