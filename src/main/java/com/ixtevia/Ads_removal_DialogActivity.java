/*
 * Shows a dialog-styled screen that offers removing ads in exchange for balance, reading the
 * current balance from the shared AppConfig.balance. On opening it warns when the balance is empty
 * or not above zero, and offers BalanceDialogActivity. The continue button needs a balance of at
 * least 300, asks for confirmation and then, on a worker thread, calls deductRemoveAdsCoins and
 * refreshBalance. A successful deduction records when ad removal started in SharedPreferences, and
 * each refresh ends by redrawing the balance on the UI thread.
 */
package com.ixtevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Ads_removal_DialogActivity extends Activity {

	// Set up tracking for google analytics
		public static GoogleAnalytics analytics;
		public static Tracker tracker;
		
		/**
		 * Status line for the wait message and the completion text set by deductRemoveAdsCoins.
		 */
		TextView progressText;
		static final int TIME_DIALOG_ID = 999;	
		static final String TAG = "ReelCaller_VIP";
		/**
		 * Assigned inside updateBalanceDisplay, so it is null until that method has run once.
		 */
		TextView balanceText;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remove_ads_dialog);
		
		// Google analytics
				analytics = GoogleAnalytics.getInstance(this);
				analytics.setLocalDispatchPeriod(1800);
				tracker = analytics.newTracker("UA-XXXXXXXX-X");
				tracker.enableExceptionReporting(true);
				tracker.enableAdvertisingIdCollection(true);
				tracker.enableAutoActivityTracking(true);
				progressText = (TextView) findViewById(R.id.txt_progress_status);
				
		// Must follow setContentView, because updateBalanceDisplay looks up its view by id.
		updateBalanceDisplay();
				
		ImageView close = (ImageView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
			TextView otherDiscription = (TextView) findViewById(R.id.txtdescription);
			// The string resource holds HTML markup, which Html.fromHtml renders into styled text.
			otherDiscription.setText(Html.fromHtml(getString(R.string.remove_ads_sentence)));
			
			//Continue button
					Button continueButton = (Button)findViewById(R.id.remove_ads_contiue);
					continueButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// An empty balance counts as too low; otherwise it is parsed as a
							// double, so "299.5" is refused and "300" passes.
							boolean balanceIssue = false;
							
							if (AppConfig.balance.equalsIgnoreCase("")){
								balanceIssue = true;
							}else if (!AppConfig.balance.equalsIgnoreCase("")){
								
									if (Double.valueOf(AppConfig.balance)<300){
										balanceIssue = true;
									}	
							}
							
							if (!balanceIssue) {
								
								AlertDialog.Builder builderSingle = new AlertDialog.Builder(Ads_removal_DialogActivity.this);
								builderSingle.setTitle(R.string.remove_ads);
								
								// Set dialog message
									builderSingle
										.setMessage(getResources().getString(R.string.remove_ads_sentence) + ", " + getResources().getString(R.string.remove_ads_confirmation))
										.setPositiveButton(getResources().getString(R.string.str_yes),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int id) {
												// The wait message stays until deductRemoveAdsCoins
												// replaces it from the worker thread.
												progressText.setText(getResources().getString(R.string.wait_message));
												
												//deduct amount from balance and refresh balance
												Thread balanceManagerThread = new Thread(new Runnable() {
													
													@Override
													public void run() {
														try {
															// deductRemoveAdsCoins already starts a refresh when
															// it gets a response, so a successful request starts
															// two refresh threads here.
															deductRemoveAdsCoins();
															refreshBalance();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
												balanceManagerThread.start();
												
												
												
											}
										  })
										.setNegativeButton(getResources().getString(R.string.str_no) ,new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int id) {
												// if this button is clicked, just close
												// the dialog box and do nothing
											}
										});
					 
									// create alert dialog
									AlertDialog alertDialog = builderSingle.create();
					 
									// show it
									alertDialog.show();
							}
							else{
										// A balance that is too low offers to open
										// BalanceDialogActivity instead.
										AlertDialog.Builder builderSingle = new AlertDialog.Builder(Ads_removal_DialogActivity.this);
										builderSingle.setTitle(R.string.my_balance);
										
										// Set dialog message
											builderSingle
												.setMessage(getResources().getString(R.string.no_enough_balance))
												.setPositiveButton(getResources().getString(R.string.str_yes),new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int id) {
														//open a new activity to see balance
														Intent i = new Intent(Ads_removal_DialogActivity.this, BalanceDialogActivity.class);
														
														startActivity(i);
														
													}
												  })
												.setNegativeButton(getResources().getString(R.string.str_no) ,new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int id) {
														// if this button is clicked, just close
														// the dialog box and do nothing
													}
												});
							 
											// create alert dialog
											AlertDialog alertDialog = builderSingle.create();
							 
											// show it
											alertDialog.show();
							}
						}
					});
				//Check the balance on opening
					boolean balanceIssue = false;
					
					if (AppConfig.balance.equalsIgnoreCase("")){
						balanceIssue = true;
					}else if (!AppConfig.balance.equalsIgnoreCase("")){
						
							// The opening check only warns at zero or below, so a balance of 100
							// passes here but is refused by the continue button's 300 limit.
							if (Double.valueOf(AppConfig.balance)<=0){
								balanceIssue = true;
							}
							
							
					}
					if (balanceIssue) {
						AlertDialog.Builder builderSingle = new AlertDialog.Builder(Ads_removal_DialogActivity.this);
						builderSingle.setTitle(R.string.my_balance);
						
						// Set dialog message
							builderSingle
								.setMessage(getResources().getString(R.string.no_enough_balance))
								.setPositiveButton(getResources().getString(R.string.str_yes),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int id) {
										//open a new activity to see balance
										Intent i = new Intent(Ads_removal_DialogActivity.this, BalanceDialogActivity.class);
										
										startActivity(i);
										
									}
								  })
								.setNegativeButton(getResources().getString(R.string.str_no) ,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
									}
								});
				 
						// create alert dialog
						AlertDialog alertDialog = builderSingle.create();
		 
						// show it
						alertDialog.show();
					}
				
				
	}
	
	/**
	 * Posts the device id with "exf" set to "0" to the balance gateway; success is judged only by
	 * a non-null content stream, and the HTTP status is not checked.
	 */
	public String deductRemoveAdsCoins()
	{
		
		String result="";
		
		try{
			 
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConfig.balanceGatewayUrl + "/balmanager/decrement_a_remove_ads_coins");
			
			List<NameValuePair> params = new ArrayList<NameValuePair>(10);
			
			params.add(new BasicNameValuePair("devuid", AppConfig.deviceUid));
			params.add(new BasicNameValuePair("exf", "0"));
			

			UrlEncodedFormEntity httpEntityBase64 = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpEntityBase64.setContentEncoding("UTF-8");
			
			httppost.setEntity(httpEntityBase64);
			
			InputStream instream = httpclient.execute(httppost).getEntity().getContent();            

			if (instream != null)
			{   
				
				//refresh balance
				
						refreshBalance();
						
				
				// The body becomes the return value; readStream closes the stream.
				result = readStream(instream);
				
				// Preferences are stored in a private file named after the package.
				SharedPreferences PrefsRemoveAds = getSharedPreferences(getPackageName(),
				       Context.MODE_PRIVATE);
				
				SharedPreferences.Editor edRemoveAds = PrefsRemoveAds.edit();
				
				//Save the start date and time of removing Ads.
				//Save in milliseconds since 1970
				
				long start_date_milliseconds = new Date().getTime();
				
				// The start time is stored as the decimal string of milliseconds since the epoch.
				edRemoveAds.putString("REMOVING_ADS_START_DATE", String.valueOf(start_date_milliseconds));
				
				// commit writes synchronously, which is acceptable here because this code runs on
				// a worker thread.
				edRemoveAds.commit();
				

				runOnUiThread(new Runnable() {

					  @Override
					  public void run() {
							// Runs on the UI thread because this method is called from a worker
							// thread.
							progressText.setText(getResources().getString(R.string.remove_ads_done)); 
							}
						});//THREAD
			}
			
			else{
				
				result ="Did not work!";

				runOnUiThread(new Runnable() {

					  @Override
					  public void run() {
							progressText.setText("");
								 
							}
						});//THREAD
			}
		}catch(Exception e){
        	
		}	
		
		// Any exception is swallowed, so the caller gets an empty string and the wait message
		// stays on screen.
		return result;
	}
	
	/**
	 * Joins lines with no separator; the reader uses the platform default charset.
	 */
	private static String readStream(InputStream is) throws IOException {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    String data = "";
	    for (String line = null; (line = reader.readLine()) != null;) {
	        data = data + line;
	    }
	    is.close();
	    return data;
	}
	
	/**
	 * Always works on its own thread, so it can be called from the UI thread or a worker; after
	 * BalanceRefresher.refresh returns, the display is redrawn from AppConfig.balance on the UI
	 * thread.
	 */
	public void refreshBalance(){
		Thread thread = new Thread(new Runnable() {
	    	
			@Override
			public void run() {
					               
				try {
					BalanceRefresher fetch_balance = new BalanceRefresher(Ads_removal_DialogActivity.this);
					fetch_balance.refresh();
					
				//Update balance display
					runOnUiThread(new Runnable() {

	                      @Override
	                      public void run() {
	                    	  	updateBalanceDisplay();
								}
							});//THREAD
				
				} catch (Exception e1) {
					e1.printStackTrace();
				}
					                
			}
	    });//THREAD
	    thread.start();
	    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	/**
	 * Must run on the UI thread. While AppConfig.balance stays empty, each refresh ends by calling
	 * this method again, which starts another refresh.
	 */
	private void updateBalanceDisplay() {
		//Set balance
					balanceText = (TextView) findViewById(R.id.txt_current_balance);
					if (!AppConfig.balance.equalsIgnoreCase("")){
						balanceText.setText(getResources().getString(R.string.my_balance) + " : " + AppConfig.balance);
					}else{
						//get balance
						refreshBalance();
						// The label and the wait message are joined with no separator.
						balanceText.setText(getResources().getString(R.string.my_balance) + getResources().getString(R.string.wait_message));
						
						( new Handler()).postDelayed(new Runnable(){
			          		  
			            	    @Override
			            	    public void run() {
			            	    	// After 3000 ms it shows whatever AppConfig.balance holds by
			            	    	// then, which may still be empty.
			            	    	balanceText.setText(getResources().getString(R.string.my_balance) + " : " + AppConfig.balance);
			            	    }
								}, 3000L);
					}
		
	}
	
}
