package ch.lorrerio;

import android.app.Activity;
import android.os.Bundle;

/**
 * The first tab: a short welcome.
 */
public class AccueilActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accueil_layout);
	}
}
