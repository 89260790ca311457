/*
 * Hosts two tabs, the draw list and the user's bonds, each started as its own activity from an
 * intent. It also wires a reload button that reaches the draw list only through the static
 * listener.
 */
package com.obdavio.nationalsavingbond;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.obdavio.nationalsavingbond.utils.Constants;

public class TabbarActivity extends TabActivity {

	// the draw list, set by MainActivity.onResume, reloaded by the reload button
	public static reloadbtnListener ml;

	public interface reloadbtnListener {
		void reloadListview();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabbar);

		TabHost tabHost = getTabHost();
		// This tag is a string literal, unlike the other tab's constant, and callers that look the
		// tab up must use the same text.
		tabHost.addTab(tabHost.newTabSpec("KEY_BONDLIST").setIndicator("Draws")
				.setContent(new Intent(this, MainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(Constants.KEY_MYBONDLIST).setIndicator("My Bonds")
				.setContent(new Intent(this, MyBondsActivity.class)));

		findViewById(R.id.reloadbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is null until the draw list has resumed, so an early tap does
				// nothing.
				if (ml != null)
					ml.reloadListview();
			}
		});
	}
}
