package basic.amaputil;

import android.content.Context;

/**
 * Looks resources up by type and name, so the map screens need no R constants.
 */
public class MResource {
	/**
	 * The id of R.&lt;type&gt;.&lt;name&gt; of the app, or 0 when there is no such resource.
	 * 
	 * @param type
	 *            layout, id, string, drawable, anim, color
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
