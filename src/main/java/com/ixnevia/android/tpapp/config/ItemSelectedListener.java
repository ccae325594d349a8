/*
 * Sends the chosen spinner option through Config.setConfigValue under the item's name and base URL
 * path. It skips the send when the option equals currentValue ignoring case, and it does nothing
 * when the selection is cleared.
 */
package com.ixnevia.android.tpapp.config;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final ConfigItem item;

	ItemSelectedListener( ConfigItem item )
	{
		this.item = item;
	}

	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int pos, long id ) {
		view = parent.getChildAt( pos );
		String value = ( String )parent.getItemAtPosition( pos );
		if( !item.currentValue.equalsIgnoreCase( value ) )
		{
			item.config.setConfigValue( item.baseUrlPath, item.name, value );
		}
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent )
	{
	}
}
