/*
 * Fills a list of nearby contacts, one row per contactdetails entry, and wires each row's widgets
 * to open other screens or to call back into the hosting fragment. getView inflates a fresh row on
 * every call and masks the shown phone. It takes the avatar from bundled assets or from
 * ImageLoader, and strips rows whose id is "-1" down to name and distance. When setAnimation has
 * set an animation, it also plays that animation on the row. The fragment must already be attached
 * to an activity, because the constructor reads its context, inflater and screen width once.
 */
package com.ixtevia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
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

public class NearBy_Result_Adapter extends BaseAdapter {

	private Fragment activity; 
	/**
	 * getCount follows the size of this list, but getItem returns the position itself, not the
	 * element.
	 */
	private ArrayList<contactdetails> data;
	private LayoutInflater inflater = null;
	
	String auPictureDir;
	String siteUrl;

	private int displayWidth;
	private int prevPosition;
	private anim_enum.Animation animation;
	Typeface tf;
	Context context;

	private ImageLoader imgLoader;
	
	public NearBy_Result_Adapter(Fragment fragment, ArrayList<contactdetails> d) {
		activity = fragment;
		data = d;
		context = fragment.getActivity().getBaseContext();

		imgLoader = new ImageLoader(context);

		inflater = (LayoutInflater) activity
				.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayWidth = getDisplayWidth(activity.getActivity());

	}

