/*
 * Shows a one-button message dialog. The factory methods put the message and optional title into
 * the fragment's arguments, and onCreateDialog reads them back to build an AlertDialog around an
 * inflated message layout. Because the text is kept in the arguments, it survives the system
 * recreating the fragment.
 */
package com.ixnevia.android.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.android.tpapp.R;

/**
 * 
 To use:
	MessageDialogFragment messageDlg= MessageDialogFragment.create("blah");
	messageDlg.show(getSupportFragmentManager(), "dialog");
 */
public class MessageDialogFragment extends android.support.v4.app.DialogFragment {
	private String message = "unknown";
	private String title = null;
	
	public static MessageDialogFragment create(String messageText) {
		return MessageDialogFragment.createWithTitle(messageText, null);
	}
	
	/**
	 * The title key is stored only when a title is given, so onCreateDialog can tell titled from
	 * untitled dialogs by whether the key is present.
	 */
	public static MessageDialogFragment createWithTitle(String messageText, String titleText) {
		MessageDialogFragment msgDialog = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", messageText);
		if (titleText != null)
			args.putString("title", titleText);
		msgDialog.setArguments(args);
		return msgDialog;
	}
	
	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing message falls back to the field's placeholder text.
		message = getArguments().getString("message");
		if (message == null) {
			message = "unknown";
		}
		if (getArguments().containsKey("title")) {
			title = getArguments().getString("title");
		}

		AlertDialog.Builder builder;
		
		// The lint suppression on this method covers the theme-taking Builder constructor used in
		// the newer branch.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(getActivity());
		else 
			// Holo style not supported on APi<11
			builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Dialog);

		View messageView = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null);
		((TextView)messageView.findViewById(R.id.msgDialogText)).setText(message);
		
		// Use the Builder class for convenient dialog construction
		builder	.setView(messageView)
				.setPositiveButton(R.string.ok, new DialogNoOpListener(this));
		
		if (title != null) {
			builder.setTitle(title);
		}
		
		// Create the AlertDialog object and return it
		return builder.create();
	}
}
