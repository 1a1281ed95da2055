package com.ixtevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture whose URL comes in the "i_p" extra.
 */
public class ImageViewerDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		new ImageLoader(this).DisplayImage(getIntent().getStringExtra("i_p"),
				(ImageView) findViewById(R.id.img_viewer));
	}
}
