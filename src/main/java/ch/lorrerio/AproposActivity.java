package ch.lorrerio;

import android.app.Activity;
import android.os.Bundle;

/**
 * The last tab: a short text about the app.
 */
public class AproposActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apropos_layout);
	}
}
