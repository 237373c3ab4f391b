/*
 * Shows the books and folders of one shelf folder in a drag grid and sends each user action to a
 * BookshelfPresenter, which answers through the BookshelfView methods here. Taps, long taps and
 * menu items go to the presenter. showItems copies the presenter's list into the list behind the
 * adapter and sets checked items from the model's selection and edit flag. Lifecycle calls are
 * passed on to the presenter, and at creation an ad cell configured by the server is loaded into
 * its own slot.
 */
package com.tormelin.bookshelf;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.bookshelf.contract.BookshelfContract;
import com.tormelin.bookshelf.contract.BookshelfView;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The shelf tab of home.Changdu: the books and folders of the current shelf folder over
 * BookshelfPresenter. A tap opens a book or folder (or toggles it in edit mode), a long tap starts
 * edit mode; the menu (opened by the menu button) creates, renames, moves and deletes, cleans
 * missing books and scans the storage.
 */
public class BookShelfActivity extends BaseActivity implements BookshelfView {

	/** The size of a shelf cell, as the cell holders lay themselves out. */
	public static class ShelfCellSize {
		public int width;
		public int height;
		/**
		 * For the ad cell this is set equal to height in showShelfAd.
		 */
		public int containerHeight;
	}

	/**
	 * The pop-up is filled by onCreateOptionsMenu and its clicks go to onOptionsItemSelected, so
	 * these ids serve both menus.
	 */
	static final int MENU_CREATE = 1, MENU_RENAME = 2, MENU_MOVE = 3, MENU_DELETE = 4, MENU_CLEAN = 5,
			MENU_SCAN = 6, MENU_EDIT = 7;

