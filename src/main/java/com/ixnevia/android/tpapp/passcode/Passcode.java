/*
 * Shows the scope's passcode state with two buttons. PasscodeStatusCallback sets the state code,
 * the serial, and the primary button's label and target intent from each connection update. A
 * click starts that intent or the change intent, with the serial as the "serial" extra. onCreate
 * binds the views before calling the callback once with id 0 and the current state, so the buttons
 * match the state without waiting for an update.
 */
package com.ixnevia.android.tpapp.passcode;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.StateObserver;
import com.ixnevia.android.tpapp.R;

public class Passcode extends ScopeDialog implements View.OnClickListener {
	
	private static final String tag = Passcode.class.getSimpleName();
	
	@Override
	public void goHome() {
		
	}
	
	// UI
	String lastStatus = null;
	
	String serial = null;
	/**
	 * 0 means no known state, 1 Off, 2 Locked and 3 Unlocked, as set by PasscodeStatusCallback,
	 * which skips redrawing the buttons when the code repeats.
	 */
	int state = 0;
	/**
	 * Intent action the primary button starts; it stays null, with the button disabled, until an
	 * Off, Locked or Unlocked state arrives.
	 */
	String pendingAction = null;
	
	TextView statusText = null;
	Button primaryButton = null;
	Button secondaryButton = null;
	
	public void onClick(View v) {
		if(v == primaryButton) {
			Intent i = new Intent(pendingAction);
			i.putExtra("serial", serial);
			startActivity(i);
		}
		if(v == secondaryButton) {
			Intent i = new Intent("com.ixnevia.android.intent.PASSCODE_CHANGE");
			i.putExtra("serial", serial);
			startActivity(i);
		}
		
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.w(tag, "onCreate()");
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	setContentView(R.layout.passcode);
        }
        else {
        	setContentView(R.layout.passcode);
        }
        
        StateObserver so = new PasscodeStatusCallback(this);
        serviceObserver.addListener(so);
        
        // binding to important UI elements
        statusText = (TextView) findViewById(R.id.passcodeStatusText);
        
        primaryButton = (Button) findViewById(R.id.passcodeButton1);
        primaryButton.setOnClickListener(this);
        primaryButton.setEnabled(false);
        
        secondaryButton = (Button) findViewById(R.id.passcodeButton2);
        secondaryButton.setOnClickListener(this);
        secondaryButton.setEnabled(false);
        
        if(savedInstanceState != null) {
        	// Restore state
        	super.onLoadState(savedInstanceState);
        }
        
        // initialize state from the current connection state
        so.onStateChanged(0L, 0, getAppState());
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
