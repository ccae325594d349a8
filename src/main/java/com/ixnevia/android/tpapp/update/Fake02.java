/*
 * Intermediate update info screen that shows the update_info_02 layout. Its OK and Cancel buttons
 * share one handler, which opens Fake03 without finishing this screen; onReady does nothing.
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

public class Fake02 extends ScopeDialog implements View.OnClickListener
{
  private static final String logTag = Fake02.class.getSimpleName();

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.w(logTag, "onCreate()");
    if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
    {
      this.setContentView(R.layout.update_info_02);
    }
    else
    {
      this.setContentView(R.layout.update_info_02);
    }
    Button ok = (Button) this.findViewById(R.id.updateInfoOk2);
    ok.setOnClickListener(this);
    Button cancel = (Button) this.findViewById(R.id.updateInfoCancel2);
    cancel.setOnClickListener(this);
  }

	@Override
  public void onClick(View view)
  {
	  // The clicked view is not checked, so Cancel advances exactly like OK.
	  Intent update3 = new Intent(Fake02.this, Fake03.class);
	  startActivity(update3);
  }

  @Override
	public void onReady() {
}
}