	BookshelfPresenter presenter;
	private BookShelfDragGridView listView;
	private TextView pathView;
	private View emptyView;
	private ArrayAdapter<BookInfo> adapter;
	/**
	 * The list behind the adapter; tap positions index into it. It changes only in showItems, on
	 * the main thread, followed by notifyDataSetChanged.
	 */
	private final List<BookInfo> shown = new ArrayList<BookInfo>();
	private DragListener dragListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_shelf);
		// The cast requires shelf_list in the layout to be a BookShelfDragGridView.
		listView = (BookShelfDragGridView) findViewById(R.id.shelf_list);
		pathView = (TextView) findViewById(R.id.shelf_path);
		emptyView = findViewById(R.id.shelf_empty);
		findViewById(R.id.shelf_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the menu below, as a pop-up: openOptionsMenu() shows nothing without an action bar (AppCompat)
				android.widget.PopupMenu popup = new android.widget.PopupMenu(BookShelfActivity.this, v);
				onCreateOptionsMenu(popup.getMenu());
				popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						return onOptionsItemSelected(item);
					}
				});
				popup.show();
			}
		});
		adapter = new ArrayAdapter<BookInfo>(this, android.R.layout.simple_list_item_multiple_choice, shown) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				// The multiple-choice row layout returns a TextView, which this cast relies on.
				TextView v = (TextView) super.getView(position, convertView, parent);
				BookInfo item = getItem(position);
				// A folder named Novels shows as [Novels]; a book shows as BookshelfHelper's
				// display name.
				String name = item.isFolder() ? "[" + item.name + "]" : BookshelfHelper.getDisplayName(item.name);
				// a book's new chapters (the update sync's count) until it is opened
				v.setText(item.updateCount > 0 ? getString(R.string.shelf_new_chapters, name, item.updateCount) : name);
				return v;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// shown and the adapter share one list, so the position maps straight to the
				// tapped item.
				presenter.onItemClick(shown.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Enters edit mode with this item selected. Returning true keeps a normal click
				// from firing as well.
				presenter.selectItem(true, shown.get(position));
				return true;
			}
		});
		listView.setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				// Redraws from the model's current state without reloading it.
				com.tormelin.bookshelf.contract.BookshelfModel model = presenter.getModel();
				showItems(model.getItems(), model.getSelectedItems(), model.getCurrentPath(), model.isEditMode());
			}
		});
		// The listeners above use presenter only when events arrive, which happens after this
		// assignment. The saved state goes to the presenter before the first reload.
		presenter = new BookshelfPresenter(this);
		presenter.onCreate(savedInstanceState);
		presenter.reloadBookshelf();
		loadShelfAd();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		presenter.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.onResume();
	}

	@Override
	protected void onPause() {
		// The presenter pauses before, and is destroyed before, the activity's own teardown.
		presenter.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The activity's default back handling runs only when the presenter does not handle the
		// press.
		if (!presenter.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/** Reloads the shelf (e.g. after a book was added elsewhere). */
	public void refreshBookShelf(boolean reload) {
		// true rebuilds the shelf through the presenter; false only redraws the items already
		// shown.
		if (reload) {
			presenter.reloadBookshelf();
		} else {
			refreshList();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CREATE, 0, R.string.pad_create_folder);
		menu.add(0, MENU_RENAME, 0, R.string.shelf_rename);
		menu.add(0, MENU_MOVE, 0, R.string.shelf_move);
		menu.add(0, MENU_DELETE, 0, R.string.shelf_delete);
		menu.add(0, MENU_CLEAN, 0, R.string.shelf_clean);
		menu.add(0, MENU_SCAN, 0, R.string.shelf_scan);
		menu.add(0, MENU_EDIT, 0, R.string.shelf_edit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CREATE:
			askName(null, new NameListener() {
				@Override
				public void onName(String name) {
					presenter.createFolder(name, redraw());
				}
			});
			return true;
		case MENU_RENAME:
			// renames the one selected item (onRenameSelected only sets its reading-status text)
			final List<BookInfo> selected = presenter.getModel().getSelectedItems();
			// Exactly one item must be selected. With none or several, a hint appears and the menu
			// item still counts as handled.
			if (selected.size() != 1) {
				showToast(R.string.no_book_select_hite);
				return true;
			}
			final BookInfo one = selected.get(0);
			// A folder is offered its raw name and a book its display name.
			askName(one.isFolder() ? one.name : BookshelfHelper.getDisplayName(one.name), new NameListener() {
				@Override
				public void onName(String name) {
					presenter.renameItem(one, name, redraw());
				}
			});
			return true;
		case MENU_MOVE:
			presenter.onMoveRequest();
			return true;
		case MENU_DELETE:
			presenter.deleteSelected(false);
			return true;
		case MENU_CLEAN:
			presenter.cleanMissingBooks();
			return true;
		case MENU_SCAN:
			// Scan restarts the presenter and then reloads the shelf.
			presenter.onRestart();
			presenter.reloadBookshelf();
			return true;
		case MENU_EDIT:
			// null enters edit mode with nothing selected.
			presenter.selectItem(true, null);
			return true;
		}
		// Ids not listed above fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/** Redraws after an edit: moveSelectedTo (and so createFolder) reloads by itself, a rename shows in place; a second reload would clear a new selection. */
	BookshelfContract.Callback redraw() {
		return new BookshelfContract.Callback() {
			@Override
			public void onSuccess() {
				refreshList();
			}

			@Override
			public void onFailure() {
				// A failure also redraws, so the grid matches whatever state the model kept.
				refreshList();
			}
		};
	}

	interface NameListener {
		void onName(String name);
	}

	/**
	 * Shows a text dialog. OK passes the text as typed (possibly empty) to the listener; cancel
	 * calls nothing.
	 */
	void askName(String initial, final NameListener listener) {
		final EditText input = new EditText(this);
		input.setHint(R.string.shelf_folder_name);
		if (initial != null) {
			input.setText(initial);
		}
		new AlertDialog.Builder(this).setTitle(R.string.shelf_folder_name).setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onName(input.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public void showItems(final List<BookInfo> items, final List<BookInfo> selected, final String path, final boolean editMode) {
		// When called off the main thread, the same arguments are posted to the main thread and
		// this call returns.
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			// the download service's callbacks come on its threads
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showItems(items, selected, path, editMode);
				}
			});
			return;
		}
		// The list is replaced completely; null items give an empty shelf and show the empty view.
		shown.clear();
		if (items != null) {
			shown.addAll(items);
		}
		pathView.setText(path);
		emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
		// The choice mode is set before setItemChecked, which has no effect while the mode is
		// none.
		listView.setChoiceMode(editMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		listView.setEditState(editMode);
		adapter.notifyDataSetChanged();
		// An item is checked when selected contains it by equals; outside edit mode every item is
		// unchecked.
		for (int i = 0; i < shown.size(); i++) {
			listView.setItemChecked(i, editMode && selected != null && selected.contains(shown.get(i)));
		}
	}

	/** The items shown now, in their order. */
	public List<BookInfo> getShownItems() {
		// Returns the live backing list, not a copy.
		return shown;
	}

	@Override
	public void refreshList() {
		// Redraws the current rows without reloading the model.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setDragListener(DragListener listener) {
		dragListener = listener;
		// One listener handles both swap drags and create-folder drags; null detaches both.
		listView.setSwitchDataListener(listener);
		listView.setCreateFolderListener(listener);
		if (listener != null) {
			listener.setContext(this);
		}
	}

	@Override
	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showMoveDialog(final List<BookInfo> selected, String currentPath) {
		final List<BookInfo> folders = new ArrayList<BookInfo>();
		// The targets are every folder the DAO holds except the selected ones, so a folder cannot
		// be moved into itself.
		for (BookInfo info : BookshelfManager.getShelfItemDao().getAllItems()) {
			if (info.isFolder() && !selected.contains(info)) {
				folders.add(info);
			}
		}
		String[] names = new String[folders.size() + 1];
		// Index 0 is the root; index i+1 is folders i. With two folders there are three names, and
		// tapping index 2 moves to folders.get(1).absolutePath.
		names[0] = "/";
		for (int i = 0; i < folders.size(); i++) {
			names[i + 1] = folders.get(i).absolutePath;
		}
		new AlertDialog.Builder(this).setTitle(R.string.shelf_move)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						presenter.moveSelectedTo(names[which], redraw());
					}
				}).show();
	}

	@Override
	public void showShareDialog(List<BookInfo> selected) {
	}

	@Override
	public void showBookDetail(BookInfo item) {
		BookshelfHelper.showFileInfo(this, item);
	}

	@Override
	public void showShelfInfo(ProtocolData.Response_3525 info) {
	}

	@Override
	public void showPushItem(ProtocolData.Response_3009_Item item) {
	}

	@Override
	public void navigateTo(String path) {
		// Sets the path first, so the reload brings that folder's items through showItems.
		presenter.getModel().setCurrentPath(path);
		presenter.reloadBookshelf();
	}

	@Override
	public void onMissingFile(BookInfo item) {
		showToast(R.string.common_message_fileNotExist);
	}

	@Override
	public void onSpecialEntryClick() {
	}

	@Override
	public void onExtraItemClick() {
	}

	@Override
	public void dispatchAction(String actionUrl) {
		// Both action entry points run through executeNdAction.
		executeNdAction(actionUrl);
	}

	@Override
	public void performNdAction(String url) {
		executeNdAction(url);
	}

	@Override
	public void showWaiting() {
		showWaiting(0);
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * The shelf's ad cell: the server sets its slot (90186); the cell (BookShelfAdViewHolder) stands
	 * over the books and shows once a network fills one of the slot's units, else stays hidden.
	 */
	private void loadShelfAd() {
		final int action = 90186;
		new com.tormelin.common.data.DataPuller().pullNdData(com.tormelin.common.data.CacheType.ACT, action,
				new com.tormelin.netprotocol.netreader.NetWriter().url(action), ProtocolData.Response90186.class, null, null,
				new com.tormelin.common.data.PullCallback<ProtocolData.Response90186>() {
					@Override
					public void onPulled(int what, ProtocolData.Response90186 response, com.tormelin.common.data.DataState state) {
						// The ad appears only for result 10000 with ad info present, and not while
						// the activity is finishing.
						if (response != null && response.resultState == 10000 && response.shelfAdInfo != null && !isFinishing()) {
							showShelfAd(response.shelfAdInfo);
						}
					}

					@Override
					public void onError(int what, int errorCode, com.tormelin.common.data.DataState state) {
					}
				}, true);
	}

	private void showShelfAd(ProtocolData.ShelfAdInfo info) {
		final ShelfAdEntry entry = new ShelfAdEntry();
		entry.adInfo = info;
		final BookShelfEntity cell = new BookShelfEntity();
		cell.data = entry;
		ShelfCellSize size = new ShelfCellSize();
		size.width = getResources().getDimensionPixelSize(R.dimen.shelf_ad_cell_width);
		size.height = size.containerHeight = getResources().getDimensionPixelSize(R.dimen.shelf_ad_cell_height);
		final BookShelfAdViewHolder holder = new BookShelfAdViewHolder(this, size);
		android.view.ViewGroup slot = (android.view.ViewGroup) findViewById(R.id.shelf_ad);
		// Clearing the slot first keeps at most one ad cell when this runs again.
		slot.removeAllViews();
		slot.addView(holder.itemView);
		// The first binding has no ad handler; it is bound again at onAdLoaded once one is set.
		holder.bindData(cell, 0);
		// the slot's units are AdMob units
		List<com.tormelin.advertise.AdRequestHelper.AdRequest> requests = new ArrayList<com.tormelin.advertise.AdRequestHelper.AdRequest>();
		// A null unit list gives an empty request list.
		if (info.admobAdList != null) {
			for (ProtocolData.AdmobAdDto unit : info.admobAdList) {
				com.tormelin.advertise.AdRequestHelper.AdRequest request = new com.tormelin.advertise.AdRequestHelper.AdRequest();
				request.adSdkType = com.tormelin.advertise.AdSdkType.ADMOB;
				// The unit's type code becomes a placement type and then an AdType.
				request.adType = com.tormelin.advertise.AdType.of(com.tormelin.bookread.AdItemConverter.codeToAdPlacementType(unit.adType));
				request.gdsId = unit.unitID;
				requests.add(request);
			}
		}
		new com.tormelin.advertise.AdvertiseManager().loadAdvertise(this, requests, null,
				new com.tormelin.advertise.AdCallback<com.tormelin.advertise.AdvertiseResult>() {
					@Override
					public void onAdLoaded(final com.tormelin.advertise.AdvertiseResult result) {
						// The handler is attached to the entry before rebinding, so the new
						// binding can show the loaded ad through configAdvertise.
						entry.adHandler = new ShelfAdEntry.AdHandler() {
							@Override
							public void showAd(android.view.ViewGroup container, Bundle extra) {
								com.tormelin.advertise.AdvertiseFactory.getInstance().configAdvertise(container, result.adSdkType,
										result.adType, result.unitId, extra, (com.tormelin.advertise.AdCallback) null);
							}
						};
						holder.bindData(cell, 0);
					}
				});
	}
}
