/*
 * Checks the update server for a newer build of this app and, when one exists, offers it to the
 * user. checkUpdate starts a worker thread that fetches the XML reply and parses it into an
 * UpdateInfo. It then either toasts a result or hands the info to waitAndShow, which can hold that
 * thread until release() is called. The dialog and the waiting indicator are posted back through
 * this Handler. Every use of the activity goes through a weak reference that is checked again each
 * time. Installs and downloads are requested by starting PushAppDownloadService with intent
 * extras.
 */
package com.tormelin.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.LocaleHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtil;
import com.tormelin.common.PushAppDownloadService;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.home.Home;
import com.tormelin.util.file.FileOps;
import com.tormelin.zone.ndaction.NdAction;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Extending Handler lets the worker thread hand UI work back with post(). A Handler built with no
 * arguments posts to the Looper of the thread that constructs it, so the dialog and indicator run
 * on whichever thread called create, and that thread needs a Looper.
 */
public class UpdateChecker extends Handler {
    private final int initialState = 0;
    private String currentVersion; // 软件当前版本
    private boolean showProgress; // 是否显示等待框
    private boolean showHint;
    /**
     * When true, waitAndShow does not wait for release(), and showUpdateDialog skips both the
     * Wi-Fi background path and the once-per-interval limit, going straight to the dialog.
     */
    private boolean silentMode;
    /**
     * Held weakly so a pending check does not keep a closed activity alive; each use calls get()
     * again and returns early on null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set true here and cleared only by release(); volatile so isBlocked sees the latest value
     * without taking the lock.
     */
    private volatile boolean blocked;

    private UpdateChecker(Activity activity, boolean showProgress, boolean showHint, boolean silentMode) {
        blocked = true;

        activityRef = new WeakReference<Activity>(activity);
        this.showProgress = showProgress;
        this.showHint = showHint;
        this.silentMode = silentMode;
        // Read once per checker and later sent as the version query parameter.
        loadCurrentVersion();
    }

    /**
     * Called when the server reports no newer build, so packages saved earlier in the download
     * folder are removed.
     */
    private void deleteCachedApk() {
        File file = new File(PushAppDownloadService.DOWNLOAD_DIR);
        FileOps.deleteRecursively(file);
    }

    /**
     * Runs on the worker thread and blocks on the network fetch. The result starts as
     * STATUS_PENDING and becomes STATUS_SUCCESS only when status/code equals "0" and the field
     * reads finish without an exception. Any early return or parse failure therefore reads as a
     * failed check in checkUpdate.
     */
    private UpdateInfo requestUpdateInfo(String version) {
        UpdateInfo data = new UpdateInfo();
        data.setStatus(UpdateInfo.STATUS_PENDING);
        if (null == activityRef || null == activityRef.get()) {
            return data;
        }

        String url = buildUpdateUrl(version);
        Document document = DownloadManager.getInstance().getXmlDocument(url, -1);
        if (document == null) {
            return data;
        }

        Element element = document.getDocumentElement();
        if (element == null) {
            return data;
        }

        String status = XmlUtil.getText(element, "status/code");
        if (TextUtils.isEmpty(status)) {
            return data;
        }

        if (!status.equals("0")) {
            return data;
        }

        try {
            String fileUrl = XmlUtil.getText(element, "data/returndata/filelist/file");
            String content = XmlUtil.getText(element, "data/returndata/content");
            String version2 = XmlUtil.getText(element, "data/returndata/version");
            data.setFileUrl(fileUrl);
            data.setContent(content);
            data.setVersion(version2);

            String label = "data/returndata/attachments/attachment";
            List<Element> attachments = XmlUtil.getElements(element, label);
            // Only the first attachment that Home.isUpdateRequired accepts and whose id and
            // checked both parse as integers is copied. A non-numeric value skips that attachment,
            // and the loop tries the next one. With no match, matched stays false and the
            // attachment fields stay unset, but the check still succeeds.
            if (attachments != null && attachments.size() > 0) {
                for (Element attachment : attachments) {
                    if (attachment == null) {
                        continue;
                    }

                    String packageId = XmlUtil.getText(attachment, "package");
                    String version1 = XmlUtil.getText(attachment, "version");

                    if (Home.isUpdateRequired(activityRef.get(), packageId, version1)) {
                        Integer attachId;
                        Integer attachChecked;
                        try {
                            attachId = Integer.valueOf(XmlUtil.getText(attachment, "id"));
                            String attach_checked = XmlUtil.getText(attachment, "checked");
                            attachChecked = Integer.valueOf(attach_checked);
                        } catch (NumberFormatException e) {
                            Logger.d(e);
                            continue;
                        }
                        data.setId(attachId);
                        data.setName(XmlUtil.getText(attachment, "name"));
                        data.setDescription(XmlUtil.getText(attachment, "description"));
                        data.setPackageId(packageId);
                        data.setLink(XmlUtil.getText(attachment, "link"));
                        data.setAttachVersion(version1);
                        data.setChecked(attachChecked);
                        data.setMatched(true);
                        break;
                    }
                }
            }
            data.setStatus(UpdateInfo.STATUS_SUCCESS);
        } catch (Exception e) {
            Logger.d(e);
        }

        return data;
    }

