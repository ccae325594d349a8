/*
 * Settings dialog whose rows are built from a JSON array of config entries; changes go back
 * through the controller. refresh starts a config watch and stores its request id.
 * ConfigUpdateListener matches each incoming state against that id or the id of the last
 * setConfigValue call, stores the config text and calls rebuildViews. rebuildViews recreates one
 * ConfigItem row per entry and closes the busy dialog. onStop stops the watch and onRestart starts
 * it again.
 */
package com.ixnevia.android.tpapp.config;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.tpapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config extends ScopeDialog
{
	static final String TAG = Config.class.getSimpleName( );

	/**
	 * Both ids stay -1 until a request is sent; ConfigUpdateListener compares reply ids against
	 * them.
	 */
	long pendingUpdateId = -1;
	long pendingConfigId = -1;
	/**
	 * Latest config text taken from a matching reply; while it is null, rebuildViews adds no rows.
	 */
	String configJson = null;
	private LinearLayout rootLayout = null;

	String lastStatus = null;
	TextView statusText = null;

	/**
	 * rootLayout is assigned in onCreate, so this must not run before onCreate has finished.
	 */
	final void rebuildViews( )
	{
		if( rootLayout.getChildCount( ) > 0 )
		{
			rootLayout.removeAllViews( );
		}

		if( configJson != null )
		{
			try
			{
				JSONArray arr = new JSONArray( configJson );
				Log.v( TAG, "rebuildViews(): " + arr.toString( ) );
				Map<String, ConfigItem> items = new HashMap<String, ConfigItem>( );
				for( int loop = 0; loop < arr.length( ); ++ loop )
				{
					// An entry that the ConfigItem constructor rejects is logged and skipped, and
					// the remaining entries still appear.
					try
					{
						ConfigItem item = new ConfigItem( this,
								arr.getJSONObject( loop ) );
						// Items are keyed by id. With duplicate ids both rows are shown, but only
						// the later one can act as a condition parent.
						items.put( item.getId( ), item );
						rootLayout.addView( item.getView( ) );
					}
					catch( JSONException ex )
					{
						Log.w( TAG, "rebuildViews(): " + ex );
					}
				}

				// Enable each conditional item only while its parent item has the required value
				for( ConfigItem item : items.values( ) )
				{
					String conditionId = item.getConditionalId( );
					String value = item.getConditionalValue( );
					// Example: with conditional_id "mode" and conditional_value "ON", the row is
					// disabled while the mode item's value is "OFF". The comparison is
					// case-sensitive. Rows missing either field, or whose parent id is not among
					// the entries, keep their enabled state.
					if( conditionId != null && value != null )
					{
						ConfigItem parentItem = items.get( conditionId );
						if( parentItem != null )
						{
							String parentValue = parentItem.getValue( );
							item.setItemEnabled( value.equals( parentValue ) );
						}
					}
				}
			}
			catch( JSONException ex )
			{
				// Text that is not a JSON array leaves the layout empty, but the busy dialog is
				// still dismissed below.
				ex.printStackTrace( );
			}
		}

		dismissBusyDialog( );
	}

	public void setConfigValue( String baseUrlPath, String id,
			String value )
	{
		showBusyDialog( );

		// For id "mode" and value "ON" the body is {"mode":"ON"}; quotes and backslashes are
		// escaped.
		String body = "{" + JSONObject.quote( id ) + ":" + JSONObject.quote( value ) + "}";
		// The returned id is kept so that the reply to this change triggers a rebuild with the new
		// config.
		pendingUpdateId = controller.setConfig( baseUrlPath, body );
	}

	@Override
	public void refresh( )
	{
		showBusyDialog( );

		synchronized( this )
		{
			// pendingConfigId is written under the dialog's own monitor, the same one onCreate
			// holds during setup.
			pendingConfigId = controller.watchConfig( null, true );
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		synchronized( this )
		{
			super.onCreate( savedInstanceState );

			Log.w( TAG, "onCreate()" );

			serviceObserver.addListener( new ConfigUpdateListener( this ) );

			if( getResources( ).getConfiguration( ).orientation ==
					Configuration.ORIENTATION_LANDSCAPE )
			{
				setContentView( R.layout.config );
			}
			else
			{
				setContentView( R.layout.config );
			}

			rootLayout =
					( LinearLayout )findViewById( R.id.configRoot );

			statusText =
					( TextView )findViewById( R.id.configStatusText );

			if( savedInstanceState != null )
			{
				// Saved state is loaded only when the dialog is being recreated.
				super.onLoadState( savedInstanceState );
			}
		}
	}

	@Override
	protected void onDestroy( )
	{
		super.onDestroy( );
	}

	/**
	 * Starts the watch again when the dialog returns with its connection kept; a dropped
	 * connection starts it through refresh once it is up again.
	 */
	@Override
	protected void onRestart( ) {
		super.onRestart( );
		if( controller != null )
		{
			refresh( );
		}
	}

	@Override
	protected void onStop( ) {
		super.onStop( );
		if( controller != null )
		{
			// Passing false stops the watch that refresh started; nothing is stopped when
			// controller is null.
			controller.watchConfig( null, false );
		}
	}
}
