/*
 * String adapter for config spinners that builds its drop-down rows with ArrayAdapter's own
 * behaviour. As each row is built, it logs the spinner's selected position next to that row's
 * position. The spinner is held for that log.
 */
package com.ixnevia.android.tpapp.config;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class ConfigSpinnerAdapter extends ArrayAdapter<String>
{
	private Spinner spinner = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public ConfigSpinnerAdapter(
			Context context, Spinner spinner, int layId )
	{
		// layId is the row layout given to ArrayAdapter; ConfigItem adds the option strings
		// afterwards.
		super( context, layId );
		this.spinner = spinner;
		this.context = context;
		inflater =
				( LayoutInflater )context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public View getDropDownView( int position, View convertView, ViewGroup parent ) {
		View v = super.getDropDownView( position, convertView, parent );
		int selPos = spinner.getSelectedItemPosition( );
		Log.v( "SPINNER", "selected=" + selPos + ",  position=" + position );
		return v;
	}
}
