package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.StringRes;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.FavoriteState;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.extension.ExtensionHandler;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.paragraphmark.ParagraphMarkManager;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.LanguageConverter;
import com.tormelin.util.observer.ObserverManager;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.novelzone.NovelZoneItem;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Observer;

/**
 * 文本阅读器
 */
public class TextViewerActivity extends ViewerActivity implements ObserverManager.Listener, Observer {
	// 阅读器界面
	TextDraw textDraw = null;

	private Animation enterAnimation = null, exitAnimation = null;

	private boolean isDayMode = true;

	private ActionPopup mPopupWindow;
	
	private static final int REQUEST_CODE = 4301;

	private HorizontalScrollView coverEditScroll;
	
	private static final int ID_TOAST = 232;

	/**
	 * While auto-playing, this shows jump page 5 and clears the selection. Otherwise, with no
	 * selection, the menus open only when page turning is off, and any selection is cleared.
	 */
	public void togglePlayback() {
		if (isAutoPlaying()) {
			showJumpPage(5);
			textDraw.cancelSelection();
		} else {
			if (textDraw != null && !textDraw.hasSelection()) {
				if (!pageTurnEnabled) {
					showMenuPanels(true, true, false, false);
				} else {
					textDraw.cancelSelection();
				}
			} else if (textDraw != null) {
				textDraw.cancelSelection();
			}
		}
	}

	public void setPendingPageIndex(int index) {
		currentIndex = index;
	}

	@Override
	protected void openBook(String bid, String fileName, boolean re, int chapterId, int showCmd) {
		// Books that need the network are reopened through reloadReader, with the scroll, play and
		// chapter values carried as extras. Otherwise the superclass opens the book and this
		// activity finishes.
		if (isNetworkRequired(showCmd)) {
			Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
			intent.putExtras(buildBookExtras(bid, fileName));
			intent.putExtra("key_auto_scroll", re);
			intent.putExtra("key_auto_playbook", showCmd);
			intent.putExtra("key_jump_state", chapterId);
			reloadReader(null, intent);
		} else {
			super.openBook(bid, fileName, re, chapterId, showCmd);
			finish();
		}
	}

	@Override
	protected void refreshReader() {
		super.refreshReader();
	}

	@Override
	public boolean isTextReader() {
		return true;
	}

	void markPageRecorded() {
		int id = this.chapterIndex;
		if (chapterList != null) {
			// When the list yields an item, its chapter id is recorded instead of the index.
			NovelZoneItem zoneItem = chapterList.getItem(id);
			if (zoneItem != null) {
				id = zoneItem.getChapterId();
			} else {
				// Fallback id when the list has no item at this index: the index is offset by 100
				// per page beyond the first. For example, index 5 on page 3 gives 5 + 2 * 100 =
				// 205. Ids stay distinct across pages only while the index is below 100.
				id = (id + ((chapterList.getPageIndex() - 1) * 100));
			}
		}
		// This is a set, so revisiting a chapter adds nothing.
		visitedChapters.add(id);
	}

