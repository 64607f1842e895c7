package ch.lorrerio.groups;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

/**
 * Hosts the screens of one tab. Each child is started under its id through the
 * LocalActivityManager and its window becomes the group's content. When a child finishes, the
 * previous child is started again under its id and shown; on the first screen, Back finishes the
 * group as Back on the tab would.
 */
public class TabGroupActivity extends ActivityGroup
{
	private ArrayList<String> mIdList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (mIdList == null)
			mIdList = new ArrayList<String>();
	}

	/**
	 * The previous child's intent carries FLAG_ACTIVITY_CLEAR_TOP, so the manager destroys and
	 * rebuilds it instead of resuming the old instance.
	 */
	@Override
	public void finishFromChild(Activity child)
	{
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.size() - 1;

		if (index < 1)
		{
			finish();
			return;
		}

		manager.destroyActivity(mIdList.get(index), true);
		mIdList.remove(index);
		index--;
		String lastId = mIdList.get(index);
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		Window newWindow = manager.startActivity(lastId, lastIntent);
		setContentView(newWindow.getDecorView());
	}

	public void startChildActivity(String id, Intent intent)
	{
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null)
		{
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The Back press is handled when the key comes up.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Finishes the current child, which brings back the previous one, or leaves the tab from its
	 * first screen.
	 */
	@Override
	public void onBackPressed()
	{
		if (mIdList.size() > 1)
			getLocalActivityManager().getActivity(mIdList.get(mIdList.size() - 1)).finish();
		else
			finish();
	}
}
