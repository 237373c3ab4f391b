/*
 * Drives a bookshelf screen: it loads shelf items for the current folder path off the main thread,
 * adds queued downloads at the root, and pushes model state to the view through refreshView after
 * each change. Selection, edit mode, renaming, moving, drag merging, folder creation and deletion
 * all change the shared model lists and the shelf item table, then either redraw the view or
 * reload the whole shelf. A bound download service receives start, pause and cancel calls and
 * reports events back through a callback that rewrites matching items' download state. onCreate
 * must run first, since it sets the DAOs, binds the service and builds the path filter and drag
 * listener that later calls use; onDestroy unbinds.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.EventReporter;
import com.tormelin.R;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.bookshelf.BookShelfUtils.BookItemType;
import com.tormelin.bookshelf.contract.BookshelfContract;
import com.tormelin.bookshelf.contract.BookshelfModel;
import com.tormelin.bookshelf.contract.BookshelfView;
import com.tormelin.bookshelf.synopsis.SynopsisHelper;
import com.tormelin.browser.filebrowser.FileBrowser2;
import com.tormelin.changdulib.util.FileUtils;
import com.tormelin.changdulib.util.LogUtils;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.TaskScheduler;
import com.tormelin.common.ToastHelper;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.db.AudioRecordDao;
import com.tormelin.db.BookDao;
import com.tormelin.db.BookmarkDao;
import com.tormelin.db.BookshelfManager;
import com.tormelin.db.FontProvider;
import com.tormelin.db.ShelfItemDao;
import com.tormelin.download.DownloadClient;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.download.IDownloadService;
import com.tormelin.guide.GuideHelper;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.PlayStateStore;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.util.TaskExecutors;
import com.tormelin.zone.BookSyncHelper;
import com.tormelin.zone.ZoneTypes;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookshelfPresenter extends BasePresenter<BookshelfView, BookshelfModel> implements BookshelfContract
{
    /**
     * Opens book files from onItemClick; created in onCreate from the view's context, which is
     * cast to an Activity.
     */
    private FileBrowser2 fileBrowser;
    private BookDao bookDao;
    private FontProvider groupDao;
    private ShelfItemDao fileDao;
    private BookmarkDao shelfDao;
    /**
     * Result of binding the download service in onCreate; onDestroy unbinds only when this is
     * true.
     */
    private boolean serviceBound;
    /**
     * Stays null until the service connection reports ready in onCreate, and is set back to null
     * in onDestroy; start, pause, cancel and remove calls all go through it.
     */
    private IDownloadService downloadService = null;
    private DownloadServiceConnection downloadCallback;
    /**
     * Filled in onCreate with four DAOs in a fixed order and handed to BookshelfHelper.renameFile,
     * which receives all of them when a file item is renamed.
     */
    private List<Object> daoList = new ArrayList<Object>();
    /**
     * Set once a local scan has been launched and reset only by onRestart, so scanLocalBooks
     * starts at most one scan between restarts even though every reload calls it.
     */
    private boolean scanning = false;
    /**
     * Built in onCreate from three resource string arrays and passed to the folder scan.
     */
    PathFilter pathFilter;
    /**
     * Created in onCreate and handed to the view again on every refreshView.
     */
    DragListener dragListener;

    /**
     * Download events are matched to shelf items by download id (case-insensitive) plus download
     * type. Status codes written here: pause sets 1, cancel sets 0, complete sets 1, fail sets 5.
     */
    private DownloadClient serviceCallback = new DownloadClient()
    {
        @Override
        public void cancelAll() throws RemoteException
        {
            // Cancelling everything changes which download rows exist, so the shelf is reloaded
            // from storage rather than patched in place.
            reloadBookshelf();
        }

        @Override
        public void pause(int type, String id) throws RemoteException
        {
            updateStatus(type, id, 1);
        }

        @Override
        public void startWithPriority(int type, String id, int priority) throws RemoteException
        {
            // Every shelf item whose download id matches ignoring case and whose type matches gets
            // the new priority; the view is redrawn only when at least one item matched.
            List<BookInfo> list = getModel().getItems();

            boolean updated = false;

            BookInfo item;
            for (int i = 0; i < list.size(); i++)
            {
                item = list.get(i);
                if (id.equalsIgnoreCase(item.downloadId) && type == item.downloadType)
                {
                    item.priority = priority;
                    updated = true;
                }
            }

            if (updated)
            {
                refreshView();
            }
        }

        @Override
        public void resume(int type, String id) throws RemoteException
        {
        }

        @Override
        public void cancel(int type, String id) throws RemoteException
        {
            updateStatus(type, id, 0);
        }

        @Override
        public void reportProgress(int type, String id, long completed, long all) throws RemoteException
        {
        }

        @Override
        public void delete(int type, String id) throws RemoteException
        {
            // Matching items are gathered first and removed together after the loop, so the list
            // is not changed while it is being indexed; nothing is redrawn when no item matches.
            List<BookInfo> list = getModel().getItems();

            List<BookInfo> downloaded = new ArrayList();
            BookInfo item;
            for (int i = 0; i < list.size(); i++)
            {
                item = list.get(i);
                if (id.equalsIgnoreCase(item.downloadId) && type == item.downloadType)
                {
                    downloaded.add(item);
                }
            }

            if (downloaded.size() > 0)
            {
                list.removeAll(downloaded);
                refreshView();
            }
        }

        @Override
        public void updateProgress(int type, String id, long downloaded) throws RemoteException
        {
        }

        // Shared by pause, cancel, complete and fail: writes the given state into each matching
        // item and redraws once if any matched. For example, fail(3, "AB") on an item with
        // download id "ab" and type 3 sets its state to 5.
        public void updateStatus(int type, String id, int status)
        {
            List<BookInfo> list = getModel().getItems();

            boolean updated = false;

            BookInfo item;
            for (int i = 0; i < list.size(); i++)
            {
                item = list.get(i);
                if (id.equalsIgnoreCase(item.downloadId) && type == item.downloadType)
                {
                    item.downloadState = status;
                    updated = true;
                }
            }

            if (updated)
            {
                refreshView();
            }
        }

        @Override
        public void complete(int type, String id) throws RemoteException
        {
            updateStatus(type, id, 1);
        }

        @Override
        public void fail(int type, String id) throws RemoteException
        {
            updateStatus(type, id, 5);
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    };

    // 从当前分组向上退出，沿途删除已空的分组
    private boolean backOutOfEmptyFolders()
    {
        // Returns true when at least one empty group was deleted, which callers use to choose a
        // full reload over a plain redraw.
        boolean refreshed = false;

        BookInfo group = getModel().getCurrentGroup();
        List<BookInfo> childItems;
        // Each pass stops at a missing group, at the shelf root, or at a group that still has
        // children; otherwise the empty group's record is removed and the walk moves to its
        // parent. For example, in root/a/b with b empty, b is removed and the walk then tests a.
        while (true)
        {

            childItems = group == null ? null : group.getChildren();
            if (group == null || getModel().isRootPath(group.getFolderPath()) || (childItems != null && childItems.size() > 0))
            {
                break;
            }

            BookInfo parent = group.getParent();

            BookShelfUtils.removeGroup(group.absolutePath, true);

            group = parent;

            refreshed = true;
        }

        // The model is repointed at wherever the walk stopped; with no group left, the path falls
        // back to the shelf root.
        getModel().setCurrentPath(group == null ? AppConstants.BOOKSHELF_ROOT : group.getFolderPath());
        getModel().setCurrentGroup(group);
        getModel().setItems(childItems);

        return refreshed;
    }

    // 从断点开始继续下载
    private void resumeDownloads()
    {
        // 重新开始下载
        List<BookInfo> downloads = getModel().getPausedDownloads();

        // The paused list is the one cancelDownloads stored on entering edit mode; an empty list
        // ends the call at once.
        if (downloads.size() == 0)
            return;

        // Only entries whose state now reads 1 are restarted; the service's pause callback writes
        // that value, so an entry whose pause was never reported stays untouched. A restarted
        // entry is marked 0 locally, and a failed remote call is logged and skipped.
        for (BookInfo download : downloads)
        {
            // 跳过没有下载的项
            if (StringUtils.isEmpty(download.downloadId) || download.downloadState != 1)
            {
                continue;
            }

            try
            {
                downloadService.startDownload(download.downloadType, download.downloadId, download.name, download.downloadUrl);
                download.downloadState = 0;
            }
            catch (RemoteException e)
            {
                LogUtils.error(e);
            }
        }

        // 清空数据
        downloads.clear();
        // The same list object is emptied and stored back, so a second resume finds nothing to
        // restart.
        getModel().setPausedDownloads(downloads);
    }

    /**
     * Entering edit mode pauses running downloads and remembers them; leaving it restarts those
     * remembered ones.
     */
    private void setEditMode(boolean isEdit)
    {
        getModel().setEditMode(isEdit);

        if (isEdit)
        {
            cancelDownloads();
        }
        else
        {
            resumeDownloads();
        }
    }

    private void repairFilePaths(List<BookInfo> tempList)
    {
        // The items are copied before the task starts, so the rows that reloadBookshelf later
        // prepends to the caller's list are not walked by this task.
        final List<BookInfo> items = new ArrayList(tempList.size());
        items.addAll(tempList);

        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                // Holds whether any item changed, either through ShelfItemUpdater or through a
                // corrected path; the OR keeps it true once set.
                boolean reloadTemp = false;
                try
                {
                    for (BookInfo item : items)
                    {
                        reloadTemp |= item.isFolder() ? ShelfItemUpdater.getInstance().updateFolder(getView().getContext(), item) : ShelfItemUpdater
                                .getInstance().updateBook(item);
                        // 文件路径错误则自动处理修改
                        String fileName = BookshelfHelper.resolveFilePath(item.absolutePath);
                        // A path is corrected only when a stored file path exists, differs from
                        // the resolved path ignoring case, the resolved file is absent and the
                        // stored one is present. The file is copied, not moved, and the table and
                        // item take the new path only if the copy appeared.
                        if (!StringUtils.isEmpty(item.filePath) && !fileName.equalsIgnoreCase(item.filePath))
                        {
                            File destFile = new File(fileName);
                            File srcFile = new File(item.filePath);
                            if (!destFile.exists() && srcFile.exists())
                            {
                                FileUtils.copyFile(srcFile, destFile);
                                if (destFile.exists())
                                {
                                    fileDao.updateFilePath(item.absolutePath, fileName);
                                    item.filePath = fileName;
                                    reloadTemp |= true;
                                }

                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return reloadTemp;
            }

            @Override
            protected void onPostExecute(Object result)
            {
                super.onPostExecute(result);
                try
                {
                    // The result is read back through its string form, so only a Boolean true
                    // triggers a list refresh.
                    if (result != null && Boolean.valueOf(result.toString()))
                    {
                        getView().refreshList();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        task.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    private void addDownloadItems(List<BookInfo> bookShelfList)
    {
        // Queued downloads are listed only at the shelf root, never inside a folder.
        if (getModel().isAtRoot())
        {
            appendDownloadData(bookShelfList);
        }
    }

    private void appendDownloadData(List<BookInfo> bookShelfList)
    {
        List<DownloadData> downloads = getDownloadList();

        if (downloads != null)
        {
            // 加入正在下载的
            for (int i = 0; i < downloads.size(); i++)
            {
                DownloadData item = downloads.get(i);
                if (item != null)
                {
                    // A stored state of 5 is rewritten to 1 and saved before display, so such rows
                    // come back with the value the pause callback uses.
                    if (item.getState() == 5)
                    {
                        item.setState(1);
                        BookshelfManager.getDownloadDao().update(item);
                    }
                }

                if (item != null)
                {
                    // Each download becomes a shelf row named after the last part of its stored
                    // name, placed in the root group and carrying the download's id, state, URL,
                    // type and priority.
                    File file = new File(item.getName());
                    String path = file.getAbsolutePath();
                    BookInfo ifo = new BookInfo(path);
                    ifo.groupPath = AppConstants.BOOKSHELF_ROOT;
                    ifo.sourceType = 2;
                    ifo.name = file.getName();
                    ifo.downloadId = item.getId();
                    ifo.downloadState = item.getState();
                    ifo.downloadUrl = item.getUrl();
                    ifo.downloadType = item.getType();
                    ifo.priority = item.getPriority();

                    // Each row is inserted at index 0, which reverses the download order:
                    // downloads A then B end up as B, A, ahead of all shelf items.
                    bookShelfList.add(0, ifo);
                }
            }
        }
    }

    private void refreshView()
    {
        try
        {
            // Pushes the model's items, selection, path and edit flag to the view and re-attaches
            // the drag listener; any exception from the view is printed and dropped.
            getView().showItems(getModel().getItems(), getModel().getSelectedItems(), getModel().getCurrentPath(), getModel().isEditMode());
            getView().setDragListener(dragListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 在下载列表中找编号匹配的项
    private DownloadData findDownloadById(String id)
    {
        // Searches the filtered download list, so entries of type 19 are never found; ids compare
        // ignoring case, the first match wins, and null is returned when none matches.
        List<DownloadData> downloads = getDownloadList();

        for (DownloadData item : downloads)
        {
            if (item.getId().equalsIgnoreCase(id))
                return item;
        }
        return null;
    }

    // 在下载列表中找文件名匹配的项
    private DownloadData findDownloadByName(String fileName, List<DownloadData> downloadData)
    {
        // A null or empty list gives null; null entries are skipped and names compare ignoring
        // case.
        if (downloadData != null && downloadData.size() > 0)
        {
            for (int i = 0; i < downloadData.size(); i++)
            {
                DownloadData item = downloadData.get(i);
                if (item != null && item.getName().equalsIgnoreCase(fileName))
                    return item;
            }

        }
        return null;
    }

    private String parentPath(String path)
    {
        String rootPath = "";
        // Cuts at the last slash: "shelf/a/b" gives "shelf/a", and a path without any slash gives
        // an empty string, which onBackPressed turns into the shelf root.
        int slashPos = path.lastIndexOf("/");
        if (slashPos != -1)
            rootPath = path.substring(0, slashPos);

        return rootPath;
    }

    private List<DownloadData> getDownloadList()
    {
        List<DownloadData> l = new ArrayList();

        // Reads every stored download and keeps those whose type is not 19; a fresh list is built
        // on each call.
        List<DownloadData> downloads = BookshelfManager.getDownloadDao().getDownloads();
        for (DownloadData item : downloads)
        {
            if (item.getType() != 19)
            {
                l.add(item);
            }
        }

        return l;
    }

    private String readLastPath()
    {
        SharedPreferences sp = getView().getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        String result = AppConstants.BOOKSHELF_ROOT;
        // The saved path is used only when it starts with the shelf root; a missing or foreign
        // value falls back to the root.
        String preSelectPath = sp.getString("last_BookShelfPath", null);
        if (preSelectPath != null && preSelectPath.startsWith(AppConstants.BOOKSHELF_ROOT))
            result = preSelectPath;
        return result;
    }

    public static boolean isNdlFile(String file)
    {
        // Case-insensitive, so "Book.NDL" matches too. deleteSelected uses this to decide whether
        // files go with the record when the user did not ask for file deletion.
        return file.toLowerCase().endsWith(".ndl");
    }

    private void scanLocalBooks()
    {
        // The flag check breaks the cycle in which a finished scan reloads the shelf and that
        // reload asks for another scan.
        if (!scanning)
        {
            AsyncTask<File, Integer, Boolean> task = new AsyncTask<File, Integer, Boolean>()
            {
                @Override
                protected Boolean doInBackground(File... params)
                {
                    // Walks the storage root with the path filter; a true result means the scan
                    // changed the shelf and triggers a reload.
                    return BookshelfHelper.scanFolder(new File(StoragePaths.getRootPath()), pathFilter);
                }

                @Override
                protected void onPostExecute(Boolean result)
                {
                    if (result)
                        reloadBookshelf();
                }
            };

            task.executeOnExecutor(TaskExecutors.EXECUTOR, new File[] {});
            scanning = true;
        }
    }

    private void requestServerData()
    {
        // Request 3525 is sent only for a logged-in session; a response with result state 10000 is
        // shown as shelf info, and anything else or an error code is logged.
        if (SessionManager.isLoggedIn())
        {
            DataPuller puller = new DataPuller();

            String url = new NetWriter().url(3525);

            puller.pullData(CacheType.QT, 3525, url, ProtocolData.Response_3525.class, null, null,
                    new PullCallback<ProtocolData.Response_3525>()
                    {
                        @Override
                        public void onPulled(int id, ProtocolData.Response_3525 response, DataState dataState)
                        {
                            if (response.resultState == 10000)
                            {
                                getView().showShelfInfo(response);
                            }
                            else
                            {
                                LogUtils.error(response.errMsg);
                            }
                        }

                        @Override
                        public void onError(int id, int errorCode, DataState dataState)
                        {
                            LogUtils.error("errorCode:" + errorCode);
                        }
                    }, true);
        }
        else
        {
            // 未登录时稍后重试
            new AsyncTask<Object, Object, Object>()
            {
                @Override
                protected Object doInBackground(Object[] params)
                {
                    try
                    {
                        // Sleeps one second in the background, then calls requestServerData again
                        // from onPostExecute, so the login check repeats about once a second until
                        // a session is logged in.
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        // Restores the interrupt flag that catching the exception cleared.
                        Thread.currentThread().interrupt();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result)
                {
                    try
                    {
                        requestServerData();
                    }
                    catch (Throwable ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }.executeOnExecutor(TaskExecutors.EXECUTOR);
        }

    }

    private void toggleDownload(BookInfo item)
    {
        // The action follows the stored download's state, not the item's cached one; no matching
        // download leaves everything unchanged.
        DownloadData data = findDownloadById(item.downloadId);

        if (data != null)
        {
            switch (data.getState())
            {
            // States 1 and 5 share the start branch through the fall-through, and the item is then
            // marked 3. State 3 cancels and marks 0, state 0 pauses and marks 1, and any other
            // state does nothing. A failed remote call leaves the item's state as it was.
            case 1:

            case 5:
            {
                try
                {
                    downloadService.startDownload(data.getType(), data.getId(), data.getName(), data.getUrl());
                    item.downloadState = 3;
                }
                catch (RemoteException e1)
                {
                    LogUtils.error(e1);
                }
            }
                break;
            case 3:
                try
                {
                    downloadService.cancelDownload(data.getType(), data.getId());
                    item.downloadState = 0;
                }
                catch (RemoteException e)
                {
                    LogUtils.error(e);
                }
                break;
            case 0:
             {
                try
                {
                    downloadService.pauseDownload(data.getType(), data.getId());
                    item.downloadState = 1;
                }
                catch (RemoteException e)
                {
                    LogUtils.error(e);
                }
             }
                break;
            }    
        }
    }

    private void openFolder(BookInfo item)
    {
        // Only folders are opened, by pointing the model at the folder and reloading; anything
        // else is logged and ignored.
        if (item != null && item.isFolder())
        {
            getModel().setCurrentPath(item.getFolderPath());
            getModel().setCurrentGroup(item);
            reloadBookshelf();
        }
        else
        {
            LogUtils.error("错误的调用， item 不是文件夹类型数据");
        }
    }

    private void cancelDownloads()
    {
        // Pauses each item that has a download id and a state of 0 or 3, and records only those
        // whose pause call did not throw; the record replaces any earlier paused list in the
        // model.
        List<BookInfo> items = getModel().getItems();

        List<BookInfo> downloaded = new ArrayList();
        for (BookInfo item : items)
        {
            // 跳过没有下载的项
            if (StringUtils.isEmpty(item.downloadId))
            {
                continue;
            }

            if (!(item.downloadState == 0 || item.downloadState == 3))
            {
                continue;
            }

            try
            {
                downloadService.pauseDownload(item.downloadType, item.downloadId);

                downloaded.add(item);
            }
            catch (RemoteException e)
            {
                LogUtils.error(e);
            }
        }

        getModel().setPausedDownloads(downloaded);
    }


    public BookshelfPresenter(BookshelfView view)
    {
        super(view);
    }

    @Override
    public void onMoveRequest()
    {
        List<BookInfo> selectedItems = getModel().getSelectedItems();
        // Moving needs at least one selected item; the dialog receives the selection and the
        // current path.
        if (selectedItems.size() == 0)
        {
            getView().showToast(R.string.no_book_select_hite);
            return;
        }

        getView().showMoveDialog(selectedItems, getModel().getCurrentPath());
    }

    @Override
    public void onRenameSelected(String newName)
    {
        List<BookInfo> selectedItems = getModel().getSelectedItems();

        // Renaming acts on exactly one selected item; any other count logs the stack and returns.
        if (selectedItems.size() != 1)
        {
            LogUtils.logStack();
            return;
        }

        BookInfo item = selectedItems.get(0);
        // The new name goes into statusText with fixed values 6 and 2 for readStatus and
        // statusFlag, and only those two numbers are written to the table before the detail view
        // opens.
        item.statusText = newName;
        item.readStatus = 6;
        item.statusFlag = 2;

        if (fileDao != null)
        {
            fileDao.updateStatus(item.absolutePath, 6, 2);
        }

        refreshView();

        getView().showBookDetail(item);
    }

    // 处理推送消息
    public void onPushResponse(ProtocolData.Response_3009 response)
    {
        // pickPushItem returns an item not offered before and records its id, so each push item is
        // offered once.
        ProtocolData.Response_3009_Item item = pickPushItem(response);
        if (item != null)
        {

            DataCacheManager.refresh();

            // 处理推送数据
            List<BookInfo> bookShelfList = getModel().getItems();

            int size = bookShelfList.size();
            if (size > 0)
            {
                // Each shelf bookId is compared as text with every pushed book's numeric id, and
                // pushed books already on the shelf are dropped from the push item before it is
                // shown. For example, a shelf row with bookId "101" drops a pushed book whose id
                // is 101. Removal waits until after the loops.
                int itemsSize = 0;
                ArrayList needRemove = new ArrayList();
                for (int index = 0; index < size; index++)
                {
                    itemsSize = item.books.size();
                    for (int i = 0; i < itemsSize; i++)
                    {
                        if (!TextUtils.isEmpty(bookShelfList.get(index).bookId)
                                && bookShelfList.get(index).bookId.equals(String.valueOf(item.books.get(i).bookId)))
                        {
                            needRemove.add(item.books.get(i));
                        }
                    }
                }
                item.books.removeAll(needRemove);
            }
            getView().showPushItem(item);
        }
    }

    @Override
    public void deleteSelected(final boolean includeFiles)
    {
        // The model's selection list itself is captured; the background step clears it after the
        // shelf list drops the same items.
        final List<BookInfo> selected = getModel().getSelectedItems();

        new AsyncTask<Integer, Integer, Boolean>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                getView().showWaiting();
            }

            @Override
            protected Boolean doInBackground(Integer... params)
            {
                List<BookInfo> bookShelf = getModel().getItems();

                for (int i = 0; i < selected.size(); i++)
                {
                    BookInfo item = selected.get(i);
                    // 在界面删除下载队列中的下载项目
                    List<DownloadData> downloads = getDownloadList();
                    // A selected item that matches a queued download by name only removes that
                    // download; its records and files are left alone.
                    DownloadData data = findDownloadByName(item.name, downloads);
                    if (data != null)
                    {
                        try
                        {
                            downloadService.removeDownload(data.getType(), data.getId());
                        }
                        catch (Exception e)
                        {
                            LogUtils.error(e);
                        }
                    }
                    else
                    {
                        // Other items clear their play state and are then deleted with their files
                        // when includeFiles is true, or, when it is false, only if the path ends
                        // in .ndl.
                        RequestPlayStateReceiver.notifyRemoved(getView().getContext(), item.bookId);
                        PlayStateStore.setState(item.bookId, false);

                        if (includeFiles)
                        {
                            BookshelfHelper.deleteItem(item, bookDao, shelfDao, includeFiles);
                        }
                        else
                        {
                            BookshelfHelper.deleteItem(item, bookDao, shelfDao, isNdlFile(item.absolutePath));
                        }
                    }
                }

                // At the root the task reports false and the view is just redrawn; inside a folder
                // backOutOfEmptyFolders decides, and true causes a full reload.
                bookShelf.removeAll(selected);
                selected.clear();
                if (!getModel().isAtRoot())
                {
                    return backOutOfEmptyFolders();
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                getView().hideWaiting();

                if (result)
                {
                    reloadBookshelf();
                }
                else
                {
                    refreshView();
                }

            }
        }.executeOnExecutor(TaskExecutors.EXECUTOR, new Integer[] {});
    }

    @Override
    public void createFolder(final String folderName, final Callback callback)
    {
        // groupPath is currentPath + "/" + folderName. With current path "shelf" and name "new",
        // it is "shelf/new".
        // An empty or whitespace-only name is refused, as renameItem refuses it.
        if (TextUtils.isEmpty(folderName) || TextUtils.isEmpty(folderName.trim()))
        {
            getView().showToast(R.string.pad_edit_name_failed_for_same_name);
            return;
        }
        // A duplicate group ends the call with a message and no callback; success is reported by
        // moveSelectedTo, which calls onSuccess after starting its reload.
        String currentPath = getModel().getCurrentPath();
        String groupPath = currentPath + "/" + folderName;

        try
        {
            // 1.查询相同名称是否相同存在
            if (BookshelfManager.getShelfItemDao().groupExists(groupPath))
            {
                getView().showMessage(getView().getContext().getString(R.string.group_exist));
                return;
            }

            // 2.创建组数据 名称设置为输入的文件夹名称，全路径
            BookInfo newGroup = BookshelfManager.getShelfItemDao()
                    .createGroup("/" + currentPath + "/" + folderName, folderName, currentPath);
            // createGroup receives the path with a leading slash, so current path "shelf" and name
            // "new" give "/shelf/new", while the existence check and the move use "shelf/new"
            // without it.
            if (newGroup == null)
            {
                getView().showToast(R.string.operate_fail);
                return;
            }
            // 3.移动数据
            moveSelectedTo(groupPath, callback);
        }
        catch (Exception ex)
        {
            // Any exception while creating or moving is logged and reported through
            // callback.onFailure.
            LogUtils.error(ex);
            callback.onFailure();
        }
    }

    @Override
    public void openBookDetail()
    {
        List<BookInfo> selectedItems = getModel().getSelectedItems();
        BookInfo item = null;

        // Details open only for a single selected item; an item of resType 4399 gets a toast
        // instead.
        if (selectedItems.size() == 1)
        {
            item = selectedItems.get(0);
        }

        if (item == null)
        {
            return;
        }
        if (item.resType == 4399)
        {
            getView().showToast(R.string.book_shelf_game_folder);
            return;
        }
        getView().showBookDetail(item);
    }

    @Override
    public void moveSelectedTo(final String groupPath, final Callback callback)
    {
        // Items move one at a time in the background, and after each one onProgressUpdate redraws
        // on the main thread, so the view shows the list shrinking.
        final List<BookInfo> selected = getModel().getSelectedItems();
        new AsyncTask<Void, BookInfo, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                List<BookInfo> bookShelf = getModel().getItems();

                for (int i = 0; i < selected.size(); i++)
                {
                    BookInfo item = selected.get(i);
                    moveItemToGroup(item, groupPath);
                    bookShelf.remove(item);

                    publishProgress(item);
                }

                // The selection is cleared and, inside a folder, empty groups left behind are
                // removed before the result is reported.
                selected.clear();
                getModel().setItems(bookShelf);

                if (!getModel().isAtRoot())
                {
                    backOutOfEmptyFolders();
                }


                // The result is always true; onPostExecute starts a reload and then calls
                // onSuccess when a callback was given.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                getView().hideWaiting();
                // 重载数据并刷新页面
                reloadBookshelf();
                if (callback != null)
                {
                    callback.onSuccess();
                }

            }

            @Override
            protected void onProgressUpdate(BookInfo... values)
            {
                super.onProgressUpdate(values);
                // 每移动一项都刷新页面
                refreshView();
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                getView().showWaiting();
            }

        }.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    @Override
    public void requestFolderList()
    {
        // The puller is bound to the main looper and seeded with the cached 3009 response, and
        // each delivered response goes through onPushResponse.
        DataPuller puller = new DataPuller(Looper.getMainLooper());

        String url = new NetWriter().url(3009);

        puller.pullData(CacheType.QT, 3009, url, ProtocolData.Response_3009.class, null,
                puller.getCache(CacheType.QT, 3009, null, null, ProtocolData.Response_3009.class),
                new PullCallback<ProtocolData.Response_3009>()
                {
                    @Override
                    public void onPulled(int id, ProtocolData.Response_3009 response, DataState dataState)
                    {
                        onPushResponse(response);
                    }

                    @Override
                    public void onError(int id, int errorCode, DataState dataState)
                    {
                        LogUtils.error("onError:" + errorCode);
                    }
                }, true);
    }

    @Override
    public void onShare()
    {
        List<BookInfo> selected = getModel().getSelectedItems();
        if (selected.size() == 0)
        {
            getView().showToast(R.string.no_book_select_hite);
            return;
        }

        getView().showShareDialog(selected);
    }

    @Override
    public void navigateToParent()
    {
        // The view, not the model, performs the navigation to the parent path.
        String path = parentPath(getModel().getCurrentPath());

        getView().navigateTo(path);
    }

    @Override
    public void reloadBookshelf()
    {
        // Loading, path correction, download rows and the local scan start in the background; the
        // main-thread step stores the list, leaves edit mode, redraws and starts a pull refresh.
        new AsyncTask<Void, Void, List<BookInfo>>()
        {
            @Override
            protected List<BookInfo> doInBackground(Void... params)
            {
                // 获取数据
                ArrayList<BookInfo> result = BookShelfUtils.loadItems(getModel().getCurrentPath(), true);
                repairFilePaths(result);
                try
                {
                    // Errors while adding download rows are printed and the shelf items are still
                    // returned.
                    addDownloadItems(result);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Starts the local folder scan unless one was already launched since the last
                // restart.
                scanLocalBooks();

                return result;
            }

            @Override
            protected void onPostExecute(List<BookInfo> result)
            {
                super.onPostExecute(result);
                try
                {
                    getView().hideWaiting();
                    getModel().setItems(result);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Leaving edit mode here restarts any downloads paused when it was entered.
                setEditMode(false);
                refreshView();
                onPullRefresh();
            }
        }.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    @Override
    public void selectItem(boolean isEdit, BookInfo item)
    {

        // The selection is rebuilt with at most the one given item, and edit mode is set through
        // setEditMode so downloads are paused or resumed to match.
        getModel().resetSelection();
        if(item != null){
            getModel().toggleSelection(item);
        }
        getModel().setEditMode(isEdit);
        setEditMode(isEdit);

        refreshView();
    }

    @Override
    public void loadPlayStatusMap()
    {
        new AsyncTask<Void, Void, HashMap<String, Integer>>()
        {
            @Override
            protected HashMap<String, Integer> doInBackground(Void... params)
            {
                HashMap<String, Integer> sPlayStMaps = new HashMap();
                Cursor c = null;
                AudioRecordDao defaultDatabase = null;
                try
                {
                    defaultDatabase = BookshelfManager.getAudioRecordDao();
                    // Each row maps its text in column 1 to its integer in column 8; a failure
                    // part-way keeps the rows read so far, and the cursor is closed through the
                    // DAO in finally.
                    c = defaultDatabase.queryPlayStates();
                    sPlayStMaps.clear();
                    if (c != null)
                    {
                        int count = c.getCount();
                        if (count > 0)
                        {
                            c.moveToFirst();
                            for (int i = 0; i < count; ++i)
                            {
                                String path = c.getString(1);
                                int status = c.getInt(8);
                                sPlayStMaps.put(path, status);
                                c.moveToNext();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    LogUtils.warn(e);
                }
                finally
                {
                    if (defaultDatabase != null)
                    {
                        defaultDatabase.closeCursor(c);
                    }
                }
                return sPlayStMaps;
            }

            @Override
            protected void onPostExecute(HashMap<String, Integer> result)
            {
                // The map is stored even when empty and the view is redrawn.
                getModel().setPlayStates(result);

                refreshView();
            }
        }.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    @Override
    public void clearSelection()
    {
        getModel().clearSelection();
        refreshView();
    }

    @Override
    public void onRestart()
    {
        // Clearing the flag lets a fresh scan start after the activity restarts.
        scanning = false;
        scanLocalBooks();
    }

    @Override
    public void showFileInfo(BookInfo item)
    {
        BookshelfHelper.showFileInfo(getView().getContext(), item);
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // The last path saved in preferences becomes the starting folder.
        String path = readLastPath();
        getModel().setCurrentPath(path);

        bookDao = BookshelfManager.getBookDao();
        groupDao = BookshelfManager.getGroupDao();
        fileDao = BookshelfManager.getShelfItemDao();
        shelfDao = BookshelfManager.getBookmarkDao();

        // Daos that are kept in sync when an item is renamed
        daoList.add(fileDao);
        daoList.add(shelfDao);
        daoList.add(bookDao);
        daoList.add(groupDao);

        // 绑定下载服务
        if (downloadCallback == null)
            downloadCallback = new DownloadServiceConnection()
            {
                @Override
                public void onServiceReady()
                {
                    super.onServiceReady();
                    try
                    {
                        // downloadService is usable only from this point; the presenter's callback
                        // is registered so download events reach serviceCallback.
                        downloadService = getService();
                        downloadService.registerCallback(serviceCallback);
                    }
                    catch (RemoteException e)
                    {
                        LogUtils.error(e);
                    }
                }
            };

        try
        {
            // A binding exception is logged and leaves serviceBound false, so onDestroy skips
            // unbinding.
            serviceBound = TaskScheduler.getInstance().bindService(getView().getContext(), DownloadManagerService.class, null,
                    downloadCallback, 0x01, true);
        }
        catch (Throwable e1)
        {
            LogUtils.error(e1);
        }

        fileBrowser = FileBrowser2.create((Activity) getView().getContext());

        // The three arrays feed a PathFilter for files, folders to include and special files.
        String[] fileFilter = getView().getContext().getResources().getStringArray(R.array.bookShelfFilter);
        String[] folderFilter = getView().getContext().getResources().getStringArray(R.array.bookShelfIncludeFolder);
        String[] specialFileFilter = getView().getContext().getResources().getStringArray(R.array.list_file);
        pathFilter = new PathFilter(fileFilter, folderFilter, specialFileFilter);

        dragListener = new DragListener()
        {

            @Override
            public void onItemDragged(int from, int to)
            {

            }

            @Override
            public int onMoveOut(BookInfo item, int to)
            {
                // A name clash in the outer group shows a toast and leaves the lists alone, yet
                // the target index is still returned; a null item returns 0.
                if (item != null)
                {
                    List<BookInfo> bookShelfList = getModel().getItems();

                    // 同一个目录下移到另一个文件夹，是否存在同名，需要判断
                    if (fileDao.containsName(item.getOuterGroupPath(), item.name))
                    {
                        getView().showToast(R.string.pad_move_out_file_failed_for_same_name);
                    }
                    else
                    {
                        // The parent is captured before the move; if the move leaves it with no
                        // children, its record is deleted and it is dropped from the selection and
                        // the list before the item is inserted at index to.
                        BookInfo parent = item.getParent();
                        BookshelfHelper.moveItem(item, item.getOuterGroupPath(), fileDao);
                        List<BookInfo> childItems = parent == null ? null : parent.getChildren();
                        if (parent != null && (childItems == null || childItems.size() == 0))
                        {
                            getModel().getSelectedItems().remove(parent);
                            fileDao.deleteItem(parent.absolutePath);
                            bookShelfList.remove(parent);
                        }
                        bookShelfList.add(to, item);
                    }

                    return to;
                }

                return 0;
            }

            @Override
            public boolean canMergeItems(int from, int to)
            {
                // Merging needs two different in-range indexes with both items movable; a folder
                // target that already holds the dragged item's name is refused with a toast.
                if (from == to)
                {
                    return false;
                }

                List<BookInfo> bookShelfList = getModel().getItems();
                int size = bookShelfList.size();
                if (size > from && size > to)
                {
                    BookInfo src = bookShelfList.get(from);
                    BookInfo temp = bookShelfList.get(to);
                    if (src.isMovable() && temp.isMovable())
                    {
                        if (temp.isFolder() && fileDao.containsName(temp.getFolderPath(), src.name))
                        {
                            getView().showToast(R.string.pad_move_file_failed_for_same_name);
                            return false;
                        }

                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onMoveItem(int from, int to)
            {
                List<BookInfo> bookShelfList = getModel().getItems();

                // Reordering touches only the in-memory list; nothing is written to the table
                // here.
                BookInfo tempItem = bookShelfList.remove(from);
                bookShelfList.add(to, tempItem);
            }

            @Override
            public void onMergeItems(int from, int to)
            {

                List<BookInfo> bookShelfList = getModel().getItems();
                int size = bookShelfList.size();
                String currentPath = getModel().getCurrentPath();
                if (size > from && size > to)
                {
                    BookInfo init = bookShelfList.get(from);
                    BookInfo target = bookShelfList.get(to);
                    if (init.isMovable() && target.isMovable())
                    {
                        List<BookInfo> selected = getModel().getSelectedItems();
                        if (!target.isFolder())
                        {
                            // 创建组
                            String groupName = getModel().getCurrentPath() + "/" + context.getString(R.string.pad_create_folder);
                            // Finds the first free group name by appending a counter: if the base
                            // name and base1 exist, base2 is taken.
                            int i = 0;
                            while (true)
                            {
                                String target_2 = groupName + (i > 0 ? String.valueOf(i) : "");

                                if (!fileDao.groupExists(target_2))
                                {
                                    groupName = target_2;
                                    break;
                                }

                                i += 1;
                            }

                            if (groupName != null)
                            {
                                // Both items move by index before either is removed, so from and
                                // to still point at them.
                                BookshelfHelper.moveToGroup(bookShelfList, from, groupName, fileDao);
                                BookshelfHelper.moveToGroup(bookShelfList, to, groupName, fileDao);

                                selected.remove(init);
                                selected.remove(target);

                                bookShelfList.remove(init);
                                bookShelfList.remove(target);

                                // 新数据插入到from,to的较小下坐标的位置
                                int pos = from > to ? to : from;
                                // The short name is the part after the current path and its slash:
                                // with current path "shelf" and group "shelf/X2" it is "X2".
                                String groupShortPath = groupName.substring(currentPath.length() + 1);
                                // The new group record takes the place of both items at the
                                // smaller of the two indexes.
                                target = fileDao.createGroup("/" + currentPath + "/" + groupShortPath,

                                groupShortPath, currentPath);
                                bookShelfList.add(pos, target);
                            }
                        }
                        else
                        {
                            if (fileDao.containsName(target.getFolderPath(), init.name))
                            {
                                getView().showToast(R.string.pad_move_file_failed_for_same_name);
                                return;
                            }

                            // An existing folder target takes only the dragged item, after the
                            // same name check canMergeItems makes.
                            BookshelfHelper.moveToGroup(bookShelfList, from, target.getFolderPath(), fileDao);
                            bookShelfList.remove(init);
                            selected.remove(init);
                        }

                        final BookInfo item = target;

                        // The folder's contents are refreshed in the background and the view is
                        // redrawn again only if that changed anything; the list is also redrawn at
                        // once below.
                        new AsyncTask<Void, Void, Boolean>()
                        {
                            @Override
                            protected Boolean doInBackground(Void[] params)
                            {
                                return ShelfItemUpdater.getInstance().updateFolder(context, item);
                            }

                            @Override
                            protected void onPostExecute(Boolean result)
                            {
                                super.onPostExecute(result);
                                if (result)
                                {
                                    refreshView();
                                }
                            }
                        }.executeOnExecutor(TaskExecutors.EXECUTOR);

                        refreshView();
                    }
                }
            }
        };

    }

    @Override
    public void cleanMissingBooks()
    {
        new AsyncTask<Void, Integer, Boolean>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                getView().showWaiting();
            }

            @Override
            protected Boolean doInBackground(Void... params)
            {
                // Every file item whose file no longer exists is deleted together with its file;
                // an exception stops the pass, and the shelf is reloaded either way.
                ArrayList<BookInfo> allItems = fileDao.getAllItems();
                if (allItems != null)
                {
                    int i = 0;
                    try
                    {
                        for (; i < allItems.size(); i++)
                        {
                            BookInfo item = allItems.get(i);
                            // 删除文件已不存在的书籍
                            if (item.isFile() && !item.fileExists())
                            {
                                BookshelfHelper.deleteItem(item, bookDao, shelfDao, true);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                getView().hideWaiting();
                reloadBookshelf();
            }
        }.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
    }

    @Override
    public boolean onBackPressed()
    {
        boolean handled = false;

        // Back first leaves edit mode, then climbs one folder; at the root outside edit mode it
        // returns false so the caller handles the key.
        if (getModel().isEditMode())
        {
            setEditMode(false);
            refreshView();
            handled = true;
        }
        else if (!getModel().isAtRoot())
        {
            String parentFolder = parentPath(getModel().getCurrentPath());

            // A top-level path without a slash yields an empty parent, which is replaced by the
            // shelf root.
            if (TextUtils.isEmpty(parentFolder))
            {
                parentFolder = AppConstants.BOOKSHELF_ROOT;
            }

            getModel().setCurrentPath(parentFolder);
            reloadBookshelf();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Unregistering and unbinding happen only after a successful bind; the last argument
            // is true only when the download table reports no running task.
            if (serviceBound)
            {
                if (downloadService != null)
                {
                    downloadService.registerCallback(null);
                }

                TaskScheduler.getInstance().unbindService(getView().getContext(), DownloadManagerService.class, downloadCallback,
                        !BookshelfManager.getDownloadDao().hasRunningTask());

                downloadService = null;

                downloadCallback = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public BookshelfModel createModel()
    {
        return new BookshelfModelImpl();
    }

    // 获取推广新的广告,判断是否显示
    public ProtocolData.Response_3009_Item pickPushItem(ProtocolData.Response_3009 response)
    {
        // Seen ids are kept as one slash-separated string. With stored "/12/34", id 34 is skipped
        // because "/12/34/" contains "/34/", while id 56 is not found, so "/56" is appended and
        // that item returned.
        SharedPreferences myCount = ApplicationInit.appContext.getSharedPreferences("ad_push_id", Context.MODE_PRIVATE);
        String push_id = myCount.getString("push_id", "");
        if (response != null && response.items != null)
        {
            for (int i = 0; i < response.items.size(); i++)
            {
                if ((push_id + "/").indexOf("/" + response.items.get(i).id + "/") == -1)
                {
                    // The id is committed synchronously before the item is returned, and only the
                    // first unseen item per response is taken.
                    myCount.edit().putString("push_id", push_id + "/" + response.items.get(i).id).commit();
                    return response.items.get(i);
                }
            }
        }
        return null;
    }

    private long lastPauseTime;

    @Override
    public void onPause()
    {
        paused = true;

        // Records when the screen was left, for the delay check in onResume.
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onResume()
    {
        // A reload happens only after a pause longer than 3000 ms and outside edit mode: coming
        // back after 2 s means no reload, after 5 s means one.
        if (paused && (System.currentTimeMillis() - lastPauseTime) > 3000)
        {
            if (!getModel().isEditMode())
            {
                reloadBookshelf();
            }
        }

        paused = false;
    }

    @Override
    public void setReadingStatus(int status)
    {
        List<BookInfo> selectedItems = getModel().getSelectedItems();

        // Needs exactly one selected item; the new status is saved with the item's existing
        // statusFlag and no redraw follows.
        if (selectedItems.size() != 1)
        {
            LogUtils.logStack();
            return;
        }

        BookInfo item = selectedItems.get(0);
        item.readStatus = status;

        if (fileDao != null)
        {
            fileDao.updateStatus(item.absolutePath, status, item.statusFlag);
        }
    }

    public void moveItemToGroup(BookInfo item, String newGroup)
    {
        BookshelfHelper.moveItem(item, newGroup, fileDao);
    }

    boolean isZoneItem(BookInfo bookInfo)
    {
        return ZoneTypes.isZoneType(bookInfo.resType);
    }

    boolean paused = false;

    @Override
    public void renameItem(BookInfo item, String newName, Callback callback)
    {
        // A blank or whitespace-only name fails with a toast and onFailure when a callback is
        // given.
        if(TextUtils.isEmpty(newName)||TextUtils.isEmpty(newName.trim())){
            getView().showToast(R.string.pad_edit_name_failed_for_same_name);
            if (callback != null)
            {
                callback.onFailure();
            }
            return;
        }
        
        String oldName = item.getFile().getName();
        String oldPath = item.absolutePath;

        // The new path keeps the old directory and, for non-folders, the old extension:
        // "/sd/books/a.txt" renamed to "b" gives "/sd/books/b.txt".
        String basePath = oldPath.substring(0, oldPath.length() - oldName.length());
        String newPath = basePath + newName;
        if (!item.isFolder())
        {
            int dotIndex = oldName.lastIndexOf('.');

            newPath += (dotIndex >= 0 ? oldName.substring(dotIndex) : "");
        }

        File path = new File(newPath);
        // The rename is refused when a regular file already sits at the new path or the group
        // already has that name; an existing directory at that path does not block it.
        if ((path.exists() && path.isFile()) || fileDao.containsName(item.groupPath, newName))
        {
            getView().showToast(R.string.pad_edit_name_failed_for_same_name);
            if (callback != null)
            {
                callback.onFailure();
            }

            return;
        }

        if (item.isFile())
        {
            // For files the item is updated before BookshelfHelper.renameFile, which receives the
            // old and new paths and every DAO in daoList.
            item.absolutePath = newPath;
            item.name = newName;
            item.modifyTime = System.currentTimeMillis();

            BookshelfHelper.renameFile(item, oldPath, newPath, daoList);

        }
        else if (item.isFolder())
        {
            // The folder path is read before the name changes so renameFolder gets the old one; a
            // folder absent on disk gets its path rebuilt from its group and the new name.
            String rootPath = item.getFolderPath();

            if (!item.getFile().exists())
            {
                item.absolutePath = "/" + item.groupPath + "/" + newName;
            }

            item.name = newName;
            item.modifyTime = System.currentTimeMillis();

            BookshelfHelper.renameFolder(item, rootPath, oldPath);
        }

        // Both branches end here with a redraw and then report success when a callback was given.
        refreshView();
        if (null != callback)
        {
            callback.onSuccess();
        }
    }

    @Override
    public void onItemClick(BookInfo item)
    {
        // Checks run in a fixed order and the first that applies wins: edit-mode selection,
        // special entry, extra item, download row, negative bookId, zone item, missing file,
        // folder, then opening the book.
        if (getModel().isEditMode())
        {
            getModel().toggleSelection(item);
        }
        else
        {

            if (getModel().isSpecialEntry(item))
            {
                getView().onSpecialEntryClick();
                return;
            }

            if (ItemTypes.isExtraItem(item))
            {
                getView().onExtraItemClick();
                return;
            }

            if (!StringUtils.isEmpty(item.downloadId))
            {
                toggleDownload(item);
                refreshView();
                return;
            }

            try
            {
                // A numeric bookId below zero dispatches the item's action URL and updates its
                // stored state; a bookId that is not a number is printed and the later checks
                // still run.
                if (!TextUtils.isEmpty(item.bookId) && Long.parseLong(item.bookId) < 0)
                {
                    getView().dispatchAction(item.actionUrl);
                    BookshelfManager.getShelfItemDao().updateItemState(item.absolutePath, item.bookId, false);
                    return;
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }

            if (isZoneItem(item))
            {
                // Types REAL_VOICE and 250252 first update the audio record under the id with
                // RealVoiceActivity.ID_PREFIX removed; 250250, 250251 and 250252 then show a
                // no-feature toast, and every other zone type runs its action URL.
                if (item.resType == ZoneTypes.REAL_VOICE || item.resType == 250252)
                {
                    BookshelfManager.getAudioRecordDao().updateRecord(item.bookId.replace(RealVoiceActivity.ID_PREFIX, ""));
                }
                
                if (item.resType != 250250 && item.resType != 250251 && item.resType != 250252)
                {
                    getView().executeNdAction(item.actionUrl);
                    return;
                }

                ToastHelper.show(R.string.no_feature);
                return;
            }

            if (item.isFile() && !item.fileExists())
            {
                getView().onMissingFile(item);
                return;
            }

            if (item.isFolder())
            {
                // A folder marked new loses the mark before it opens.
                if(item.itemType == BookItemType.NEW){
                    BookShelfUtils.clearNewMark(item.absolutePath);
                }
                openFolder(item);
            }
            else
            {
                // 判断如果是可读取的文本文件则启动阅读
                if (!TextUtils.isEmpty(item.updateTag))
                {
                    // A pending update tag is cleared in the table and on the item before the book
                    // opens.
                    BookshelfManager.getShelfItemDao().setUpdateTag(item.bookId, null);
                    item.updateTag = null;
                    refreshView();
                }

                if (SynopsisHelper.isPresetBook(item.getFile()))
                {
                    EventReporter.onEvent(getView().getContext(), "SJ-ZJ-001", "书架-装机推书籍打开");
                }

                GuideHelper.onOpenBook();
                AnalyticsTracker.track("Click", item.bookId, "20050000");
                // The book file is opened after the event, guide and analytics calls.
                fileBrowser.openFile(item.getFile(), false, "");

                if (item.updateCount > 0)
                {
                    // and in its record, which the next load reads it from
                    BookshelfManager.getBookRecordDao().clearNewChapters(item.bookId);
                }
                // The count is zeroed on the item so the redraw below drops the new-chapter number
                // without a reload.
                item.updateCount = 0;
                getModel().onBookOpened(item.bookId);

                refreshView();
            }
        }
    }

    @Override
    public void onPullRefresh()
    {
        // Every call asks for shelf info and starts a shelf sync; reloadBookshelf calls this after
        // each reload.
        requestServerData();
        // the online books' newest chapters (BookSyncHelper, action 1013) into their records
        new BookSyncHelper().syncBookshelf(false, new BookSyncHelper.SyncCallback()
        {
            @Override
            public void onCallback()
            {
                // the rows shown take the new-chapter counts the sync saved
                final List<BookInfo> saved = BookShelfUtils.loadItems(getModel().getCurrentPath(), true);
                // The rows are reloaded in the callback and merged through a main-looper post:
                // each shown item takes updateCount from a saved file record with the same id, so
                // an item with id 7 whose saved record holds 3 shows 3 after the redraw.
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (BookInfo item : getModel().getItems())
                        {
                            for (BookInfo record : saved)
                            {
                                if (record.id == item.id && record.isFile())
                                {
                                    item.updateCount = record.updateCount;
                                }
                            }
                        }
                        refreshView();
                    }
                });
            }
        });
    }
}
