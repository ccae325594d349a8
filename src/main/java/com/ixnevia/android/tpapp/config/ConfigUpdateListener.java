/*
 * Feeds service state changes into the Config dialog. A lost scope connection closes the dialog. A
 * reply whose id matches the pending watch or update stores the new config text and rebuilds the
 * rows, or only dismisses the busy dialog when no config came. The status text shows the SSID and
 * changes only when the SSID changes.
 */
package com.ixnevia.android.tpapp.config;

import android.util.Log;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.StateObserver;

class ConfigUpdateListener extends StateObserver
{
	final Config ui;

	ConfigUpdateListener( Config ui )
	{
		this.ui = ui;
	}

	@Override
	public ConnectionState onStateChanged( long requestId, int result, ConnectionState state )
	{
		Log.v( Config.TAG, "ConfigContraption.update(" + requestId + "): " + state.config );
		if( !state.scopeConnected )
		{
			ui.finish( );
		}
		else if( requestId == ui.pendingUpdateId
				|| requestId == ui.pendingConfigId )
		{
			if( state.config != null )
			{
				ui.configJson = state.config;
				ui.rebuildViews( );
			}
			else
			{
				ui.dismissBusyDialog( );
			}
		}

		// state.ssid is dereferenced once lastStatus has been set, so it must not be null then.
		if( ui.lastStatus == null || !state.ssid.equals( ui.lastStatus ) )
		{
			ui.lastStatus = state.ssid;
			ui.statusText.setText( state.ssid );
		}

		return state;
	}
}
