package ch.lorrerio.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The markers of the map. A tap on one shows a dialog with its title and snippet, on the tab
 * group when the map is one of its screens.
 */
public class AddItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
	private final ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	private final Context context;

	public AddItemizedOverlay(Drawable defaultMarker, Context context)
	{
		super(defaultMarker);
		this.context = context;
	}

	public void addOverlay(OverlayItem overlay)
	{
		mapOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return mapOverlays.get(i);
	}

	@Override
	public int size()
	{
		return mapOverlays.size();
	}

	@Override
	protected boolean onTap(int index)
	{
		OverlayItem item = mapOverlays.get(index);
		Context owner = context;
		if (context instanceof Activity && ((Activity) context).getParent() != null)
			owner = ((Activity) context).getParent();
		AlertDialog.Builder dialog = new AlertDialog.Builder(owner);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.show();
		return true;
	}
}
