/*
 * Gives subclasses one call that runs Activity.onCreate, hides the system title bar, sets the
 * layout and writes the given string resource into its custom_title_txt view.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.nq.mdm.R;

public class BaseTitleActivity extends Activity {

	protected final void initTitleLayout(Bundle savedInstanceState, int layoutId, int title){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(layoutId);
		
		TextView textView = (TextView)findViewById(R.id.custom_title_txt);
		textView.setText(title);
	}
}
