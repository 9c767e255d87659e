/*
 * Binds IconListItem objects to rows of the icon_listitem layout for a ListView. Each row shows
 * the item's name, the item's own drawable on the left and a fixed arrow drawable on the right.
 * getCount and getItem read the list given to the constructor. getView reuses a recycled row when
 * one is passed in and inflates a new row only otherwise.
 */
package BrineNor;

import an.sc.sja.R;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IconListArrayAdapter extends ArrayAdapter<IconListItem> {

	private static final String tag = "CountryArrayAdapter";

	/**
	 * Set to the caller's own list in the constructor, so getCount and getItem reflect whatever
	 * that list holds when they are called.
	 */
	private List<IconListItem> listItems = new ArrayList<IconListItem>();
	/**
	 * These three fields only hold the views of whichever row getView bound last; they are looked
	 * up again on every call.
	 */
	private ImageView IconLeft;
	private TextView ItemName;
	private ImageView IconRight;

	public IconListArrayAdapter(Context context, int textViewResourceId, List<IconListItem> objects) {
		super(context, textViewResourceId, objects);
		listItems = objects;
	}

	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public IconListItem getItem(int index) {
		return this.listItems.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			Log.d(tag, "Starting XML Row Inflation ... ");
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.icon_listitem, parent, false);
			Log.d(tag, "Successfully completed XML Row Inflation!");
		}

		// Get item
		IconListItem iconListItem = getItem(position);

		// Get references to the row's views
		IconLeft = (ImageView) row.findViewById(R.id.mi_iconLeft);
		ItemName = (TextView) row.findViewById(R.id.mi_name);
		IconRight = (ImageView) row.findViewById(R.id.mi_iconRight);

		// Set item name and icons
		ItemName.setText(iconListItem.name);
		IconLeft.setBackgroundResource(iconListItem.resourceId);
		IconRight.setBackgroundResource(R.drawable.arrow);

		return row;
	}
}
