/*
 * Runs the home screen: two image buttons open EditorActivity with a boolean "camera" extra, after
 * checking external storage or camera availability. The title images and buttons stay hidden until
 * the window first gains focus; then onWindowFocusChanged sizes them against a 720 px design
 * width. WAMS callbacks show interstitials at start and on exit, and can supply a native ad that
 * replaces title2 inside nativeAdHolder. The nativeAd and registration fields are shared between
 * onWAMSNativeReady, which fills them, and onResume and onWindowFocusChanged, which read them.
 */
package com.bramerel.mirror;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

import java.util.ArrayList;

public class MainActivity extends WAMSActivity {
	
	/**
	 * Stays null until onWAMSNativeReady gets an ad; while null, title2 is shown and onResume
	 * skips re-registration.
	 */
	NativeAd nativeAd=null;
	
	ImageView titleI,title2;
	ImageView galeryI;
	ImageView cameraI;
	LinearLayout bottomContainerL;
	RelativeLayout nativeAdHolder;
	String storageState;
	boolean appStart=true;
    ImageLoader imageLoader;
    
    /**
     * onWAMSNativeReady leaves exactly one view here, the ad click area, which onResume reads back
     * as element 0.
     */
    ArrayList<View> registration;
    
	public static int actionCount=0;
	/**
	 * Static, so the count is shared by every instance; starting from 0, the first call returns 1.
	 */
	public static int incrementActionCount()
	{
		actionCount++;
		return actionCount;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registration=new ArrayList<View>();
		WAMS.getInstance().init(this, this);
		WAMS.getInstance().setShowLog(true);
		setContentView(R.layout.main_activity);
		
		storageState = Environment.getExternalStorageState();
		
		titleI=findViewById(R.id.titleI);
		// The titles and buttons start invisible so they are not drawn at their unsized layout
		// before onWindowFocusChanged sets their sizes.
		titleI.setVisibility(View.INVISIBLE);
		
		title2=findViewById(R.id.title2);
		title2.setVisibility(View.INVISIBLE);
		
		galeryI=findViewById(R.id.galeryI);
		galeryI.setVisibility(View.INVISIBLE);
		
		cameraI=findViewById(R.id.cameraI);
		cameraI.setVisibility(View.INVISIBLE);
		
		bottomContainerL = findViewById(R.id.bottomContainerL);
		nativeAdHolder = findViewById(R.id.native_ad_holder);
		
		// Returning true consumes ACTION_DOWN, which keeps ACTION_UP coming to this listener; DOWN
		// shows the pressed image, and UP restores it and performs the action.
		galeryI.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					galeryI.setImageResource(R.drawable.gallery_btnsel);
					break;
				case MotionEvent.ACTION_UP:
					galeryI.setImageResource(R.drawable.gallery_btn);
					// Storage state is read again on each tap because it can change after
					// onCreate; any state other than MEDIA_MOUNTED is appended to the dialog
					// message.
					storageState = Environment.getExternalStorageState();
					if (storageState.equals(Environment.MEDIA_MOUNTED)) {
						
						Intent i=new Intent(MainActivity.this,EditorActivity.class);
						i.putExtra("camera", false);
						startActivity(i);
					} else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage(getString(R.string.external_storage_message)+storageState).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					break;
				}
				return true;
			}
		});
		
		cameraI.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					cameraI.setImageResource(R.drawable.camera_btnsel);
					break;
				case MotionEvent.ACTION_UP:
					cameraI.setImageResource(R.drawable.camera_btn);
					if (hasCamera(MainActivity.this)) {
						
						Intent i=new Intent(MainActivity.this,EditorActivity.class);
						i.putExtra("camera", true);
						startActivity(i);
					} else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage(getString(R.string.noCamera)).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					break;
				}
				return true;
			}
		});
		
		 // Create global configuration and initialize ImageLoader with this configuration
	    initImageLoader();
	}
	
	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		// RGB_565 stores 2 bytes per pixel instead of 4, and the weak memory cache lets the
		// garbage collector reclaim cached bitmaps.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .cacheOnDisc()
		 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this)
		    .defaultDisplayImageOptions(options)
			.memoryCache(new WeakMemoryCache());
		
		// The singleton must be initialised here before onWAMSNativeReady calls displayImage on
		// it.
		imageLoader = ImageLoader.getInstance();
        imageLoader.init(config.build());
	}
	 
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus gain, so the sizes are recomputed each time the window returns to
		// the front.
		if (hasFocus) {

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			float w = displaymetrics.widthPixels;
			float h = displaymetrics.heightPixels;
			
			// Layout is designed for a 720 px wide screen
			float widthFactor=w/720f;
			
			titleI.setVisibility(View.VISIBLE);
			// A native ad occupies title2's place, so title2 is only shown when there is none.
			if(nativeAd==null)
				title2.setVisibility(View.VISIBLE);
			galeryI.setVisibility(View.VISIBLE);
			cameraI.setVisibility(View.VISIBLE);
			
			// Example: a 1080x1920 screen gives widthFactor 1.5, so adH is 1380 and buttonsHeight
			// is (1920-1380)/2 = 270; with a 200 px gallery button the margin is 270-100 = 170.
			int adH=(int)(920*widthFactor);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)w, adH);
			// Both title images share these params and always get the same size.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			titleI.setLayoutParams(params);
			
			title2.setLayoutParams(params);
			
			int buttonsHeight=(int)(h-adH)/2;
			int buttonsTopMargin=buttonsHeight-galeryI.getHeight()/2;
			
			params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			
			// The computed value is applied as a bottom margin; if it is zero or negative, the
			// container stays flush with the bottom edge.
			if(buttonsTopMargin>0)
			{
				params.setMargins(0, 0, 0, buttonsTopMargin);
			}
			bottomContainerL.setLayoutParams(params);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onBackPressed() {
		// If no interstitial is shown, the activity and WAMS finish at once; otherwise
		// onInterstitialClose finishes them when the Exit action closes.
		if(!WAMS.getInstance().showInterstitial(this,getString(R.string.Exit),this))
		{
			this.finish();
			WAMS.getInstance().finish();
		}
	}
	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}
	
	@Override
	public void onStop() {
		appStart=false;
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
			// Registers the stored click area with the ad again whenever the activity comes back.
			if(nativeAd!=null)
				nativeAd.registerViewForInteraction(registration.get(0));
		 
	}
	
	@Override
	public void onInterstitialClose(String actionID) {
		// Only the Exit action ends the app; closing any other interstitial leaves this screen
		// running.
		if(actionID.equalsIgnoreCase(getString(R.string.Exit)))
		{
			this.finish();
			WAMS.getInstance().finish();
		}
	}
	
	@Override
	public void onWAMSReady(boolean status) {
		super.onWAMSReady(status);
		
	}
	@Override
	public void onAppStartReady(boolean playInterstitial) {
		// The flag passed by WAMS decides whether an interstitial is shown at start.
		if(playInterstitial)
			WAMS.getInstance().showInterstitialAtStart(this,this);
	}
	
	@Override
	public void onWAMSNativeReady(String actionID) {
		nativeAd = WAMS.getInstance().getNativeAd(this,getString(R.string.Native));//returned object is null if any error occurred
  		if(nativeAd!=null)
  		{
  			Log.v("NATIVE_TEST","object received");
  			// Inflates a fresh ad view each time, fills the icon, title and call-to-action from
  			// the ad, and registers its click area.
  			LayoutInflater inf=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  			
  			RelativeLayout adView=(RelativeLayout)inf.inflate(R.layout.native_ad_view_home, null);//simple native layout
  			
  			ImageView nativeIconImageView=adView.findViewById(R.id.native_ad_icon);
  			try
  			{
  				// A failure loading the icon is only logged, so the ad is still shown with its
  				// text and button.
  				imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), nativeIconImageView);
  			}catch(Exception e)
  			{
  				Log.e("NATIVE_TEST","Can not load ad icon for error: "+e.toString());//Error Occurred
  			}
  			TextView nativeText=adView.findViewById(R.id.native_ad_text);
  			nativeText.setText(nativeAd.getAdTitle());
  			Button nativeButton=adView.findViewById(R.id.native_ad_button);
  			nativeButton.setText(nativeAd.getAdCallToAction());
  			
  			RelativeLayout clickArea=adView.findViewById(R.id.native_ad_click_button);
  			// Clearing first keeps exactly one view in the list, which matches onResume reading
  			// element 0.
  			registration.clear();
  			registration.add(clickArea);
  			nativeAd.registerViewForInteraction(clickArea);
  			
  			View nativeChoiseView=new AdChoicesView(this, nativeAd, true);
  			RelativeLayout  chView=adView.findViewById(R.id.native_ad_choise_view);
  			if(nativeChoiseView!=null)
  			{
  				chView.removeAllViews();
  				chView.addView(nativeChoiseView);
  			}
  			
  			// Removing old children means a repeated callback replaces the previous ad instead of
  			// stacking a second one.
  			nativeAdHolder.removeAllViews();
  			title2.setVisibility(View.INVISIBLE);
  			nativeAdHolder.setVisibility(View.VISIBLE);
  			nativeAdHolder.addView(adView);
  		}
  		else
  		{
  			Log.v("NATIVE_TEST","object NOT received");
  		}
	}
	
	
}
