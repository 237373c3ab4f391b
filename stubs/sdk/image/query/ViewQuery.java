// Adapter for the app's renamed copy of android-query (AQuery); hands on to com.androidquery.AQuery.
package image.query;

import android.view.View;

import com.androidquery.AQuery;

public class ViewQuery {
	private final AQuery query;

	public ViewQuery(View root) {
		query = new AQuery(root);
	}

	/** id(view): the view the next call acts on */
	public ViewQuery target(View view) {
		query.id(view);
		return this;
	}

	/** image(url, memCache, fileCache) on the current view (the root when no target was set) */
	public ViewQuery loadImage(String url, boolean memCache, boolean fileCache) {
		query.image(url, memCache, fileCache);
		return this;
	}
}
