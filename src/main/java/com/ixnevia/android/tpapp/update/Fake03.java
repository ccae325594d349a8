/*
 * Second intermediate update info screen, showing the update_info_03 layout. Its OK and Cancel
 * buttons share one handler that opens Info and leaves this screen on the back stack; onReady does
 * nothing.
 */
package com.ixnevia.android.tpapp.update;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.tpapp.R;

public class Fake03 extends ScopeDialog implements View.OnClickListener
{
  private static final String logTag = Fake03.class.getSimpleName();

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.w(logTag, "onCreate()");
    if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
    {
      this.setContentView(R.layout.update_info_03);
    }
    else
    {
      this.setContentView(R.layout.update_info_03);
    }
    Button ok = (Button) this.findViewById(R.id.updateInfoOk3);
    ok.setOnClickListener(this);
    Button cancel = (Button) this.findViewById(R.id.updateInfoCancel3);
    cancel.setOnClickListener(this);
  }

	@Override
  public void onClick(View view)
  {
	  // No extras are passed, so Info starts with null info and serial values.
	  Intent update4 = new Intent(Fake03.this, Info.class);
	  startActivity(update4);
  }

  @Override
	public void onReady() {
  }
}