    /**
     * Every parameter is appended with a leading &, so the base URL is expected to carry a query
     * string already. Only channelId is URL-encoded, and a null version is appended as the text
     * null.
     */
    private String buildUpdateUrl(String version) {
        return new StringBuffer(AppConstants.UPDATE_URL).append("&version=").append(version).append("&packageid=").append(ApplicationInit.appContext.getPackageName()).append("&channelid=").append(URLEncoder.encode(ApplicationInit.channelId)).append("&output=xml").append("&ot=1").append("&x=").append(AppConstants.APP_KEY).toString();
    }

    /**
     * Posted rather than run directly because checkUpdate calls it from its worker thread; the
     * condition is the showProgress flag, so nothing happens when no indicator was shown.
     */
    private void hideWaitingDialog(final boolean condition) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null == activityRef || null == activityRef.get()) {
                    return;
                }

                Activity activity = activityRef.get();
                if (null != activityRef && null != activityRef.get() && activity instanceof BaseActivity) {
                    if (condition) {
                        ((BaseActivity) activity).hideWaiting();
                    }
                }
            }
        });
    }

    /**
     * Reads the versionName of this app's own package; if the lookup fails, currentVersion is
     * null.
     */
    private void loadCurrentVersion() {
        String versionName;
        try {
            versionName = ApplicationInit.appContext.getPackageManager().getPackageInfo(ApplicationInit.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(e);
            versionName = null;
        }

        this.currentVersion = versionName;
    }

    /**
     * Returns null for a null activity, so callers check the result before calling checkUpdate.
     */
    public static UpdateChecker create(Activity activity, boolean showProgress, boolean showHint, boolean silentMode) {
        if (activity == null) {
            return null;
        }
        return new UpdateChecker(activity, showProgress, showHint, silentMode);
    }

    /**
     * The given text is toasted only when condition is true; otherwise an empty string is passed
     * to the toast instead.
     */
    private void showMessage(String msg, boolean condition) {
        String root = "";
        if (condition) {
            root = msg;
        }
        ToastUtils.postLongToast(root);
    }

    /**
     * Runs on the handler thread. The steps go in this order: cache the info, stop when there is
     * no file URL, take the Wi-Fi background path, apply the check interval, stop while a download
     * task exists, and only then build the dialog. For example, a non-silent check with no saved
     * .apk on Wi-Fi starts the install service without a notification, and no dialog appears.
     */
    private void showUpdateDialog(final UpdateInfo info, String url, String content, boolean updateCache) {
        if (!TextUtils.isEmpty(url)) {
            if (updateCache) {
                UpdateConfig.saveLastCheckInfo(info);
            }
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The saved .apk path comes from the file URL. If that file already exists, the Wi-Fi
        // shortcut below is skipped and the user is asked through the dialog.
        String fileName = PushAppDownloadService.getSavePath(url) + ".apk";
        boolean installed = new File(fileName).exists();

        // On wifi the package is fetched in the background without asking
        if (!silentMode && !installed && DownloadManager.isWifi()) {
            startInstall(info, false);
            // The attachment link is parsed for a software_url parameter. That download starts
            // only when its package is not already saved, and a link that does not parse skips it.
            NdAction.Entity entity = NdAction.Entity.parse(info.getLink());
            if (entity != null) {
                String softwareFile = PushAppDownloadService.getSavePath(entity.getParameter("software_url")) + ".apk";
                if (!new File(softwareFile).exists()) {
                    startDownload(info, false);
                }
            }
            return;
        }

        // The time is stored before the dialog is built, so a dialog that is dismissed or never
        // shown still counts for this interval. isCheckDue also returns false whenever the no-hint
        // setting is on.
        if (!silentMode) {
            long now = System.currentTimeMillis();
            boolean execute = UpdateConfig.isCheckDue(now);
            if (!execute) {
                return;
            }
            UpdateConfig.setLastCheckTime(now);
        }

        // A non-null entry 0 in downloadTasks ends the call here with a toast, before any dialog
        // is built.
        if (PushAppDownloadService.downloadTasks.get(0) != null) {
            ToastUtils.postShortResToast(R.string.download_in_progress);
            return;
        }

        if (activityRef != null && activityRef.get() != null) {
            final Dialog dialog = new Dialog(activityRef.get(), R.style.Theme_nd_Dialog);
            View updateView = View.inflate(activityRef.get(), R.layout.layout_update, null);
            dialog.setContentView(updateView);

            TextView contentView = (TextView) updateView.findViewById(R.id.detail);
            contentView.setScrollContainer(true);
            // Server text is localized through LocaleHelper; an empty one falls back to the
            // upgrade_hint string.
            if (!TextUtils.isEmpty(content)) {
                content = LocaleHelper.localize(content);
            } else {
                content = ApplicationInit.appContext.getString(R.string.upgrade_hint);
            }
            contentView.setText(content);

            ImageView closeView = (ImageView) updateView.findViewById(R.id.close);

            String version = info.getVersion();
            TextView verTip = (TextView) updateView.findViewById(R.id.ver_tip);
            verTip.setText("【" + version + "】 " + activityRef.get().getString(R.string.new_version_up));

            final TextView wifiView = (TextView) updateView.findViewById(R.id.tv_wifi);
            // The extra-download option starts selected, and each tap toggles it; the confirm
            // handler reads it to decide whether startDownload runs. With no description the row
            // is hidden but stays selected, so the download still starts on confirm.
            wifiView.setSelected(true);
            if (TextUtils.isEmpty(info.getDescription())) {
                wifiView.setVisibility(View.GONE);
            } else {
                wifiView.setText(LocaleHelper.localize(info.getDescription()));
            }

            Button confirm = (Button) updateView.findViewById(R.id.btn_update);

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startInstall(info, true);
                    if (wifiView.isSelected() && info != null) {
                        startDownload(info, true);
                    }
                    dialog.dismiss();
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            wifiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiView.setSelected(!wifiView.isSelected());
                }
            });

            // show() is skipped when the activity is finishing, since the dialog window belongs to
            // that activity.
            if (!activityRef.get().isFinishing()) {
                dialog.show();
            }
        }
    }

    private void showWaitingDialog(final boolean condition) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null == activityRef || null == activityRef.get()) {
                    return;
                }

                Activity activity = activityRef.get();
                if (null != activityRef && null != activityRef.get() && activity instanceof BaseActivity) {
                    if (condition) {
                        ((BaseActivity) activity).showWaiting(0);
                    }
                }
            }
        });
    }

    /**
     * Starts the download service for the matched attachment, passing its id, link and package. An
     * empty or null link, which is the case when no attachment matched, ends the call.
     */
    public void startDownload(UpdateInfo info, boolean is_notify) {
        if (TextUtils.isEmpty(info.getLink())) {
            return;
        }
        if (null == activityRef || null == activityRef.get()) {
            return;
        }
        Intent download = new Intent(activityRef.get(), PushAppDownloadService.class);
        download.putExtra("key_id", info.getId());
        download.putExtra("key_url", info.getLink());
        download.putExtra("key_package", info.getPackageId());
        download.putExtra("key_show_notify", is_notify);
        // startService can throw when the app is not in the foreground on Android 8.0 (API 26) and
        // later. The same intent is then retried with startForegroundService; on older releases
        // the failure is only printed.
        try {
            activityRef.get().startService(download);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activityRef.get().startForegroundService(download);
            }
        }
    }

    /**
     * Asks the same service to fetch the main update package. The key_url extra wraps the app name
     * and the server file URL in an ndaction:installsoft(...) link, sent with id 0 and this app's
     * own package name, unlike startDownload, which uses the attachment's values.
     */
    public void startInstall(UpdateInfo info, boolean is_notify) {
        if (null == activityRef || null == activityRef.get()) {
            return;
        }
        Intent install = new Intent(activityRef.get(), PushAppDownloadService.class);
        install.putExtra("key_id", 0);
        String link = "ndaction:installsoft(" + activityRef.get().getResources().getString(R.string.app_name) + "," + info.getFileUrl() + ")";
        install.putExtra("key_url", link);
        install.putExtra("key_package", ApplicationInit.appContext.getPackageName());
        install.putExtra("key_show_notify", is_notify);
        try {
            activityRef.get().startService(install);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activityRef.get().startForegroundService(install);
            }
        }
    }

    /**
     * Posts the waiting indicator (when showProgress is set), then does the network work on a new
     * thread. Success with a file URL goes to handleResult, which may hold that thread in
     * waitAndShow. Success without a file URL deletes cached packages and reports the server
     * content or the already-latest message. Anything else reports the server content or the
     * update-failed message.
     */
    public void checkUpdate(boolean resetFlags) {
        showWaitingDialog(showProgress);
        Thread task = new Thread() {
            @Override
            public void run() {
                super.run();
                UpdateInfo info = null;
                // The try keeps an unexpected exception from ending the thread; info then stays
                // null and is treated as a failure.
                try {
                    info = requestUpdateInfo(currentVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean failed = false;
                if (info != null && info.getStatus() == UpdateInfo.STATUS_SUCCESS) {
                    if (!TextUtils.isEmpty(info.getFileUrl())) {
                        // The indicator is hidden before handleResult because handleResult may
                        // wait until release() is called.
                        hideWaitingDialog(showProgress);
                        handleResult(info);
                    } else {
                        deleteCachedApk();
                        hideWaitingDialog(showProgress);
                        Context context = ApplicationInit.appContext;
                        String alreadyLast = context.getString(R.string.softUpdate_label_alreadyLast, context.getString(R.string.version));
                        String msg = !TextUtils.isEmpty(info.getContent()) ? info.getContent() : alreadyLast;
                        showMessage(msg, showProgress);
                    }
                } else {
                    failed = true;
                    hideWaitingDialog(showProgress);
                }

                if (failed) {
                    String msg = ApplicationInit.appContext.getString(R.string.softUpdate_label_UpdateFail);
                    if (info != null && !TextUtils.isEmpty(info.getContent())) {
                        msg = info.getContent();
                    }
                    showMessage(msg, showProgress);
                }
            }
        };

        task.start();
    }

    public void dispose() {
    }

    /** Whether the last check found a version newer than the installed one. */
    public static boolean hasUpdate() {
        // loadLastCheckInfo fills missing values with empty strings, so a cache that was never
        // saved fails the emptiness test; any exception, such as a failed package lookup, also
        // yields false.
        try {
            UpdateInfo info = UpdateConfig.loadLastCheckInfo();
            if (info == null || TextUtils.isEmpty(info.getFileUrl()) || TextUtils.isEmpty(info.getVersion())) {
                return false;
            }
            Context context = ApplicationInit.appContext;
            String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return compareVersions(info.getVersion(), current) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Compares dotted version names part by part as numbers ("6.10" > "6.9.3"); a missing part counts 0. */
    public static int compareVersions(String a, String b) {
        // A null side becomes zero parts, which compares equal to "0". Trace "2.0" against "2":
        // index 0 gives 2 and 2, and index 1 gives 0 and a missing 0, so the result is 0.
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? leadingNumber(pa[i]) : 0;
            int y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads only the digits at the start of a part, so "3rc1" gives 3 and "beta" gives 0. The loop
     * stops once n reaches 100000000, so n * 10 + 9 stays within int range and longer digit runs
     * are cut off.
     */
    private static int leadingNumber(String part) {
        int n = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)) && n < 100000000; i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }

    /**
     * Reads the volatile flag without locking.
     */
    public boolean isBlocked() {
        return blocked;
    }

    /**
     * Clears blocked once and wakes one thread waiting in waitAndShow; later calls return early.
     * Calling it before a check reaches waitAndShow also works, because waitAndShow waits only
     * while blocked is true.
     */
    public synchronized void release() {
        if (!blocked) {
            return;
        }
        blocked = false;
        try {
            notify();
        } catch (Exception e) {
        }
    }

    /**
     * Passes updateCache true, so the result is saved through UpdateConfig once it reaches
     * showUpdateDialog with a file URL.
     */
    public void handleResult(UpdateInfo info) {
        waitAndShow(info, true);
    }

    /**
     * Synchronized so wait() holds this object's monitor. wait() releases the monitor, which lets
     * release() enter and notify. Non-silent checks pause the calling thread here until release().
     * An interrupt ends the wait early and restores the interrupt flag, and the dialog is still
     * posted. Calling this on the handler's own thread while blocked stops that thread's queue
     * until another thread calls release().
     */
    public synchronized void waitAndShow(final UpdateInfo info, final boolean updateCache) {
        if (!silentMode && blocked) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        post(new Runnable() {
            @Override
            public void run() {
                // A null info is ignored here rather than before the wait, so the wait still
                // happens first.
                if (null == info) {
                    return;
                }
                showUpdateDialog(info, info.getFileUrl(), info.getContent(), updateCache);
            }
        });
    }

    private class FlagHolder {
        public boolean value;

        private FlagHolder(boolean value) {
            this.value = value;
        }
    }
}
