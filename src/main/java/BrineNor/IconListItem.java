/*
 * Holds one menu entry: its display name, its drawable name and the drawable resource id resolved
 * from that name. The id is resolved through ListMenu_Activity.singleton, which must already be
 * set when the two-argument constructor runs.
 */
package BrineNor;

import an.sc.sja.ListMenu_Activity;

public class IconListItem {

	public int resourceId;
	public String name;
	public String resourceName;

	public IconListItem() {};

	public IconListItem(String p_name, String p_resourceName) {
		name            = p_name;
		resourceName    = p_resourceName;
		// getIdentifier yields 0 when no drawable of that name exists in the package.
		resourceId      = ListMenu_Activity.singleton.getResources().getIdentifier(p_resourceName, "drawable", ListMenu_Activity.singleton.getPackageName());
	}

	@Override
	public String toString() {
		return name;
	}
}
