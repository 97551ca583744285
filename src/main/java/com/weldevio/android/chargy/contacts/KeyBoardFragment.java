/*
 * An on-screen number pad for typing a phone number. Digit and plus keys append to the text field
 * and may then add a grouping space; the delete key removes the last character. A text watcher
 * enables the validate button only while AppFlowHelper.normalizePhone returns a non-null value.
 * Validate hands the text to recommandeePar when Common.selectRecommandeePar is set. Otherwise, in
 * service mode it stores the normalized number and finishes the activity; if not, it stores the
 * number without spaces and moves on to promotion selection, recharge confirmation or the
 * parameter screen.
 */
package com.weldevio.android.chargy.contacts;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldevio.android.chargy.Common;
import com.weldevio.android.chargy.MainActivity;
import com.weldevio.android.chargy.ParamActivity;
import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.SelectPromotionActivity;
import com.weldevio.android.chargy.SplashScreen;

import org.dorvovik.ads.Operation;

import unnamed.AppFlowHelper;

public class KeyBoardFragment extends Fragment{
	private LinearLayout view;

	/**
	 * Each key types its index in this array, so b0..b9 type "0".."9". Index 10 (btnr)
	 * types "+" and index 11 (del) deletes. Reordering changes what every key enters.
	 */
	private int[] buttonIds = {R.id.b0,R.id.b1,R.id.b2,R.id.b3,R.id.b4,R.id.b5,R.id.b6,R.id.b7,R.id.b8,R.id.b9,
	                             R.id.btnr,R.id.del};
	EditText numberTxt;
	Button validate;

	private void recommandeePar(String e){
	}

	/**
	 * Clears fromServices, stores the normalized, space-free number and finishes the host
	 * activity; the watcher enables validate only when normalizing gives a non-null value.
	 */
	final void service(String val){
		MainActivity.fromServices = false;

		MainActivity.selectedContactNumber = AppFlowHelper.normalizePhone(val.replaceAll(" ", ""));
		getActivity().finish();
	}


	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public KeyBoardFragment(){
		super();
	}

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the view itself.
		view = (LinearLayout) inflater.inflate(R.layout.keyboard_frag, container,false);
		super.onCreate(savedInstanceState);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views are wired here because the touch effects below look up ids through the
		// activity, which exists by this point.
		numberTxt = (EditText) view.findViewById(R.id.text);
		
		validate = (Button) view.findViewById(R.id.validate);
		validate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(Common.selectRecommandeePar)
				{
					recommandeePar(numberTxt.getText().toString());
				}
				else{		
					if(MainActivity.fromServices  ){
						service((numberTxt.getText().toString()));
					}
					else{
						AppFlowHelper.appendHistory("ky01");
						MainActivity.selectedContactNumber = numberTxt.getText().toString().replaceAll(" ", "");

						// With more than one valid operation, promotion selection opens with
						// request 1001. Otherwise, if extras are inactive the recharge
						// confirmation is shown directly; if they are active, the parameter screen
						// opens with request 2020.
						if(Operation.getValidOperations(SplashScreen.CONF.getOperations()).length>1){
							Intent i = new Intent(getActivity(), SelectPromotionActivity.class);
							startActivityForResult(i, 1001);
							getActivity().overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);

						}else if(!SplashScreen.CONF.extraActive()){
							AppFlowHelper.showRechargeConfirmation(getActivity());
						}else{
							Intent i = new Intent(getActivity(), ParamActivity.class);
							startActivityForResult(i, 2020);
						}
					}					
				}
			}
		});
		for(int id : buttonIds){			 
			// Uses the activity's findViewById, so every id in buttonIds must be found in the
			// activity's view hierarchy.
			buttonEffect((Button)getActivity().findViewById(id), 0xE038BCED);
		}

		numberTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text uses the larger 30 size; an empty field falls back to 22.
				if(numberTxt.length() != 0){
					numberTxt.setTextSize(30.0f);
				}
				else{
					numberTxt.setTextSize(22.0f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including setText calls from the keys, so the button
				// state always matches the current text.
				if(AppFlowHelper.normalizePhone(s.toString().replaceAll(" ", "")) != null){
					validate.setBackgroundResource(R.drawable.success);
					validate.setEnabled(true);
				}
				else{
					validate.setBackgroundResource(R.drawable.money);
					validate.setEnabled(false);
				}
			}
		});
		
		for(int i =0 ; i<buttonIds.length;i++){
			Button b = ((Button)view.findViewById(buttonIds[i]));
			// Index 10 appends a plus sign and then applies the same spacing check as the digits.
			if(i==10) b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					numberTxt.setText(numberTxt.getText().toString()+"+");
					addSpaceNumbers(numberTxt.getText().toString());
				}
			});
			else if(i==11) b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes one character, or two if the text ended with a space; for example
					// "061 " becomes "06", so the space and the digit before it go together.
					String s = numberTxt.getText().toString();
					if (s.length()>0){
						numberTxt.setText(s.substring(0,s.length()-1));
					}
					if (s.length()>0 && s.endsWith(" ")){
						numberTxt.setText(s.substring(0,s.length()-2));
					}
				}
			});
			else {
				// A final copy of the index is needed for the listener, and the index itself is
				// the digit appended.
				final int j =i;
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						numberTxt.setText(numberTxt.getText().toString()+j);
						addSpaceNumbers(numberTxt.getText().toString());										
					}
				});
			}
		}
	}
	
	
	 
	/**
	 * Appends a space when the text reaches certain lengths. An odd mobile length below 100 groups
	 * by three after lengths 3, 7, 11 and 15. Any other length groups after 2, 5, 8, 11 and 14, so
	 * typing 0, 6, 1, 2 gives "06 12 ".
	 */
	public void addSpaceNumbers(String s){
	
		if(SplashScreen.CONF.getMobileLength() < 100 && SplashScreen.CONF.getMobileLength() %2 ==1){
			if(s.length()>0 && (s.length()==3 || s.length()==7 || s.length()==11 || s.length()==15)){
				numberTxt.setText(numberTxt.getText().toString()+" ");
			}
		}
		else{
			if(s.length()>0 && (s.length()==2 || s.length()==5 || s.length()==8 || s.length()==11 || s.length()==14)){
				numberTxt.setText(numberTxt.getText().toString()+" ");
			}
		}
		
	}
}
