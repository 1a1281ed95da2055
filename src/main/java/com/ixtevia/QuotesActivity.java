/*
 * Searches a remote directory for a phone number or text typed by the user. It posts a
 * form-encoded query, with the selected country code, to a server endpoint, turns the JSON reply
 * into contactdetails rows and pages through further results with a footer button. On create it
 * also fetches a coin balance on a worker thread, shows a banner ad, and updates the country label
 * and flag when a new intent arrives. A new search must first reset result_object, lodedids,
 * str_loadedids and str_is_first before calling handleSearch, while the load-more button fills
 * lodedids and str_is_first instead.
 */
package com.ixtevia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.reelcall.animation.anim_enum;
import com.ixtevia.countries.CountriesActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search state lives partly in statics (lodedids, str_is_first, curprogress) and partly in
 * instance fields (result_object, str_loadedids), and handleSearch and SearchEngine read and write
 * both kinds.
 */
public class QuotesActivity extends Activity {

	private AdView adView;
	/**
	 * Set to "ready" after a handled reply, an empty batch or a network error, and to "failed"
	 * when the reply is not the expected JSON.
	 */
	public static String curprogress = "";
	int itemSelected;
	AlertDialog PageDialog;
	private ConnectionDetector cd;
	JSONObject json;
	/**
	 * Comma-terminated list of ids already shown, such as "7,12,"; while empty, the next request
	 * is treated as a first page and no loadedids parameter is sent.
	 */
	static String lodedids = "";
	/**
	 * Empty for a fresh search and "n" after a load-more tap; any non-empty value makes
	 * onPostExecute restore the scroll position.
	 */
	static String str_is_first = "";
	/**
	 * Grows with every id received in the current search and is copied into lodedids when the user
	 * taps load more.
	 */
	String str_loadedids = "";
	/**
	 * Rows bound to the list; each batch is appended, so load-more pages stack under the earlier
	 * ones until a new search replaces the list.
	 */
	ArrayList<contactdetails> result_object;
	JSONArray authors = null;
	JSONArray quotes = null;
	String jsonResultNull = "";
	Search_Result_Adapter adapter;

	Cursor c;
	HashMap<String, String> map;
	Integer quType;
	ListView list;

	ImageButton page;

