/*
 * Builds one settings row from a JSON entry: a divider, a label, a control chosen by the entry's
 * type and a value text, all inside a RelativeLayout that Config adds to its list. It keeps the
 * entry's id, conditional id and value, name, base URL path and current value. Config reads the
 * id, value and conditions to enable dependent rows. The listeners read name, baseUrlPath and
 * currentValue to send changes through Config.setConfigValue. A click anywhere on the row is
 * passed on to the control.
 */
package com.ixnevia.android.tpapp.config;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnevia.android.tpapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigItem
{
	/**
	 * BLACK and GRAY_DARK are the enabled label and value colors; GRAY_LIGHT and GRAY are the
	 * disabled ones.
	 */
	private static final int BLACK = Color.rgb( 0, 0, 0 );
	private static final int GRAY_LIGHT = Color.rgb( 150, 150, 150 );
	private static final int GRAY_DARK = Color.rgb( 50, 50, 50 );
	private static final int GRAY = Color.rgb( 150, 150, 150 );
	/**
	 * Fully transparent, so check boxes draw no background over the row's state drawable.
	 */
	private static final int TRANSPARENT_BLACK =
			Color.parseColor( "#00000000" );

	Config config = null;
	private AdapterView.OnItemSelectedListener itemSelectedListener = null;
	private CompoundButton.OnCheckedChangeListener checkedListener = null;
	private RelativeLayout container = null;
	private TextView divider = null;
	private TextView labelView = null;
	private TextView valueView = null;
	private CheckBox checkBox = null;
	private Spinner spinner = null;
	/**
	 * The CheckBox or Spinner for this row; it stays null when the type is not one of the four
	 * handled, so row clicks then do nothing.
	 */
	View control = null;
	String baseUrlPath = null;
	/**
	 * The value as received in the JSON entry; listeners compare new choices with it, ignoring
	 * case, and skip sending when they match.
	 */
	String currentValue = null;
	String name = null;
	private String id = null;
	private String conditionalId = null;
	private String conditionalValue = null;
	/**
	 * Option texts for slider and picker rows, in JSON order.
	 */
	private List<String> options = new ArrayList<String>( );
	private View.OnClickListener clickListener = null;

	/**
	 * Throws JSONException when label, id, name, base_url_path, current_value or type is missing.
	 * Slider and picker entries also throw when values is missing or not JSON array text. Config
	 * then skips that entry.
	 */
	public ConfigItem( Config config, JSONObject item ) throws JSONException
	{
		super( );
		this.config = config;

		container = new RelativeLayout( config );
		container.setClickable( true );
		container.setBackgroundDrawable(
				config.getResources( ).getDrawable(
						R.drawable.config_item_states ) );

		clickListener = new ItemClickListener( this );
		container.setOnClickListener( clickListener );

		divider = new TextView( config );
		// View ids 1 to 4 (divider, label, control, value) only need to be unique inside this
		// container, because the RelativeLayout rules below refer to them.
		divider.setId( 1 );
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		divider.setBackgroundColor( Color.DKGRAY );
		// A dark gray bar 6 pixels tall across the full width at the top of the row.
		divider.setHeight( 6 );
		layout.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
		divider.setLayoutParams( layout );
		container.addView( divider );

		layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		// Margins are 10 on the left and 2 above and below; the label sits under the divider at
		// the left edge.
		layout.setMargins( 10, 2, 0, 2 );

		labelView = new TextView( config );
		labelView.setId( 2 );
		labelView.setTextColor( BLACK );
		labelView.setTextSize(
				config.getResources( ).getDimension(
						R.dimen.configLabelSize ) );
		layout.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
		layout.addRule( RelativeLayout.BELOW, divider.getId( ) );
		String label = item.getString( "label" );
		labelView.setText( label );
		labelView.setLayoutParams( layout );
		container.addView( labelView );

		id = item.getString( "id" );
		// Both conditional fields are optional. Without them, rebuildViews never disables this
		// row.
		if( item.has( "conditional_id" ) )
		{
			conditionalId = item.getString( "conditional_id" );
		}
		if( item.has( "conditional_value" ) )
		{
			conditionalValue = item.getString( "conditional_value" );
		}
		name = item.getString( "name" );
		baseUrlPath = item.getString( "base_url_path" );
		currentValue = item.getString( "current_value" );
		String typeName = item.getString( "type" );

		// The type is matched ignoring case. Any other type adds no control.
		if( typeName.equalsIgnoreCase( "passcode_switch" ) )
		{
			checkBox = new CheckBox( config );
			checkBox.setId( 3 );
			checkBox.setBackgroundColor( TRANSPARENT_BLACK );
			// The box is checked only for "on" in any letter case; every other value leaves it
			// unchecked.
			checkBox.setChecked( currentValue.equalsIgnoreCase( "on" ) );
			layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
			layout.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			layout.addRule( RelativeLayout.BELOW, divider.getId( ) );
			checkBox.setLayoutParams( layout );
			container.addView( checkBox );
			control = checkBox;
		}
		else if( typeName.equalsIgnoreCase( "slider" ) )
		{
			// values holds a JSON array as a string. Example: values ["low","high"] with
			// current_value "HIGH" selects index 1, and no match selects index 0. With repeated
			// values, the first match wins.
			JSONArray valArr = new JSONArray( item.getString( "values" ) );
			int selected = 0;
			boolean selFound = false;
			for( int loop = 0; loop < valArr.length( ); ++ loop )
			{
				String val = valArr.getString( loop );
				options.add( val );
				if( !selFound && val.equalsIgnoreCase( currentValue ) )
				{
					selFound = true;
					selected = loop;
				}
			}
			spinner = new Spinner( config );
			spinner.setId( 3 );
			// A slider's spinner fills the space below the divider, while a picker's wraps its
			// content; otherwise the two types build the same control.
			layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT );
			layout.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			layout.addRule( RelativeLayout.BELOW, divider.getId( ) );
			spinner.setLayoutParams( layout );
			container.addView( spinner );

			ArrayAdapter<String> spinAdapter =
					new ConfigSpinnerAdapter( config, spinner, R.layout.spinner2 );
			for( String opt : options )
			{
				spinAdapter.add( opt );
			}

			spinner.setAdapter( spinAdapter );
			// The listener is attached after the initial selection. When that selection matched
			// current_value, a reported selection equals currentValue and sends nothing.
			spinner.setSelection( selected );

			itemSelectedListener = new ItemSelectedListener( this );
			spinner.setOnItemSelectedListener( itemSelectedListener );
			control = spinner;
		}
		else if( typeName.equalsIgnoreCase( "picker" ) )
		{
			JSONArray valArr = new JSONArray( item.getString( "values" ) );
			int selected = 0;
			boolean selFound = false;
			for( int loop = 0; loop < valArr.length( ); ++ loop )
			{
				String val = valArr.getString( loop );
				options.add( val );
				if( !selFound && val.equalsIgnoreCase( currentValue ) )
				{
					selFound = true;
					selected = loop;
				}
			}
			spinner = new Spinner( config );
			spinner.setId( 3 );
			layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
			layout.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			layout.addRule( RelativeLayout.BELOW, divider.getId( ) );
			spinner.setLayoutParams( layout );
			container.addView( spinner );

			ArrayAdapter<String> spinAdapter =
					new ConfigSpinnerAdapter( config, spinner, R.layout.spinner2 );
			for( String opt : options )
			{
				spinAdapter.add( opt );
			}

			spinner.setAdapter( spinAdapter );
			spinner.setSelection( selected );

			itemSelectedListener = new ItemSelectedListener( this );
			spinner.setOnItemSelectedListener( itemSelectedListener );
			control = spinner;
		}
		else if( typeName.equalsIgnoreCase( "switch" ) )
		{
			checkBox = new CheckBox( config );
			checkBox.setId( 3 );
			checkBox.setBackgroundColor( TRANSPARENT_BLACK );
			layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
			// The switch is inset 8 from the right and 2 above and below.
			layout.setMargins( 0, 2, 8, 2 );
			layout.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			layout.addRule( RelativeLayout.BELOW, divider.getId( ) );
			checkBox.setLayoutParams( layout );
			container.addView( checkBox );
			// The checked state is set before the listener is attached, so applying current_value
			// does not send a change.
			checkBox.setChecked( currentValue.equalsIgnoreCase( "on" ) );
			checkedListener = new ItemCheckedListener( this );
			checkBox.setOnCheckedChangeListener( checkedListener );
			control = checkBox;
		}

		layout =
				( new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT ) );
		valueView = new TextView( config );
		valueView.setId( 4 );
		valueView.setTextColor( GRAY_DARK );
		valueView.setTextSize( 16 );
		layout.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
		layout.addRule( RelativeLayout.BELOW, labelView.getId( ) );
		// 3 is the control's view id, so the value text sits under the label and stops before the
		// control.
		layout.addRule( RelativeLayout.LEFT_OF, 3 );
		valueView.setLayoutParams( layout );
		container.addView( valueView );

	}

	public View getView( )
	{
		return container;
	}

	/**
	 * Enables or disables the row, its control, label and value text, and swaps the text colors
	 * (BLACK and GRAY_DARK when enabled, GRAY_LIGHT and GRAY when disabled). The null checks let
	 * it run on a row that has no control.
	 */
	public void setItemEnabled( boolean val )
	{
		if( container != null )
		{
			container.setEnabled( val );
		}
		if( valueView != null )
		{
			valueView.setEnabled( val );
		}
		if( control != null )
		{
			control.setEnabled( val );
		}
		if( labelView != null )
		{
			labelView.setEnabled( val );
		}
		if( valueView != null )
		{
			valueView.setEnabled( val );
		}

		if( val )
		{
			if( labelView != null )
			{
				labelView.setTextColor( BLACK );
			}
			if( valueView != null )
			{
				valueView.setTextColor( GRAY_DARK );
			}
		}
		else
		{
			if( labelView != null )
			{
				labelView.setTextColor( GRAY_LIGHT );
			}
			if( valueView != null )
			{
				valueView.setTextColor( GRAY );
			}
		}
	}

	/**
	 * Returns the current value from the entry; rebuildViews compares it with a dependent row's
	 * conditional value.
	 */
	public String getValue( )
	{
		return currentValue;
	}

	public String getId( )
	{
		return id;
	}

	public String getConditionalId( )
	{
		return conditionalId;
	}

	public String getConditionalValue( )
	{
		return conditionalValue;
	}

}