	public void saveWebBookTimer(int status) {
		// The same string is both the preferences file name and the key. Mode 0 is private, and
		// commit writes synchronously.
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(TIMER_PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(TIMER_PREFS_NAME, status);
		editor.commit();
	}

	private void updateMenuState() {}

	private void updateProgress(int value) {}

	private void updateBottomBar() {}

	public boolean canShowNotes() {
		return true;
	}
	
	class MenuAdapter extends BaseAdapter {
		private class SchemeViewHolder {
			public ImageView coverImage;
			public TextView titleText;
			public TextView timeText;
			public ImageView selectedIcon;
			public ImageView backgroundImage;

			public SchemeViewHolder(ImageView coverImage, TextView titleText, TextView timeText, ImageView selectedIcon, ImageView backgroundImage) {
				this.coverImage = coverImage;
				this.titleText = titleText;
				this.timeText = timeText;
				this.selectedIcon = selectedIcon;
				this.backgroundImage = backgroundImage;
			}
		}

		@Override
		public int getCount() {
			// The row count comes from this field, not from the scheme arrays. Positions past the
			// active array get no scheme, and that row is returned unbound.
			return fontSizeIndex2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SchemeViewHolder holder = null;
			String schemeName = null;
			Drawable bitmapDrawable = null;
			int textColor = 0;
			View currentView = convertView;

			if (convertView == null) {
				currentView = View.inflate(TextViewerActivity.this, R.layout.text_scheme_item, null);
			}

			// The holder is cached in the view tag, so lookups and the click listener are set only
			// once per inflated view. Recycled views reuse it.
			holder = (SchemeViewHolder) currentView.getTag();
			if (holder == null) {
				ImageView coverImage = (ImageView) currentView.findViewById(R.id.magazinemanagerimage);
				TextView titleText = (TextView) currentView.findViewById(R.id.magazine_name);
				TextView timeText = (TextView) currentView.findViewById(R.id.subscribe_time);
				ImageView selectedIcon = (ImageView) currentView.findViewById(R.id.scheme_selected);
				ImageView backgroundImage = (ImageView) currentView.findViewById(R.id.img_scheme_background);
				holder = new SchemeViewHolder(coverImage, titleText, timeText, selectedIcon, backgroundImage);
				holder.coverImage.setOnClickListener(clickListenerB);
				// The time row is always hidden, although its text is still filled in below.
				holder.timeText.setVisibility(View.GONE);
				holder.titleText.setTextColor(getResources().getColor(R.color.common_gray));
				currentView.setTag(holder);
			}

			ColorScheme cs = null;
			String currentSchemeName;
			// Night mode reads the night scheme name, colorItems and customLightDrawables. Day
			// mode reads backupItems and backupIcons. The name and arrays must follow the same
			// flag.
			if (isNightMode) {
				currentSchemeName = ReadSettings.getInstance().getNightSchemeName();
			} else {
				currentSchemeName = ReadSettings.getInstance().getDaySchemeName();
			}
			ColorScheme[] schemesToUse;
			if (isNightMode) {
				schemesToUse = colorItems;
			} else {
				schemesToUse = backupItems;
			}

			if (schemesToUse != null && schemesToUse.length > 0 && position < schemesToUse.length) {
				cs = schemesToUse[position];
				if (cs != null) {
					schemeName = cs.getName();
					Drawable[] state;
					if (isNightMode) {
						state = customLightDrawables;
					} else {
						state = backupIcons;
					}
					try {
						// Type 1 schemes draw the icon at the same position in the icon array. Any
						// other type is painted as a plain colour from the scheme.
						if (cs.getType() == 1) {
							bitmapDrawable = null;
							if (state != null && state.length > 0 && position < state.length) {
								bitmapDrawable = state[position];
							}
							if (bitmapDrawable == null && !BitmapUtil.isDrawableValid(bitmapDrawable)) {
									bitmapDrawable = getResources().getDrawable(R.drawable.default_cover);
							}
						} else {
							bitmapDrawable = new ColorDrawable(cs.getColor());
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					textColor = cs.getTextColor();
				}
			}

			// Rows without a scheme keep whatever a recycled view showed before.
			if (cs != null) {
				holder.coverImage.setTag(Integer.valueOf(position));
				holder.coverImage.setBackgroundDrawable(bitmapDrawable);

				holder.titleText.setText(schemeName);
				holder.titleText.setTextColor(textColor);

				String timeString = AppHelper.formatTimeMillis(cs == null ? System.currentTimeMillis() : cs.getCreateTime(), "yyyy-MM-dd");

				holder.timeText.setText(getResources().getString(R.string.label_create_time) + timeString);
				holder.selectedIcon.setTag(Integer.valueOf(position));

				// Match by exact name first, then by the names after LanguageConverter conversion.
				// lastState records the matched position. If either name is null, the selected
				// state left by a recycled view is kept.
				if (currentSchemeName != null && schemeName != null) {
					if (currentSchemeName.equals(schemeName)) {
						holder.backgroundImage.setSelected(true);
						lastState = position;
					} else {
						if (LanguageConverter.getInstance().convert(currentSchemeName).equals(LanguageConverter.getInstance().convert(schemeName))) {
							holder.backgroundImage.setSelected(true);
							lastState = position;
						} else {
							holder.backgroundImage.setSelected(false);
						}
					}
				}

			}
			return currentView;
		}
	}

	/**
	 * Each handler below holds only a weak reference, so queued messages do not keep the activity
	 * alive. Messages that arrive after it is collected are dropped.
	 */
	static class ReadAloudMessageHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;
		public ReadAloudMessageHandler(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(this.activityRef.get()!=null){
				this.activityRef.get().handleReadAloudMessage(msg);
			}
		}
	}

	static class ActivityHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ActivityHandler(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleActivityMessage(msg);
			}
		}
	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ACTION_BUTTON_CLICK)) {
				int ButtonId = intent.getIntExtra("ButtonId", 0);
				switch (ButtonId) {
				// With a page limit of 1, auto-read is paused and the reader rebuilt. Otherwise
				// playback starts only if it is not already playing. The notification is refreshed
				// in both cases.
				case BUTTON_ID_TOGGLE:
					if (autoReadController != null) {
						if (getPageLimit() == 1) {
							autoReadController.pause();
							setupReader(true);
						} else {
							if (autoReadController.isPlaying()) {
							} else {
								autoReadController.start();
								autoReadController.setPaused(false);
							}
						}
					}
					showNotification();
					break;
				case 3: //关闭
					// The controller is nulled after destroy, so later toggles skip it until a new
					// one is set.
					if (autoReadController != null) {
						autoReadController.destroy();
						autoReadController = null;
					}
					cancelNotification();
					break;
				default:
					break;
				}
			}
		}
	}
	
	private static class ChapterHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ChapterHandler(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleChapterMessage(msg);
			}
		}
	}

	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return hasFileEnding(file.getName(), R.array.fileEndingText);
		}
	}

	static class ActivityHandler2 extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ActivityHandler2(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleMessage2(msg);
			}
		}
	}


	private static class ShareHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ShareHandler(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleShareMessage(msg);
			}
		}
	}

	private static class BookmarkHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public BookmarkHandler(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleBookmarkMessage(msg);
			}
		}
	}

	private static class ThemeHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ThemeHandler(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleThemeMessage(msg);
			}
		}
	}

	private static class AutoPageHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public AutoPageHandler(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleAutoPageMessage(msg);
			}
		}
	}

	private static class DownloadHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public DownloadHandler(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleDownloadMessage(msg);
			}
		}
	}

	private static class DownloadHandler2 extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public DownloadHandler2(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.activityRef.get() != null) {
				this.activityRef.get().handleDownloadResult(msg);
			}
		}
	}

	/**
	 * Split progress is ignored. Only completion matters, and it unbinds the remote service.
	 */
	private static class ActivityCallback implements SmartSplitChapterClient {
		private final WeakReference<TextViewerActivity> activityRef;

		public ActivityCallback(TextViewerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onSplitProgress(int progress) throws RemoteException {
		}

		@Override
		public void onSplitFinished(int data) throws RemoteException {
			if (this.activityRef.get() != null) {
				this.activityRef.get().unbindRemoteService();
			}
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}

	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the screen-off action is handled.
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				handleScreenOff();
			}
		}
	}

	public static final int BUTTON_ID_TOGGLE = 2;
	public static final int BUTTON_ID_NEG_TWO = -2;
	public static final int BUTTON_ID_NEG_TWELVE = -12;

	/**
	 * Notification button intents must carry this action and an int extra "ButtonId" to be
	 * handled.
	 */
	public static final String ACTION_BUTTON_CLICK = "com.notifications.intent.action.ButtonClick";

	public final static int MENU_ID = 989;
	public static final int FLAG_SUPPORT = 8;
	/**
	 * Takes two %s arguments, filled in order.
	 */
	public static final String NDACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public static final String SHARE_PACKAGE = "com.umeng.share";

	DataPuller dataPuller;

	private int lastState;

	private ColorScheme[] defaultDarkSchemes;
	private ColorScheme[] defaultLightSchemes;
	private ColorScheme[] backupItems;
	private ColorScheme[] colorItems;
	private MenuAdapter menuAdapter;

	private Drawable[] backupIcons;
	private Drawable[] customLightDrawables;

	private View contentView2;

	private View.OnClickListener menuClickListener2;


	private TextView chapterNameView;
	

	private static final int MODE_NORMAL = 0;


	/**
	 * This value names both the preferences file and the key inside it.
	 */
	private static String TIMER_PREFS_NAME = "web_book_timer";

	private boolean isPageLocked;

	private View topPanelView = null, bottomPanelView = null;

	private boolean pageTurnEnabled = true;

	private View.OnClickListener retryClickListener;

	private View.OnClickListener copyClickListener;

	private View.OnClickListener bookmarkClickListener3;

	private ParagraphMarkManager paragraphMarkManager;

	private int fontSizeIndex2;

	private boolean isNightMode;

	private boolean fontChanged;

	private String searchKeyword = null;

	private BookLoader chapterLoader = null;

	private View.OnClickListener brightnessButtonListener;

	private View.OnClickListener clickListenerB;

	private Bundle savedState = null;

	private int currentIndex;

	ExtensionHandler autoReadController = null;

	/**
	 * Holds chapter ids, or page-offset indexes, recorded by markPageRecorded.
	 */
	private HashSet<Integer> visitedChapters = new HashSet<Integer>();

	/**
	 * Mutable wrapper, so every holder of the same instance sees changes to the flag.
	 */
	private class BooleanHolder {
		public boolean confirmed;

		private BooleanHolder(boolean confirmed) {
			this.confirmed = confirmed;
		}
	}
	
	/**
	 * The note is fixed at construction. With a null note, every menu choice does nothing.
	 */
	private class NoteMenuListener implements ActionPopup.ActionListener {
		private FavoriteItem note;

		public NoteMenuListener(FavoriteItem note) {
			this.note = note;
		}

		@Override
		public void onItemSelected(@StringRes final int itemId) {
			FavoriteItem note = this.note;
			if (note == null)
				return;
			int color = 0;
			BookmarkDao bookmarkDao = null;
			switch (itemId) {
			case R.string.book_note_old:
				// Progress is saved before the notes are reloaded for the current chapter.
				saveReadingProgress();
				textDraw.setBookNotes(chapterIndex, bookPath);
				dismissNotePopup();
				break;
			case R.string.person_share:
				shareNoteImage(note);
				break;
			case R.string.delete:
				bookmarkDao = BookshelfManager.getBookmarkDao();
				try {
					// A failed delete is only logged. The notes are reloaded and the popup closed
					// regardless.
					bookmarkDao.delete(note.getId());
				} catch (Exception e) {
					Logger.d(e);
				}
				// Editing ends before the notes are reloaded and redrawn. The popup flag is reset
				// only after the popup is dismissed.
				textDraw.setNoteEditing(false);
				textDraw.setBookNotes(chapterIndex, bookPath);
				textDraw.refreshNotes();
				textDraw.invalidate();
				mPopupWindow.dismiss();
				textDraw.setPopWndShowing(false);
				System.gc();
				break;
			case R.string.label_copy:
				try {
					String el = readChapterContent(note);
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(el);
					// The copy time is kept in the "setting" preferences. apply writes in the
					// background.
					SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("lastcliptime", Calendar.getInstance().getTimeInMillis());
					editor.apply();
					Toast.makeText(ApplicationInit.appContext, getString(R.string.hint_copy_success),
					               Toast.LENGTH_LONG).show();
					System.gc();
				} catch (Exception e) {
					Logger.d(e);
				}
				break;
			case R.string.note_color:
				// The stored colour is used as the initially checked index of the colour list.
				color = note != null ? note.getColor() : 0;
				new AlertDialog.AlertDialogBuilder(TextViewerActivity.this).setTitle(R.string.note_color)
				                                    .setSingleChoiceItems(R.array.list_note_color_label, color,
				                                           new DialogInterface.OnClickListener() {
					                                           @Override
					                                           public void onClick(DialogInterface dialog,
					                                                               int which) {
						                                           if (note != null) {
							                                           // The picked index is saved on the note and also
							                                           // passed to settingContent.
							                                           note.setColor(which);
							                                           saveFavorite(note);
						                                           }
						                                           TextViewerActivity.this.settingContent.setNoteColor(which);
						                                           textDraw.setNoteEditing(false);
													               // Every exit from this dialog (pick, cancel,
													               // negative button) clears FavoriteState, ends
													               // editing and resets the popup flag.
													               FavoriteState.setCurrent(null, null);
						                                           textDraw.setBookNotes(chapterIndex, bookPath);
						                                           textDraw.refreshNotes();
						                                           textDraw.invalidate();
						                                           dialog.dismiss();
						                                           textDraw.setPopWndShowing(false);
						                                           System.gc();
					                                           }
				                                           }).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			                        @Override
			                        public void onCancel(DialogInterface dialog) {
				                        textDraw.setNoteEditing(false);
										FavoriteState.setCurrent(null, null);
				                        dialog.dismiss();
				                        textDraw.setPopWndShowing(false);
				                        System.gc();
			                        }
		                        })
				                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					                                        @Override
					                                        public void onClick(DialogInterface dialog, int which) {
						                                        textDraw.setNoteEditing(false);
																FavoriteState.setCurrent(null, null);
						                                        dialog.dismiss();
						                                        textDraw.setPopWndShowing(false);
						                                        System.gc();
					                                        }
				                                        }
				                                       ).create()
				      .show();
				// The note popup closes as soon as the dialog shows. The dialog handlers finish
				// the cleanup later.
				dismissNotePopup();
				break;
			case R.string.book_report_3: //反馈错误
				ReadParagraph paragraph = textDraw.findParagraph(note);
				// A report needs a paragraph with content. Otherwise only the popup is closed.
				if (paragraph != null && paragraph.getContent() != null) {
					NetWriter nw = new NetWriter();
					String url = nw.url(8100);
					dataPuller.pullData(CacheType.ACT, 8100, url, ProtocolData.Response_8100.class, null, null, new PullCallback<ProtocolData.Response_8100>() {
						@Override
						public void onPulled(int id, final ProtocolData.Response_8100 data, DataState state) {
							if (data == null)
								return;
							// 10000 is the success result and opens the report dialog with the
							// returned error types. Any other result shows the server message. A
							// null response is ignored.
							if (10000 == data.resultState) {
								new ErrorReportDialog(TextViewerActivity.this, paragraph, data.errorTypes).show();
							} else {
								ToastUtils.postShortToast(data.errMsg);
							}
						}

						@Override
						public void onError(int id, int errorCode, DataState state) {
							ToastUtils.postShortToast("errorCode:" + errorCode);
						}
					}, true);
				}
				dismissNotePopup();
				break;
			case R.string.common_button_search:   //搜索
				String el = readChapterContent(note);
				// The chapter text read for the note is appended directly after the search prefix.
				String searchUrl = AppConstants.SEARCH_URL_PREFIX + el;
				Intent searchIntent = new Intent(TextViewerActivity.this, ShowInfoBrowserActivity.class);
				searchIntent.putExtra("code_text_search", true);
				searchIntent.putExtra("code_visit_url", searchUrl);
				startActivity(searchIntent);
				dismissNotePopup();
				break;
			case R.string.label_para_comment: //添加段评
				ReadParagraph paragraph_comment = textDraw.findParagraph(note);
				// The paragraph is passed on even when none was found for the note.
				showParagraphComment(paragraph_comment);
				dismissNotePopup();
				break;
			default:
				break;
			}
		}
	}

}
