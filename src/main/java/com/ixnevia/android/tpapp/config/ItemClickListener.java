/*
 * Passes a click anywhere on a config row to the row's control, so the whole row toggles the box
 * or opens the spinner; rows without a control ignore clicks.
 */
package com.ixnevia.android.tpapp.config;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
	final ConfigItem item;

	ItemClickListener( ConfigItem item )
	{
		this.item = item;
	}

	@Override
	public void onClick( View v ) {
		if( item.control != null )
		{
			item.control.performClick( );
		}
	}
}