	/**
	 * Analytics start and stop are paired with the activity's visible lifetime.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	ArrayList<HashMap<String, String>> quotesList;
	ArrayList<HashMap<String, String>> pages;

	static final String KEY_ID = "_quid";
	static final String KEY_AUTHOR = "au_name";
	static final String KEY_PICTURE = "au_picture";
	static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
	static final String KEY_TEXT = "qu_text";
	static final String KEY_FAVORITE = "qu_favorite";
	static final String KEY_WEB_ID = "au_web_id";

         @Override
       protected void onCreate(Bundle savedInstanceState)
         {
          super.onCreate(savedInstanceState);
          setContentView(R.layout. activity_quotes );

        
          new Thread(new Runnable() { //in a separate thread so the UI does not have to wait for the network call
           @Override
            public void run() {
                  try {                   
                         // Blocks on the network, so it runs here off the UI thread; the method
                         // itself posts its view update back to the UI thread.
                         get_coins_balance();
                  } catch (Exception ex) {
                         ex.printStackTrace();
                  }                
                }
                     }).start();
           
                 // The banner fills the width of ad_layout and starts loading immediately.
                 LinearLayout layout = (LinearLayout) findViewById(R.id. ad_layout);
                 adView = new AdView (this);
                 adView.setAdUnitId(information.admob_banner_id);
                 adView.setAdSize(AdSize. SMART_BANNER );
                 adView.setAdListener(new ToastAdListener(this));
    
                 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                 layout.addView(adView, params);          
                 adView.loadAd(new AdRequest.Builder().build());
                
                 // Both the code label and the flag open the country picker with source_page 2.
                 final TextView txt_ccode = (TextView) findViewById(R.id.txt_ccode);
                txt_ccode.setText(GlobalVars.currentCountryISO_ccode);
                txt_ccode.setOnClickListener( new Button.OnClickListener(){
                   public void onClick(View v) {
                         Intent i = new Intent(QuotesActivity.this , CountriesActivity. class);
                         i.putExtra( "source_page", 2);
                          startActivity(i);  
                  }
         });
            
                final ImageView img_country_flag = (ImageView) findViewById(R.id.img_country_flag);
                // The flag drawable is looked up by resource name, using the current ISO code as
                // that name.
                img_country_flag.setBackgroundResource(getResources().getIdentifier(
                               GlobalVars.currentCountryISO , "drawable", getApplicationContext().getPackageName()));
                img_country_flag.setOnClickListener( new Button.OnClickListener(){
                   public void onClick(View v) {
                         Intent i = new Intent(QuotesActivity.this , CountriesActivity. class);
                         i.putExtra( "source_page", 2);
                          startActivity(i);  
                  }
         });
                  final EditText txt_main_search = (EditText) findViewById(R.id.txt_main_search);
                 txt_main_search.setOnKeyListener( new View.OnKeyListener()     {
                   public boolean onKey(View v, int keyCode, KeyEvent event)     {
                                 // If the event is a key-down event on the "enter" button
                                 if ((event.getAction() == KeyEvent. ACTION_DOWN ) &&
                                                (keyCode == KeyEvent. KEYCODE_ENTER )) {
                                        // Starts a fresh search: clears the accumulated rows and
                                        // paging state so the server returns a first page;
                                        // returning true consumes only the Enter key-down.
                                        result_object =  new ArrayList<contactdetails>();
                           	     	  lodedids = "";
                           	     	  str_loadedids = "";
                           	     	  str_is_first = "";
                           	    	   handleSearch();
                                         return true ;
                                  } else {
                                         return false ;
                                  }
                           }
                  });
                  final ImageView btn_quick_search = (ImageView) findViewById(R.id.btn_quick_search);
                  btn_quick_search.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // Same reset as the Enter key, so both entry points begin a new search
                         // from page one.
                         result_object =  new ArrayList<contactdetails>();
                  	     	  lodedids = "";
                  	     	  str_loadedids = "";
                  	     	  str_is_first = "";
                  	    	   handleSearch();
                   }
                  });

    		
    		
    		// A caller can override the stored country with its own code text and flag resource
    		// name.
    		if (getIntent().getStringExtra("txt_ccode") != null) {
    			txt_ccode.setText(getIntent().getStringExtra("txt_ccode") );
    	                img_country_flag.setBackgroundResource(getResources().getIdentifier(
    	                		getIntent().getStringExtra("txt_ccode_flag") , "drawable", getApplicationContext().getPackageName()));
    		}
           
         String sent_phone_number;
         list=(ListView)findViewById(R.id.list);
         // When another screen passes a number, it is placed in the search box and searched at
         // once as a fresh search.
         sent_phone_number = getIntent().getStringExtra("main_phone_search");
         if (sent_phone_number != null)
         {
        	 if (sent_phone_number != "")
             {
               txt_main_search.setText(sent_phone_number);
               
               result_object =  new ArrayList<contactdetails>();
  	     	  lodedids = "";
  	     	  str_is_first = "";
               handleSearch();
             }
         }
         
   }

	
	/**
	 * Builds a GET URL with URL-encoded query parameters and waits for the reply on the calling
	 * thread, which is why onCreate calls it from a worker. Any exception is only printed, so the
	 * balance label keeps its previous text.
	 */
	public void get_coins_balance() {

		try {

			HttpClient client = new DefaultHttpClient();
			String getURL = GlobalVars.comm_d_m + "/rc/n_pointscenter";
			getURL = getURL + "?";
			getURL = getURL + URLEncoder.encode("curAutoCoding", "UTF-8") + "="
					+ URLEncoder.encode(GlobalVars.db_id, "UTF-8");
			getURL = getURL + "&" + URLEncoder.encode("devuid", "UTF-8") + "="
					+ URLEncoder.encode(GlobalVars.dev_uid, "UTF-8");
			getURL = getURL + "&" + URLEncoder.encode("vers", "UTF-8") + "="
					+ URLEncoder.encode(GlobalVars.app_version, "UTF-8")
					+ "&" + URLEncoder.encode("AppName", "UTF-8") + "="
					+ URLEncoder.encode(getPackageName(), "UTF-8")
					+ "&" + URLEncoder.encode("platform", "UTF-8") + "="
					+ URLEncoder.encode("Android", "UTF-8");

			HttpGet get = new HttpGet(getURL);

			HttpResponse responseGet = client.execute(get);
			HttpEntity resEntityGet = responseGet.getEntity();
			if (resEntityGet != null) {
				final String response = EntityUtils.toString(resEntityGet);
				// An empty body leaves both the global balance and the label unchanged.
				if (!response.equalsIgnoreCase("")) {
					// Views may only be touched on the UI thread, so the label update is posted
					// there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {

								if (response.equalsIgnoreCase(""))
									GlobalVars.coins_balance = "0.00";
								else
									GlobalVars.coins_balance = response;
								TextView txt_your_balance = (TextView) findViewById(R.id.txt_your_balance);
								txt_your_balance
										.setText(GlobalVars.coins_balance);
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					});

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Handles the country picker's reply: for "change_selected_country" it lowercases country_iso,
	 * derives a dialling code and updates the flag and label.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	protected void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			

			if (extras.getString("command_1") != null)
				if (extras.getString("command_1").equalsIgnoreCase( "change_selected_country" )) {

					String selected_country_iso = extras.getString( "country_iso");
					String curCountry = selected_country_iso.toLowerCase();

					Locale l = new Locale("", curCountry);
					String strCountryName = l.getDisplayCountry();

					String countryccode;

					// "All" is shown as is; any other region gets its calling code from
					// libphonenumber, e.g. "DE" becomes "de" and then "+49".
					if (!curCountry.equalsIgnoreCase("All")) {
						int country_ccode = PhoneNumberUtil.getInstance()
								.getCountryCodeForRegion(
										curCountry.toUpperCase());

						countryccode = "+" + country_ccode;
					} else {
						countryccode = "All";
					}	

					ImageView img_country_flag = (ImageView) findViewById(R.id.img_country_flag);
					
					// The flag drawable is looked up by the lowercase ISO code.
					img_country_flag.setBackgroundResource(getResources().getIdentifier(curCountry, "drawable", getApplicationContext().getPackageName()));
							 
					TextView txt_ccode = (TextView) findViewById(R.id.txt_ccode);
					txt_ccode.setText(countryccode);
					// The label text is what handleSearch later sends as fcntry; the tag keeps the
					// lowercase ISO code.
					txt_ccode.setTag(curCountry);

					Log.v("new i", curCountry + " " + countryccode);

				}
		}

		super.onNewIntent(intent);
	}
	
	
	/**
	 * Checks connectivity, validates the search text, builds the POST body and starts a new
	 * SearchEngine. Callers decide between a fresh search and a next page through lodedids and
	 * str_is_first before calling it.
	 */
	@SuppressWarnings("deprecation")
	public void handleSearch() {

		cd = new ConnectionDetector(getBaseContext());
		if (!cd.isConnectingToInternet()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(QuotesActivity.this);
			builder.setTitle("Internet Connection Error");
			builder.setMessage("Please connect to an internet connection!");
			builder.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.show();
		} else {
			

		 
		String data = "";
		String base_url = "";
		
					EditText txt_main_search = (EditText) findViewById(R.id.txt_main_search);
					String search_criteria = txt_main_search.getText().toString();
					if (search_criteria.equalsIgnoreCase("")) {
						final TextView txt_progress_status = (TextView) findViewById(R.id.txt_progress_status);
						txt_progress_status.setText(R.string.empty_criteria_message);
						txt_main_search
								.setBackgroundResource(R.drawable.abstract_orange_background_190787);
						// Shows the empty-criteria warning and orange background for two seconds,
						// then restores the normal input look; ticks are ignored.
						new CountDownTimer(2000, 1000) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								txt_progress_status.setText("");
								txt_main_search
										.setBackgroundResource(R.drawable.rounded_input);
							}
						}.start();

					} else {
						
						TextView txt_ccode = (TextView) findViewById(R.id.txt_ccode);
						// Holds either a code such as "+49" or "All"; URL encoding turns "+49"
						// into "%2B49" so the plus sign is not read as a space.
						String ccode = txt_ccode.getText().toString();
						

						try {
							data = URLEncoder.encode("nid", "UTF-8")
									+ "="
									+ URLEncoder.encode(search_criteria, "UTF-8");
							data += "&" + URLEncoder.encode("devuid", "UTF-8")
									+ "="
									+ URLEncoder.encode(GlobalVars.dev_uid,
											"UTF-8");
							data += "&" + URLEncoder.encode("vers", "UTF-8")
									+ "="
									+ URLEncoder.encode(GlobalVars.app_version,
											"UTF-8");
							data += "&"
									+ URLEncoder.encode("machname", "UTF-8")
									+ "="
									+ URLEncoder.encode(GlobalVars.device_name,
											"UTF-8");
							data += "&" + URLEncoder.encode("AppName", "UTF-8")
									+ "="
									+ URLEncoder.encode(getPackageName(),
											"UTF-8");
							data += "&"
									+ URLEncoder.encode("dvuniqueuserid",
											"UTF-8") + "="
									+ URLEncoder.encode(GlobalVars.db_id,
											"UTF-8");
							data += "&" + URLEncoder.encode("platform", "UTF-8")
							+ "="
							+ URLEncoder.encode("Android",
									"UTF-8");
							data += "&"
									+ URLEncoder.encode(
											"searchsourceofnative", "UTF-8")
									+ "="
									+ URLEncoder.encode("1", "UTF-8");	
							data += "&" + URLEncoder.encode("forcdedec", "UTF-8")
									+ "=" + URLEncoder.encode("y", "UTF-8");

							data += "&" + URLEncoder.encode("fcntry", "UTF-8")
							+ "=" + URLEncoder.encode(ccode, "UTF-8");	
							
							// drop the trailing comma of the already loaded ids
							if (!lodedids.equalsIgnoreCase("")) {
								// Example: lodedids "7,12," is sent as "7,12", which is encoded as
								// "7%2C12".
								data += "&"
										+ URLEncoder.encode("loadedids", "UTF-8")
										+ "="
										+ URLEncoder.encode(
												lodedids.substring(0,
														lodedids.length() - 1),
												"UTF-8");
							}
							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// SearchEngine posts data to this endpoint in the background and updates
						// the list on the UI thread.
						base_url = GlobalVars.comm_d_m + "/rc/n_sonplus";

						new SearchEngine().execute(base_url, data);

					}

		}
	}

	/**
	 * doInBackground fills Content or Error, and onPostExecute reads them on the UI thread; each
	 * search creates a new instance because an AsyncTask executes only once.
	 */
	private class SearchEngine extends AsyncTask<String, Void, Void> {
		private String Content;
		private String Error = null;

		@Override
		protected void onPostExecute(Void unused) {
			TextView txt_progress_status = (TextView) findViewById(R.id.txt_progress_status);
			txt_progress_status.setText("");
			// A network failure in doInBackground sets curprogress back to "ready" and shows the
			// connection error; the list stays as it was.
			if (Error != null) {
				QuotesActivity.curprogress = "ready";
				txt_progress_status.setText(R.string.connect_error);
			} else {

				try {
				// A null or empty reply changes nothing except clearing the progress text.
				if  ( Content != null)	if (Content != "") {
					
					JSONObject jsonResponse = new JSONObject(Content);
					JSONArray jsonMainNode = jsonResponse.getJSONArray("t");
					// Both keys are read before any row is handled: a missing "t" or "rcpicpath"
					// throws JSONException and the whole batch is dropped with curprogress set to
					// "failed".
					final String resources_url = jsonResponse.getString("rcpicpath");
					int lengthJsonArr = jsonMainNode.length();

					// An empty batch still reaches the header row and the adapter refresh below.
					if (lengthJsonArr == 0)
						QuotesActivity.curprogress = "ready";

					// befor every fetched list the app must notify the user
					// by adding first row in the list by the number of results
					// found before a refresh list !!!!
					contactdetails c1 = new contactdetails();
					// The header row uses id "-1" so it can be told apart from real results, e.g.
					// 5 rows give "Found (5) new results".
					if (lengthJsonArr > 0) {
						c1.id = "-1";
						c1.Name = "Found (" + lengthJsonArr + ") new results";
					} else {
						c1.id = "-1";
						c1.Name = "No more result(s) Found !!!";
					}
					// The header is added only once the load-more footer exists, so the activity's
					// very first batch has no header, while later batches, including those of a
					// new search, get one.
					int itemsincludingfotter = list.getFooterViewsCount();
					if (itemsincludingfotter > 0)
						result_object.add(c1);

					for (int i = 0; i < lengthJsonArr; i++) {
						// optString returns "" for missing keys, so absent fields become empty
						// strings rather than throwing.
						JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

						contactdetails c = new contactdetails();
						c.id = jsonChildNode.optString("ID").toString();

						// Every id received is appended with a trailing comma, e.g. ids 7 and 12
						// give "7,12,". A new search clears this field; until then it holds every id
						// the search has shown, and each load-more tap hands it on as lodedids.
						str_loadedids = str_loadedids + c.id + ",";
						c.Name = jsonChildNode.optString("Name").toString();
						c.Phone = jsonChildNode.optString("Phone").toString();
						c.Address = jsonChildNode.optString("Address")
								.toString();
						c.Country = jsonChildNode.optString("Country")
								.toString();
						c.Job = jsonChildNode.optString("Job").toString();
						c.Gender = jsonChildNode.optString("Gender")
								.toString();
						c.countryflag = jsonChildNode.optString("countryflag")
								.toString();
						c.email = jsonChildNode.optString("email").toString();

						// Avatars come as relative names and are joined to the reply's rcpicpath
						// prefix; a missing avatar stays empty.
						if (!jsonChildNode.optString("avatar").toString()
								.equalsIgnoreCase(""))
							c.avatar = resources_url
									+ jsonChildNode.optString("avatar")
											.toString();
						else
							c.avatar = "";

						// These fields are not part of the reply and start blank, with
						// avatar_downloaded "0".
						c.profilebackground = "";
						c.addedtomyFavorite = "";
						c.avatar_downloaded = "0";

						c.facebook = jsonChildNode.optString("facebook")
								.toString();
						c.linkedin = jsonChildNode.optString("linkedin")
								.toString();
						c.twitter = jsonChildNode.optString("twitter")
								.toString();
						c.CountryCode = jsonChildNode.optString("CountryCode")
								.toString();
						c.cid = jsonChildNode.optString("cid").toString();

						c.isverified = jsonChildNode.optString("isverified")
								.toString();
						c.isvip = jsonChildNode.optString("isvip").toString();
						c.usedcontacts = jsonChildNode.optString("usedcontacts")
								.toString();

						c.id = jsonChildNode.optString("ID").toString();
						c.curlevel = jsonChildNode.optString("curlevel")
								.toString();
						c.lastlocation = jsonChildNode.optString("lastlocation")
								.toString();
						c.distancefar = jsonChildNode.optString("distancefar")
								.toString();
						
						
						c.iniPhone = jsonChildNode.optString("iniPhone").toString(); 
						c.islocked = jsonChildNode.optString("islocked").toString();

						result_object.add(c);

					}

					// Captured before setAdapter, which resets the list to the top, so the scroll
					// can be restored after a load more.
					int currentPosition = list.getFirstVisiblePosition();

					// A new adapter over the whole accumulated list is built on every batch, with
					// card animation.
					Search_Result_Adapter adapter = new Search_Result_Adapter(QuotesActivity.this,
							result_object);
					// init anim
					adapter.setAnimation(anim_enum.Animation.CARDS);
					
					// The footer is added at most once: only on a first-page batch while the list
					// has no footer. Its click copies every id received so far into lodedids and
					// repeats the search with whatever text and country the fields show at that
					// moment.
					if (lodedids.equalsIgnoreCase("")
							&& list.getFooterViewsCount() == 0) {
						Button btnLoadMore = new Button(QuotesActivity.this);
						btnLoadMore.setText("Tap to Load More ...");
						list.addFooterView(btnLoadMore);
						btnLoadMore.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								QuotesActivity.str_is_first = "n";
								QuotesActivity.lodedids = str_loadedids;
								handleSearch();
							}
						});
					}
					
					
					list.setAdapter(adapter);

					// For a fresh search str_is_first is empty and the list stays at the top;
					// after load more, e.g. first visible row 10, row 12 is scrolled to the top.
					if (!str_is_first.equalsIgnoreCase("")) {
						// setSelection(position) will only scroll the list as necessary so that
						// the desired position is visible. use setSelectionFromTop() (also
						// available in an API version compatible back to API level 3) if you want
						// the desired position to be scrolled to the top of the list
						list.setSelectionFromTop(currentPosition + 2, 0);
					}

					QuotesActivity.curprogress = "ready";

				}
				} catch (JSONException e) {
					e.printStackTrace();
					QuotesActivity.curprogress = "failed";
				}

			}
		}

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the background request starts.
			TextView txt_progress_status = (TextView) findViewById(R.id.txt_progress_status);
			txt_progress_status.setText(R.string.wait_message);

		}

		/**
		 * urls[0] is the endpoint and urls[1] the form body; enabling output turns the request
		 * into a POST. The reply lines are joined without separators.
		 */
		@Override
		protected Void doInBackground(String... urls) {

			BufferedReader streamReader = null;
			try {

				// Create URL
				URL url = new URL(urls[0]);
				String sentdata = urls[1];

				// Open a connection on the URL
				URLConnection conn = url.openConnection();

				// Tells the connection that will be used to send content
				conn.setDoOutput(true);

				// This is the object that lets us send data to
				// our URL.
				OutputStreamWriter wr = new OutputStreamWriter(conn
						.getOutputStream());

				// This sends the data to the server
				wr.write(sentdata);
				wr.flush();
				wr.close();

				// This lets us get the server's response
				streamReader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));

				StringBuilder sb = new StringBuilder();
				String line;

				// Read and record each line of the response
				while ((line = streamReader.readLine()) != null) {
					sb.append(line);

				}

				Content = sb.toString();

			} catch (Exception ex) {
				// Any failure, whether connecting, writing or reading, is recorded here, and
				// onPostExecute then shows the connection error.
				Error = ex.getMessage();

			} finally {
				// Close the reader
				try {
					streamReader.close();
				} catch (Exception ex) {
				}
			}

			// Results travel back through Content and Error, not the return value.
			return null;
		}
	}

}
