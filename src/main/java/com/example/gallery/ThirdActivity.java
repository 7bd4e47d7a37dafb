/*
 * Forwards straight to SecondActivity on each resume, copying the "linkId" and "title" extras from
 * its own intent.
 */
package com.example.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.testgallary.R;

public class ThirdActivity extends Activity {
	private Handler mHandler;
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.third);
	    }
	 @Override
	 protected void onResume() {
	 	// Runs on every resume, so each return to this activity starts another SecondActivity.
	 	initView();
	 	super.onResume();
	 }

	 public void initView() {
	     goSecondActivity();
	 }
	    
	 public void goSecondActivity(){
	    	Bundle bundle = getIntent().getExtras();    
	 	// A missing key gives null, which is forwarded as is.
	 	String linkId = bundle.getString("linkId");
	 	String title = bundle.getString("title");
	 	Intent intent = new Intent();     
	 	intent.putExtra("linkId", linkId);	
	 	intent.putExtra("title", title);	
	 	intent.setClass(ThirdActivity.this, SecondActivity.class); 
	 	startActivity(intent);		
	 }
}
