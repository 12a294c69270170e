/*
 * Lists POI search results as rows of title over snippet and passes a tapped item to the listener
 * set through setOnListClickListener. The rows are built once in the constructor; a tap looks the
 * item up again in poiItems by position.
 */
package basic.amaputil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the places a POI search found (name and address); tapping one closes the dialog and hands
 * the place to the OnListItemClick set at that time.
 */
public class RouteSearchPoiDialog extends Dialog implements AdapterView.OnItemClickListener {
	private List<PoiItem> poiItems;
	private OnListItemClick onListItemClick = null;

	public RouteSearchPoiDialog(Context context, List<PoiItem> poiItems) {
		super(context);
		this.poiItems = poiItems;
		setContentView(MResource.getIdByName(context, "layout", "amap_dialog_poi_list"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (PoiItem item : poiItems) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", item.getTitle());
			row.put("address", item.getSnippet());
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(MResource.getIdByName(context, "id", "amap_lv_poi_list"));
		// The keys "title" and "address" map onto the two text views of the platform's two-line
		// list item.
		listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "address" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(this);
	}

	public void setOnListClickListener(OnListItemClick onListItemClick) {
		this.onListItemClick = onListItemClick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is dismissed before the listener runs. With no listener set, a tap only
		// closes it.
		dismiss();
		if (onListItemClick != null) {
			// The position indexes poiItems directly because the list has no header rows.
			onListItemClick.onListItemClick(this, poiItems.get(position));
		}
	}

	/**
	 * Hears the place chosen.
	 */
	public interface OnListItemClick {
		void onListItemClick(RouteSearchPoiDialog dialog, PoiItem item);
	}
}
