/*
 * Builds one carousel page. It inflates the page layout, sets the page's bitmap from
 * SplashScreen.carosel as the root background, and places a button near the bottom of the screen.
 * The button advances the shared pager, or on the last image it clears the carousel and finishes
 * the activity. Position and scale come from the arguments bundle written by newInstance, and the
 * adapter calls unloadBackground to drop the bitmap once the page has been scrolled past.
 */
package com.weldevio.android.chargy.ads.carousel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.SplashScreen;

import unnamed.AppFlowHelper;

public class MyFragment extends Fragment {
	private MyLinearLayout root;
	private BitmapDrawable bdrawable;
	private Button next;
	private Bitmap background;
	
	/**
	 * Tints the background with the colour while the button is pressed and clears the tint on
	 * release; returning false lets the normal click still fire.
	 */
	public static void buttonEffect(View button, final int color){
		button.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				{
					v.getBackground().setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				
				return false;
			}
		});
	}

	public static Fragment newInstance(MainActivityCarousel context, int pos,
			float scale) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);

		// Passing the values as arguments lets the system recreate the fragment later with the
		// same pos and scale.
		return Fragment.instantiate(context, MyFragment.class.getName(), b);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a container the view would never be attached, so none is built.
		if (container == null) {
			return null;
		}

		LinearLayout l = (LinearLayout) inflater.inflate(R.layout.carousel_frag, container, false);

		root = (MyLinearLayout) l.findViewById(R.id.root);

		float scale = getArguments().getFloat("scale");
		root.setScaleBoth(scale);
		
		int pos = getArguments().getInt("pos");
		
		// pos must be a valid index into SplashScreen.carosel; the adapter passes it already
		// reduced modulo PAGES.
		background = SplashScreen.carosel[pos].getBitmapImage() ;
        bdrawable = new BitmapDrawable(getResources(), background);
        // setBackground needs API 16, so older devices use the older setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			 root.setBackground(bdrawable);
		} else {
			root.setBackgroundDrawable(bdrawable);
		}
        
        next = (Button) l.findViewById(R.id.fragbutton);    
        
        buttonEffect(next, 0xE038BCED);
        if(pos == SplashScreen.carosel.length-1)
        	next.setText(getString(R.string.start));
        next.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Compares the pager's raw current item with the last image index, not this page's
				// pos; with 4 images, item 3 clears the carousel and finishes, and items 0 to 2
				// move on by one.
				if(MainActivityCarousel.pager.getCurrentItem() == SplashScreen.carosel.length-1){
					SplashScreen.carosel = null;
					System.gc();
					getActivity().finish();
					
				}else{
					MainActivityCarousel.pager.setCurrentItem(MainActivityCarousel.pager.
						getCurrentItem()+1);	
					System.gc();
				}
				
				
			}
        	
        });
        
        int screenheight = AppFlowHelper.getScreenSize(getActivity().getWindowManager().getDefaultDisplay()).y;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) next.getLayoutParams();
        // Puts the button near 78% of the screen height; for a 1920-pixel screen, 1920 - 1920/4.5
        // = 1493 after truncation.
        mlp.topMargin = (int)(screenheight - screenheight/4.5F);
        next.setLayoutParams(mlp);
		return l;
	}
	
	/**
	 * Detaches the drawable before recycling its bitmap so the view no longer draws it; bdrawable
	 * is then nulled, so a second call skips the recycle.
	 */
	public void unloadBackground(){
	        
		if(root != null){
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				root.setBackground(null);
			} else {
				root.setBackgroundDrawable(null);
			}
		}
		if(bdrawable != null){
			background.recycle();
		}
    	bdrawable = null;
	}
}
