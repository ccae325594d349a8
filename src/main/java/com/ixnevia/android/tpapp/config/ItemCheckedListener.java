/*
 * Turns a switch toggle into "ON" or "OFF" and sends it through Config.setConfigValue under the
 * item's name and base URL path. Nothing is sent when the new value equals currentValue ignoring
 * case, for example checking a box whose current value is "on".
 */
package com.ixnevia.android.tpapp.config;

import android.widget.CompoundButton;

class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final ConfigItem item;

    ItemCheckedListener( ConfigItem item )
    {
        this.item = item;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView,
            boolean isChecked )
    {
        String value;
        if( isChecked )
        {
            value = "ON";
        }
        else
        {
            value = "OFF";
        }
        if( !item.currentValue.equalsIgnoreCase( value ) )
        {
            item.config.setConfigValue( item.baseUrlPath, item.name, value );
        }
    }
}
