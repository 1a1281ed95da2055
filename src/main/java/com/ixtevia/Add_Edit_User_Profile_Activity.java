/*
 * Shows a dialog-styled form for adding or editing a Person's nickname, address, email and
 * picture, keeping the profile being worked on in the static userProfile. In edit mode onCreate
 * finds the profile in AppConfig.userProfiles by the "selected_id" extra and fills the fields;
 * otherwise it starts from a new Person. Tapping the picture offers camera or gallery, and both
 * paths go through startCrop, and then onActivityResult stores the cropped image as Base64 PNG on
 * userProfile. Submit checks the nickname and email, then runs submitProfile on a worker thread,
 * which posts the form to the gateway and, on HTTP 200, reopens MainActivity with a reload flag.
 */
package com.ixtevia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Add_Edit_User_Profile_Activity  extends Activity {

	// Set up tracking for google analytics
	public static GoogleAnalytics analytics;
	/**
	 * Both analytics fields are static and are replaced by every onCreate, so they refer to the
	 * most recently created instance's tracker.
	 */
	public static Tracker tracker;
	
	/**
	 * Index preselected in the image source dialog, read from the "itemSelected" extra; the
	 * default 0 preselects the camera entry.
	 */
	int pickerChoice;
	/**
	 * Content URI handed to the crop activity: set by openCamera's MediaStore insert, or replaced
	 * by the URI that the camera or gallery returns.
	 */
	private Uri imageUri;
	/**
	 * The three request codes must stay distinct, because onActivityResult branches on them alone.
	 */
	final int cameraRequestCode = 1;
	final int cropRequestCode = 2;
	final int galleryRequestCode = 101;
	Bitmap croppedBitmap = null;
	/**
	 * Kept as a field so onActivityResult can dismiss it once a source returns a result.
	 */
	AlertDialog imageSourceDialog;
	private ImageLoader imageLoader;
	/**
	 * Defaults to add mode when no "behavior" extra is given; the value is also sent to the server
	 * in submitProfile.
	 */
	String behavior = "add";
	EditText nicknameField;
	EditText addressField;
	EditText emailField;
	TextView progressText;
	/**
	 * Static, so it outlives this instance; in edit mode it is the same object as the list entry,
	 * so setting base64Picture also changes that entry in AppConfig.userProfiles.
	 */
	public static Person userProfile;
	ImageView pictureView;
	ImageView maximizeView;
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    try {
	        // Display.getSize is absent on old platform levels, where the call throws
	        // NoSuchMethodError and the deprecated getWidth/getHeight are used instead.
	        display.getSize(point);
	    } catch (java.lang.NoSuchMethodError ignore) { // Older device
	        point.x = display.getWidth();
	        point.y = display.getHeight();
	    }
	    return point;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.add_edit_userprofile);
		
		//set dimmension
		try{
			
			Display display = getWindowManager().getDefaultDisplay();

			Point size = getDisplaySize(display);
		    int width = size.x;
			// The window is made 16 pixels wider than the display, e.g. a 720-pixel display gives
			// a 736-pixel window.
			int newWidth = width +16;
	        
	        getWindow().setLayout(newWidth, WindowManager.LayoutParams.WRAP_CONTENT);
	        WindowManager.LayoutParams params = getWindow().getAttributes();
	        
	        params.x = 0;
			params.gravity = Gravity.CENTER;
	        getWindow().setAttributes(params);
		}catch (Exception e){
			
		}
		
		// Google analytics
		
		analytics = GoogleAnalytics.getInstance(this);
		// The period is in seconds, so queued hits are dispatched every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
       
        
		nicknameField =(EditText) findViewById(R.id.txtnickname);
		addressField =(EditText) findViewById(R.id.txtaddress);
		emailField =(EditText) findViewById(R.id.txtemail);
		progressText = (TextView)findViewById(R.id.txt_progress_status);
		pictureView = (ImageView) findViewById(R.id.user_picture);
		maximizeView =(ImageView) findViewById(R.id.img_maximize);
		
		if (getIntent().getStringExtra("behavior")!=null){
			
			behavior = getIntent().getStringExtra("behavior");
			
		}
		
		
		//Set userProfile data as it is if its in edit mode; add mode starts from an empty one.
		
		if (userProfile==null || behavior.equalsIgnoreCase("add")){
			// Add mode always starts blank; for any other mode a profile left over from an earlier
			// instance is kept.
			userProfile = new Person();
		}
		
		if (behavior.equalsIgnoreCase("edit")){
			String data_id = getIntent().getStringExtra("selected_id");
			
		
			// Every entry is scanned and the last matching dataId wins; with no match userProfile
			// stays as it was, so the fields show that profile instead.
			for (int n=0;n<=AppConfig.userProfiles.size()-1;n++){
				if (AppConfig.userProfiles.get(n).dataId.equals(data_id)){
					userProfile = AppConfig.userProfiles.get(n);
				}
			}
			nicknameField.setText(userProfile.nickname);
			addressField.setText(userProfile.address);
			emailField.setText(userProfile.email);
			loadProfilePicture();
		}
		
        
	
		//Cancel listener
		Button BtnCancel = (Button)findViewById(R.id.btncancel);
		BtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Cancel returns to MainActivity without the "reload_listing" extra that a
				// successful submit sends.
				Intent i = new Intent(Add_Edit_User_Profile_Activity.this, MainActivity.class);
				
				startActivity(i);
				
				finish();
			}
		});
		
		
		//Submit listener
				Button BtnSubmit = (Button)findViewById(R.id.btniagree);
				BtnSubmit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						progressText.setText("");
						// Only the first missing field is reported, nickname before email; the
						// address may be left empty.
						if (nicknameField.getText().toString().equalsIgnoreCase("")){
							progressText.setText(getResources().getString(R.string.Please_Enter_your_full_name));
						}
						else if (emailField.getText().toString().equalsIgnoreCase("")){
							progressText.setText(getResources().getString(R.string.Please_Enter_your_email));
						}
						
						else{
							 progressText.setText(R.string.wait_message);
							 // The request runs off the main thread because Android forbids
							 // network I/O there; submitProfile posts its own UI updates back with
							 // runOnUiThread.
							 Thread thread = new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										submitProfile();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							thread.start();
						}
						
					}
				});
		
		//load profile picture listener
		
		
		pictureView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final CharSequence[] items ={getResources().getString(R.string.camera),getResources().getString(R.string.gallery)};
				AlertDialog.Builder builder = new AlertDialog.Builder(Add_Edit_User_Profile_Activity.this);
				builder.setTitle(getResources().getString(R.string.image_source));

				pickerChoice = getIntent().getIntExtra("itemSelected", 0);

				// A tap on an entry acts at once without closing the dialog; it is dismissed only
				// when a source returns RESULT_OK.
				builder.setSingleChoiceItems(items, pickerChoice, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						
						// Indexes follow the order of items: 0 is camera, 1 is gallery.
						if (item == 0)
						{
							openCamera();
							
						}
						if (item == 1)
						{
							openGallery();
						}
						
					}

				});

				builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// do nothing
					}
				});
				
				imageSourceDialog = builder.create();
				imageSourceDialog.show();

			}
		});	
	}
	
	/**
	 * A picture flagged "1" in pictureFromAssets is decoded from the app's bundled contacts_pics
	 * folder; any other picture value is passed to ImageLoader as given.
	 */
	public void loadProfilePicture(){
		
		imageLoader = new ImageLoader(this);
		ImageView picture_imageview= (ImageView) findViewById(R.id.user_picture);
		if ("1".equals(userProfile.pictureFromAssets)){
			
			//Get image from assets contacts_pics folder
			AssetManager assetManager = getAssets();
			InputStream istr = null;
			try {
			    istr = assetManager.open("contacts_pics/"+ userProfile.picture);
			} catch (IOException e) {
			    // If the asset cannot be opened, istr stays null and is still passed to
			    // decodeStream below; close is skipped for it.
			    Log.e("assets", assetManager.toString());
			    e.printStackTrace();
			}
		  
		   picture_imageview.setImageBitmap(BitmapFactory.decodeStream(istr));
		   try {
			   if (istr != null)
				   istr.close();
		   } catch (IOException e) {
			   e.printStackTrace();
		   }
		}
		else{
			// An empty picture leaves whatever image the layout already shows.
			if (!userProfile.picture.equals("")){
				imageLoader.DisplayImage(userProfile.picture,picture_imageview);
			}
		}
		
		
	}
	
	public void openCamera(){
		try {
			// An empty MediaStore row is inserted first so the camera has a URI to write the full
			// image to, and the crop reads from it.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo to a new media entry, which the crop then reads.
			imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, cameraRequestCode);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(
					Add_Edit_User_Profile_Activity.this,
					"Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void openGallery(){
		try {
			Intent galleryIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			
			startActivityForResult(galleryIntent, galleryRequestCode);
			
		} catch (ActivityNotFoundException anfe) {
			// The gallery path shows the same message text as the camera path.
			Toast.makeText(
					Add_Edit_User_Profile_Activity.this,
					"Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored entirely and leave the source dialog open.
		if (resultCode == RESULT_OK) {

			if(imageSourceDialog != null) {
				imageSourceDialog.dismiss();
			}

			if (requestCode == cameraRequestCode) 
			{

				// When the camera app returns its own URI, that one is cropped; otherwise the URI
				// inserted by openCamera is used.
				if (data != null && data.getData() != null)
					imageUri = data.getData();
				startCrop();
			} 
			else if (requestCode == cropRequestCode)
			{
				// Because startCrop asks for return-data, the cropped bitmap arrives inline in the
				// "data" extra instead of at a URI.
				Bundle extras = data.getExtras();
				croppedBitmap = extras.getParcelable("data");
				ImageView imageview= (ImageView) findViewById(R.id.user_picture);
				imageview.setImageBitmap(croppedBitmap);
				
				//convert bitmap to base64
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				// PNG is lossless, so the quality value 100 has no effect on the output.
				croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] byteArrayImage = baos.toByteArray();

				// Base64.DEFAULT inserts line breaks into the encoded text; submitProfile sends
				// this string as "b64_p".
				String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
				userProfile.base64Picture = encodedImage;
				Log.v("bmp_to_base64",encodedImage);
			}
			
			else if (requestCode == galleryRequestCode){
				if (resultCode == RESULT_OK) {  
					if (data!=null){
						// The picked image's URI replaces imageUri so startCrop works on the
						// gallery choice.
						imageUri = data.getData();
						startCrop();
						
					}
				}
			}
		}

	}
	
	
	/**
	 * Requests a square 1:1 crop scaled to 256 by 256 pixels and returned in the result intent; a
	 * device without the crop action only gets a toast.
	 */
	private void startCrop() {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 256);
			intent.putExtra("outputY", 256);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, cropRequestCode);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(Add_Edit_User_Profile_Activity.this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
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
	 * Runs on the worker thread started by Submit and returns the response body on HTTP 200,
	 * otherwise an empty string; on failure it shows a red error in the status view.
	 */
	public String submitProfile()
	{
		
		String result="";
		
		try{
			 
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConfig.gatewayUrl + "/Users/n_edituser");
			// The capacity 13 is only an initial size; the list grows as needed.
			List<NameValuePair> params = new ArrayList<NameValuePair>(13);
			
			params.add(new BasicNameValuePair("AutoCoding",AppConfig.autoCoding));
			params.add(new BasicNameValuePair("devuid", AppConfig.deviceUid));
			// The fields are looked up again by id instead of using the activity's fields.
			EditText nickField=(EditText)findViewById(R.id.txtnickname);
			EditText eField=(EditText)findViewById(R.id.txtemail);
			
			EditText addressField=(EditText)findViewById(R.id.txtaddress);
			
			params.add(new BasicNameValuePair("nickname", nickField.getText().toString()));
			params.add(new BasicNameValuePair("email", eField.getText().toString()));
			
			// Gender is not on this form; it comes from AppConfig.currentUser.
			String gender = AppConfig.currentUser.gender;
			
			params.add(new BasicNameValuePair("gender", gender));
			params.add(new BasicNameValuePair("faddress", addressField.getText().toString()));
			params.add(new BasicNameValuePair("cccode", AppConfig.countryCode));
			
			params.add(new BasicNameValuePair("fl", "ft"));
			
			params.add(new BasicNameValuePair("behavior", behavior));
			
			
			if (userProfile != null){
				params.add(new BasicNameValuePair("main_data_id", userProfile.dataId));
			}
	    	
	        // The picture is sent only after a crop has stored one, so an edit without a new
	        // picture sends no "b64_p".
	        if (!userProfile.base64Picture.equalsIgnoreCase("")){
	        	params.add(new BasicNameValuePair("b64_p", userProfile.base64Picture));
	        }
	       	
	        // Parameters are sent form-encoded as UTF-8 so non-ASCII names and addresses survive.
	        UrlEncodedFormEntity httpEntityBase64 = new UrlEncodedFormEntity(params, "UTF-8");
	        httpEntityBase64.setContentEncoding("UTF-8");
	        httppost.setEntity(httpEntityBase64);
	        
			HttpResponse response = httpclient.execute(httppost);
			InputStream instream = response.getEntity().getContent();            

			// An error status, such as 404 for a profile the gateway doesn't have, shows the
			// connection error below and keeps the screen open.
			if (instream != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{   
				//Go back to listing activity
				Intent i = new Intent(Add_Edit_User_Profile_Activity.this, MainActivity.class);
				// MainActivity is started before the body is read; the extra tells it to reload
				// the listing, and finish then closes this form.
				i.putExtra("reload_listing", "reload_listing");
				startActivity(i);
				// readStream also closes the response stream.
				result = readStream(instream);
				
				finish();
			}
			
			else{
				// This method runs on a worker thread, so the status view may only be changed
				// through runOnUiThread.
				runOnUiThread(new Runnable() {

					  @Override
					  public void run() {
								TextView status = (TextView)findViewById(R.id.txt_progress_status);
								String message =  getResources().getString(R.string.connect_error);
								SpannableString styledMessage = new SpannableString(message);
								// Bold, italic and red spans each cover the whole message, from 0
								// to its length.
								styledMessage.setSpan(new StyleSpan(Typeface.BOLD),0,message.length(),0);
								styledMessage.setSpan(new StyleSpan(Typeface.ITALIC),0,message.length(),0);
								styledMessage.setSpan(new ForegroundColorSpan(Color.RED),0,message.length(),0);
								
						    	status.setText(styledMessage);
					
					                }
					             });
				result ="";
			}
		}catch(Exception e){
			// Any exception during the request, including a failed connection, shows the same
			// styled connect error as a non-200 status.
			runOnUiThread(new Runnable() {

				  @Override
				  public void run() {
							TextView status = (TextView)findViewById(R.id.txt_progress_status);
							String message = getResources().getString(R.string.connect_error);
							SpannableString styledMessage = new SpannableString(message);
							styledMessage.setSpan(new StyleSpan(Typeface.BOLD),0,message.length(),0);
							styledMessage.setSpan(new StyleSpan(Typeface.ITALIC),0,message.length(),0);
							styledMessage.setSpan(new ForegroundColorSpan(Color.RED),0,message.length(),0);
							
							
					    	status.setText(styledMessage);
					 }
					             });
		
			e.printStackTrace();
		}	
		return result;
	}
	
	/**
	 * Joins lines with no separator, so a body of "a" and "b" on two lines returns "ab"; the
	 * reader uses the platform default charset.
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

}
