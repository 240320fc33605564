/*
 * Lets the user take or pick a photo, then shows it with its left half reflected onto its right
 * half. onCreate reads the "camera" extra and immediately requests a photo, from either the camera
 * or the gallery. onActivityResult reads the same flag to decide how to unpack the answer. It then
 * either displays the mirrored bitmap or finishes when no photo arrives.
 */
package com.bramerel.mirror;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

public class EditorActivity extends Activity {
	
	static final int PHOTO_REQUEST=1;
	
	ImageView photoI;
	boolean camera;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);
		photoI=findViewById(R.id.photoI);
		
		// If the extra is missing, the default is false, so the activity falls back to a gallery
		// pick.
		camera=getIntent().getBooleanExtra("camera", false);
		Intent i;
		if(camera)
			i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		else
			i=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, PHOTO_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap photo=null;
		if(resultCode==RESULT_OK && data!=null)
		{
			// A camera capture returns a small bitmap in the "data" extra, while a gallery pick
			// returns a content URI that must be opened and decoded.
			if(camera)
				photo=data.getParcelableExtra("data");
			else if(data.getData()!=null)
			{
				// Try-with-resources closes the stream. Any failure is only logged and leaves
				// photo null, so the editor finishes instead of crashing.
				try(InputStream in=getContentResolver().openInputStream(data.getData()))
				{
					photo=BitmapFactory.decodeStream(in);
				}catch(Exception e)
				{
					Log.e("EDITOR","Can not read photo for error: "+e.toString());
				}
			}
		}
		// A cancelled or empty result returns to the start screen.
		if(photo==null)
			finish();
		else
			photoI.setImageBitmap(mirror(photo));
	}
	
	/**
	 * Reflects the left half onto the right half: column w-1-x takes the colour of column x.
	 */
	static Bitmap mirror(Bitmap photo) {
		int w=photo.getWidth();
		int h=photo.getHeight();
		int[] pixels=new int[w*h];
		photo.getPixels(pixels, 0, w, 0, 0, w, h);
		// Only the first w/2 columns are copied. For example, with w=3, x takes only the value 0,
		// column 2 receives column 0, and the centre column 1 keeps its own colour.
		for(int y=0;y<h;y++)
			for(int x=0;x<w/2;x++)
				pixels[y*w+w-1-x]=pixels[y*w+x];
		// The result is a new bitmap built from the edited array.
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
