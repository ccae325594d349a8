/*
 * Collects a four-digit passcode and hands it to a queue of PasscodeAction objects, whose head is
 * the current one. onCreate picks the layout by orientation and registers GrabberStatusCallback.
 * When the layout has digit fields, it wires each one to a DigitTextWatcher, a FieldKeyListener
 * and the shared editor action listener. It then adds one action chosen by the intent's action
 * string. Actions drive the screen through messageText, statusText, clearInputs, the busy dialog
 * and removeAction.
 */
package com.ixnevia.android.tpapp.passcode;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.StateObserver;
import com.ixnevia.android.tpapp.R;

import java.util.LinkedList;

public class PasscodeGrabber extends ScopeDialog implements TextWatcher {
	
	private static final String tag = PasscodeGrabber.class.getSimpleName();
	
	String lastStatus = null;
	public TextView statusText = null;
	public TextView messageText = null;
	private EditText inputField = null;
	
	// passcode operations, potentially multiple possible
	private LinkedList<PasscodeAction> actions = new LinkedList<PasscodeAction>();
	/**
	 * Actions are added at the tail and each removes itself on success, so the head is the one
	 * that receives entries and responses.
	 */
	final PasscodeAction currentAction() {
		if( actions.size() > 0 ) return actions.getFirst();
		else return null;
	}
	
	public void addAction(PasscodeAction a) {
		actions.add(a);
	}
	
	public void removeAction(PasscodeAction a) {
		actions.remove(a);
	}
	
	
	
	// Passcodes are four digits, one field per digit.
	EditText digitField1 = null;
	EditText digitField2 = null;
	EditText digitField3 = null;
	EditText digitField4 = null;
	/**
	 * Slot n-1 holds field n's text. DigitTextWatcher calls length() on every slot and joins all
	 * four, so the slots start as empty strings and are reset to empty strings, never null.
	 */
	String[] digits = new String[]{"", "", "", "" };
	
	private TextView.OnEditorActionListener editorActionListener = new PasscodeEditorActionListener(this);
	
	/**
	 * Submits the single input field's text when it is exactly four characters long; e.g. "1234"
	 * is submitted, and typing a fifth character does not submit again.
	 */
	public void afterTextChanged(Editable s) {
		CharSequence c = inputField.getText();
		if(c != null && c.length() == 4) {
			PasscodeAction a = currentAction();
			a.submitPasscode(c.toString());
		}
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public void goHome() {
		
	}
	
	/**
	 * Field 1 is cleared first, so each later setText leaves slot 0 empty and the watcher's
	 * completeness check fails: clearing never triggers a submit.
	 */
	public void clearInputs() {
		if(digitField1 != null) {
			digitField1.setText("");
			digitField2.setText("");
			digitField3.setText("");
			digitField4.setText("");
			digitField1.requestFocus();
			digits[0] = "";
			digits[1] = "";
			digits[2] = "";
			digits[3] = "";
		}
		else {
			inputField.setText("");
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.w(tag, "onCreate()");
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	setContentView(R.layout.passcode_grabber_landscape);
        }
        else {
        	setContentView(R.layout.passcode_grabber);
        }
        
        StateObserver so = new GrabberStatusCallback(this);
        serviceObserver.addListener(so);
        
        messageText = (TextView) findViewById(R.id.grabPasscodeMessage);
        statusText = (TextView) findViewById(R.id.grabPasscodeStatusText);
        
        // The first digit field stands for all four: the other three are looked up and used
        // without null checks.
        if(findViewById(R.id.passcodeTextView1) != null) {
        	// Layouts with separate digit fields need each field
        	// wired up and focus set on the first one.
        	digitField1 = (EditText) findViewById(R.id.passcodeTextView1);
        	digitField1.addTextChangedListener(new DigitTextWatcher(this, 1));
        	digitField1.setOnEditorActionListener(editorActionListener);
        	// The constructor wraps the field's existing key listener and installs itself on the
        	// field, when the field has one, so no reference is kept here.
        	new FieldKeyListener(this, digitField1, 1);
        	digitField1.setEnabled(true);
        	digitField1.requestFocus();
        	
        	digitField2 = (EditText) findViewById(R.id.passcodeTextView2);
        	digitField2.addTextChangedListener(new DigitTextWatcher(this, 2));
        	digitField2.setOnEditorActionListener(editorActionListener);
        	new FieldKeyListener(this, digitField2, 2);
        	digitField2.setEnabled(true);
        	
        	digitField3 = (EditText) findViewById(R.id.passcodeTextView3);
        	digitField3.addTextChangedListener(new DigitTextWatcher(this, 3));
        	digitField3.setOnEditorActionListener(editorActionListener);
        	new FieldKeyListener(this, digitField3, 3);
        	digitField3.setEnabled(true);
        	
        	digitField4 = (EditText) findViewById(R.id.passcodeTextView4);
        	digitField4.addTextChangedListener(new DigitTextWatcher(this, 4));
        	digitField4.setOnEditorActionListener(editorActionListener);
        	new FieldKeyListener(this, digitField4, 4);
        	digitField4.setEnabled(true);
        	
        }
        
        
        // get passcode task and dispatch
        Intent i = getIntent();
        if(i != null) {
        	String action = i.getAction();
        	if(action != null) {
	        	// Each action's constructor writes the prompt, so messageText and statusText must
	        	// be bound before this point.
	        	if(action.equals("com.ixnevia.android.intent.PASSCODE_ON")) {
	        		addAction(new PasscodeOn(this));
	        	}
	        	else if(action.equals("com.ixnevia.android.intent.PASSCODE_OFF")) {
	        		addAction(new PasscodeOff(this));
	        	}
	        	else if(action.equals("com.ixnevia.android.intent.PASSCODE_CHANGE")) {
	        		addAction(new PasscodeChange(this));
	        	}
	        	else if(action.equals("com.ixnevia.android.intent.PASSCODE_BLOCK")) {
	        		addAction(new PasscodeBlock(this));
	        	}
	        	else {
	        		// An unrecognised action closes the screen; a missing intent or action string
	        		// adds nothing and leaves the queue empty.
	        		finish();
	        	}
        	}
        }
        
        
    }
}