	public void setAnimation(anim_enum.Animation animationSequence) {
		animation = animationSequence;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the first phone.length() - length characters and appends "xxx", e.g. ("12345678", 3)
	 * gives "12345xxx". A one-character string, or one not longer than length, comes back
	 * unchanged. phone must not be null.
	 */
	public String hideFullPhoneNumber(String phone, int length) {
		if (phone.length() > 1) { // replace the last digits with "xxx"
			if (phone.length() > length) {
				phone = phone.substring(0, phone.toString().length()
						- length)
						+ "xxx";
			}
		}
		return phone;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.nearby_list_row, null);
		final TextView text = (TextView) vi.findViewById(R.id.text);
		
		// The search text comes from the tag set further down, not from the underlined HTML shown
		// in the view.
		text.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, 
						QuotesActivity_Research.class);
				// Pass contact name to next activity 
				i.putExtra("txt_main_search", text.getTag().toString());
				activity.startActivity(i);			
			}
		});
		
		// The font is loaded from assets again for every row and kept in tf.
		tf = Typeface.createFromAsset(activity.getActivity().getAssets(), "fonts/vijaya.ttf");
		text.setTypeface(tf); 

		final TextView author = (TextView) vi.findViewById(R.id.author);
		author.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, 
						QuotesActivity_Research.class);
				// Pass phone to next activity 
				i.putExtra("txt_main_search", author.getTag().toString());
				activity.startActivity(i);
			}
		});
		final ImageView picture = (ImageView) vi.findViewById(R.id.picture);
		final contactdetails c = data.get(position);

		// Setting all values in listview
		text.setText(Html
					.fromHtml("<u>"
								+ c.Name + "</u>"));
		text.setTag(c.Name);

		// Shows "+" and the number with its last three digits masked, so "12345678" appears as
		// "+12345xxx". The tag set next keeps the full number, and the author and flag clicks
		// search with that unmasked value.
		author.setText(Html
					.fromHtml("<u>+"
								+ hideFullPhoneNumber(c.Phone, 3) + "</u>"));
		author.setTag(c.Phone);

		TextView txtdistance = (TextView) vi.findViewById(R.id.txtdistance);
		txtdistance.setText(c.distancefar);
		
		final ImageView imgcontactcountryflag = (ImageView) vi
				.findViewById(R.id.imgcontactcountryflag); 
		
		// The flag is looked up by the lowercased country value as a drawable name. getIdentifier
		// returns 0 when no drawable has that name.
		int fflag = vi.getResources().getIdentifier(c.Country.toLowerCase(),
				"drawable", vi.getContext().getPackageName());
		imgcontactcountryflag.setImageResource(fflag);
		

		imgcontactcountryflag.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, QuotesActivity_Research.class);
				// Pass phone to next activity
				i.putExtra("txt_main_search", author.getTag().toString());
				
				activity.startActivity(i);

			}
		});
		
		ImageView btnmutualofcurrent = (ImageView) vi
				.findViewById(R.id.btnmutualofcurrent);
		// The cast means the fragment given to the constructor must be a nearbyFragment, or this
		// click throws ClassCastException.
		btnmutualofcurrent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//send phone [part of list] to get list of contacts shared by this phone and curr user
				((nearbyFragment)activity).searchmutualforthisphone(c.Phone); 

			}

		});
		
		// An empty lastlocation removes the map icon from the layout. lastlocation must not be
		// null.
		if(c.lastlocation.equalsIgnoreCase("")){
			ImageView gmap = (ImageView) vi.findViewById(R.id.gmap);
			gmap.setVisibility(View.GONE);
		}

		// Set image to ImageView
 		if ("1".equals(c.avatar_downloaded)) {
			// An avatar_downloaded value of "1" means the picture ships in the app assets under
			// contacts_pics. If opening it fails, istr stays null and the close below is skipped.
			AssetManager assetManager = context.getAssets();
			InputStream istr = null;
			try {
				istr = assetManager.open("contacts_pics/" + c.avatar);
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
		} else {
			// Otherwise ImageLoader gets the avatar even when it is empty. Only a non-empty avatar
			// also gets a click that opens ImageViewerDialogActivity with the value under "i_p".
			if (c.avatar != null) {
				imgLoader.DisplayImage(c.avatar, picture);

				if (!c.avatar.equalsIgnoreCase("")) {
					// On picture Click
					picture.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ImageViewerDialogActivity.class);
							// Pass Image URL to next activity
							intent.putExtra("i_p", c.avatar);

							activity.startActivity(intent);
						}
					});

				}
			}
		}
		
		ImageView arrow = (ImageView) vi.findViewById(R.id.arrow);

		arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QuoteDialogActivity.class);
				// Pass QuoteId to next activity
				intent.putExtra("QuoteId", c.id); 		
				// The whole contactdetails travels under "Quote", which compiles only because the
				// type is Serializable or Parcelable.
				intent.putExtra("Quote", c);
				activity.startActivity(intent); 
			}
		});

		// A row with id "-1" keeps only its name and distance. Author, thumbnail, flag, arrow and
		// mutual button are GONE, the map icon is INVISIBLE so it still holds its space, and the
		// background gets a fixed colour.
		if (c.id.equalsIgnoreCase("-1")) { 
			LinearLayout lly = (LinearLayout) vi.findViewById(R.id.thumbnail);
			author.setVisibility(View.GONE); 
			lly.setVisibility(View.GONE);// thumb
			imgcontactcountryflag.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
			ImageView gmap = (ImageView) vi.findViewById(R.id.gmap);
			gmap.setVisibility(View.INVISIBLE);
			vi.setBackgroundColor(Color.parseColor("#fffff2ad")); 
			btnmutualofcurrent.setVisibility(View.GONE);
		}
 

		// prevPosition only changes while an animation is set.
		if (animation != null) {
			// API 14 and newer use AnimationFactory and older releases use AnimationFactory2, with
			// the same arguments. ZIPPER, FADE, GROW and WAVE ignore prevPosition, yet it is still
			// updated after the switch.
			switch (animation) {
			case CURL:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doCurl(vi, position, prevPosition,
							displayWidth);
				} else {
					AnimationFactory2.doCurl(vi, position, prevPosition,
							displayWidth);
				}
				break;
			case TWIRL:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doTwirl(vi, position, prevPosition);
				} else {
					AnimationFactory2.doTwirl(vi, position, prevPosition);
				}
				break;
			case ZIPPER:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doZipper(vi, position, displayWidth);
				} else {
					AnimationFactory2.doZipper(vi, position, displayWidth);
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
					AnimationFactory2.doFly(vi, position, prevPosition);
				}
				break;
			case REVERSE_FLY:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doReverseFly(vi, position, prevPosition);
				} else {
					AnimationFactory2.doReverseFly(vi, position, prevPosition);
				}
				break;
			case FLIP:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doFlip(vi, position, prevPosition);
				} else {
					AnimationFactory2.doFlip(vi, position, prevPosition);
				}
				break;
			case CARDS:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					AnimationFactory.doCards(vi, position, prevPosition);
				} else {
					AnimationFactory2.doCards(vi, position, prevPosition);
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
					AnimationFactory2.doWave(vi, displayWidth);
				}
				break;
			default:
				break;
			}
			prevPosition = position;
		}


		
		
		return vi;
	}

	/**
	 * Width in pixels of the default display, read once by the constructor and passed to the CURL,
	 * ZIPPER and WAVE animations. getWidth is deprecated, hence the annotation.
	 */
	@SuppressWarnings("deprecation")
	public int getDisplayWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		return display.getWidth();
	}

}
