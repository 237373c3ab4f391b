/*
 * Keeps the bookmarks of the book being read in static, process-wide state. queryFavorites reads
 * bookmark rows into FavoriteItem objects and stores them both in the flat favorites list and in
 * favoritesByBook under the book path. bindActivity and unbindActivity reset that map and the
 * current selection when a reading screen attaches or leaves, matched by the activity's hash code.
 * A highlight color palette and its textual names are also held here.
 */
package com.tormelin;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;

import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.model.FavoriteItem;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteState {

	static ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();

	/**
	 * Parallel arrays in the default palette: colorNames[i] is the RGB text of colors[i].
	 */
	static int[] colors = new int[] { Color.rgb(246, 45, 43),
			Color.rgb(234, 224, 55), Color.rgb(43, 243, 246),
			Color.rgb(68, 234, 55), Color.rgb(119, 55, 234), };

	static String[] colorNames = new String[] {
			"RGB(246,45,43)", "RGB(234,224,55)",
			"RGB(43,243,246)", "RGB(68,234,55)", "RGB(119,55,234)", };

	/**
	 * Hash code of the activity that bound last; unbind calls from any other activity are ignored.
	 */
	public static int activityHash;

	public static Map<String, ArrayList<FavoriteItem>> favoritesByBook = new HashMap<String, ArrayList<FavoriteItem>>();

	static FavoriteItem currentFavorite;
	private static BookFileInfo currentReadFile;

	public FavoriteState() {

	}

	public static ArrayList<FavoriteItem> getFavorites() {
		return favorites;
	}

	/**
	 * Returns null for a null book, for a book never queried, and for a book whose query found no
	 * rows, because queryFavorites stores null before reading.
	 */
	public static ArrayList<FavoriteItem> getFavoritesFor(
			BookFileInfo bookFileInfo) {
		if (bookFileInfo == null) {
			return null;
		}
		return favoritesByBook.get(bookFileInfo.path);
	}

	public static String[] getColorNames() {
		return colorNames;
	}

	public static int[] getColors() {
		return colors;
	}

	public static FavoriteItem getCurrentFavorite() {
		return currentFavorite;
	}

	public static BookFileInfo getCurrentReadFile() {
		return currentReadFile;
	}

	public static void bindActivity(Activity activity) {
		activityHash = activity.hashCode();
		favoritesByBook.clear();
		setCurrent(null, null);
	}

	/**
	 * Only the activity that bound last clears the state, so an older screen that stops after a
	 * newer one has bound leaves the newer screen's state intact.
	 */
	public static void unbindActivity(Activity activity) {
		if (activityHash == activity.hashCode()) {
			favoritesByBook.clear();
			setCurrent(null, null);
		}
	}

	/**
	 * bookFileInfo must be non-null; its fields become the query keys, with path used as the map
	 * key.
	 */
	public static void loadFavorites(BookFileInfo bookFileInfo) {
		queryFavorites(bookFileInfo.path, bookFileInfo.name,
				bookFileInfo.category, bookFileInfo.type,
				bookFileInfo.displayName);
	}

	public static void queryFavorites(String bookPath, String bookName,
			String category, int bookKind, String bookDisplayName) {
		// The book is marked with a null list and the flat list is emptied first, so with zero
		// rows or an exception the book maps to null and favorites stays empty.
		favoritesByBook.put(bookPath, null);
		favorites.clear();
		BookmarkDao bookmanager = BookshelfManager.getBookmarkDao();
		Cursor myCursor = null;
		try {
			myCursor = bookmanager.queryBookmarks(bookPath, bookName,
					category, bookKind, bookDisplayName);
			if (myCursor != null && myCursor.getCount() > 0) {
				ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();
				myCursor.moveToFirst();
				// Rows are read by fixed column position: 0 for the id, 17 for the position, 18
				// for the offset, 19 for the hash code and 20 for the remark. Any change in column
				// order would shift these values.
				for (int j = 0; j < myCursor.getCount(); j++) {
					FavoriteItem myFavoriteItem = new FavoriteItem();
					myFavoriteItem.setId(myCursor.getInt(0));
					
					long pos = myCursor.getLong(17);
					myFavoriteItem.setPosition(pos);
					
					myFavoriteItem.setOffset(myCursor.getLong(18));
					
					int index_long = 19;
					int hashCode = myCursor.getInt(index_long);
					myFavoriteItem.setHashCode(hashCode);
					
					String Remark = myCursor.getString(20);
					myFavoriteItem.setRemark(Remark);

					items.add(myFavoriteItem);

					myCursor.moveToNext();
				}
				// Both collections are filled only after every row has been read, so an exception
				// partway through publishes nothing.
				favorites.addAll(items);
				putFavorites(bookPath, items);
			}
		} catch (Exception e) {
			Logger.d(e);
		} finally {
			if (myCursor != null) {
				myCursor.close();
			}
		}
	}

	/**
	 * Called with the book path as the key, which replaces the null placeholder.
	 */
	private static void putFavorites(String bookName,
			ArrayList<FavoriteItem> items) {
		favoritesByBook.put(bookName, items);
	}

	public static void setColors(int[] colors) {
		FavoriteState.colors = colors;
	}

	public static void setCurrent(FavoriteItem favorite,
			BookFileInfo bookFileInfo) {
		FavoriteState.currentFavorite = favorite;
		FavoriteState.currentReadFile = bookFileInfo;
	}

}
