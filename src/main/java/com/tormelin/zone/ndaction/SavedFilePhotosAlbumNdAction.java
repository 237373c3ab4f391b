/*
 * Saves an image and a video, named by URL in a URL-encoded JSON body, into the device's media
 * gallery and tells the page the outcome through a JavaScript callback. runWithView parses the
 * body and starts DownloadMediaTask in the background. After the downloads,
 * SaveMediaOnUiThreadTask calls requestStoragePermission on the UI thread, and a grant runs
 * saveMediaFiles through SaveAfterPermissionTask on the background executor. saveImage and
 * saveVideo copy each file into a new MediaStore row and report each file to the handler, while
 * notifyResult runs savedfilesphotosalbum('1') or ('0') in the WebView. permissionLauncher keeps
 * the latest launcher so it can be unregistered when the activity is destroyed.
 */
package com.tormelin.zone.ndaction;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.tormelin.ApplicationInit;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.libutil.BackgroundTasks;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.MediaFileWriter;

public class SavedFilePhotosAlbumNdAction extends NdActionBinder{
    /**
     * Handler message what for a successful gallery copy; it is never assigned, so it is 0.
     * failureCode below is sent when the copy reports failure.
     */
    public static int successCode;
    public static int failureCode = -1;
    private static String jsCallbackFormat = "javascript:savedfilesphotosalbum('%s')";
    /**
     * Finds a match whenever the URL contains '?', because both \S* parts can be empty.
     */
    static final Pattern queryPattern = Pattern.compile("\\S*[?]\\S*");

    /**
     * Returns the text after the last '.' of the last '/' segment, first cutting that segment at
     * '?' when the URL has one. For example, .../pic.png?x=1 gives png and .../clip.mp4 gives mp4.
     * Both .../file and a one-character segment give "".
     */
    static String extractExtension(String url) {
        if(TextUtils.isEmpty(url)){
            return "";
        }
        Matcher matcher = queryPattern.matcher(url);
        String[] sp = url.toString().split("/");
        String value = sp[sp.length - 1];
        String result = "";
        if (matcher.find()) {
            String[] surl = value.split("\\?");
            String ext = surl[0];
            String[] exts = ext.split("\\.");
            if (exts.length > 1) {
                result = exts[exts.length - 1];
            }
        }else{
            if(value.length() > 1) {
                String[] sured = value.split("\\.");
                if (sured.length > 1) {
                    result = sured[sured.length - 1];
                }
            }
        }
        return result;
    }


    /**
     * Replaced on each permission request; the destroy observer unregisters whichever launcher it
     * holds when the event arrives.
     */
    private ActivityResultLauncher permissionLauncher;
    /**
     * getActivity() must be a BaseActivity, since it is cast without a check, and getAndIncrement
     * gives each registration its own key. A grant runs onGranted on the background executor, and
     * a denial sends '0' to the page. Both paths then arrange for the launcher to be unregistered
     * on destroy.
     */
    final void requestStoragePermission(final WebView webView, final Runnable onGranted, final NdActionHandler handler){
        permissionLauncher = ((BaseActivity)getActivity())
                .registerLauncher("startRequestPermission" + ((BaseActivity)getActivity()).getAndIncrement(),
                        new ActivityResultContracts.RequestPermission(),
                        new ActivityResultCallback<Boolean>() {
                            @Override
                            public void onActivityResult(Boolean o) {
                                if(o){
                                    // The save does file and MediaStore I/O, so it leaves the main
                                    // thread that the result callback arrives on.
                                    BackgroundTasks.executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            onGranted.run();

                                            unregisterLauncherOnDestroy();
                                        }
                                    });
                                }else{
                                    notifyResult(webView,"0",handler);

                                    unregisterLauncherOnDestroy();
                                }
                            }
                        });
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The page gets '1' when at least one download succeeded and '0' when none did, whatever the
     * copies return; copy results reach only the handler. For example, if the image downloaded and
     * the video failed, only saveImage runs and the page gets '1'.
     */
    final void saveMediaFiles(boolean imgSuccess, boolean videoSuccess,
                              String imgPath, String videoPath, WebView webView,
                              NdActionHandler handler) {

        if (imgSuccess) {
            File file = new File(imgPath);
            saveImage(file, webView,handler);
        }
        if (videoSuccess) {
            File file = new File(videoPath);
            saveVideo(file, webView,handler);
        }
        if (!imgSuccess && !videoSuccess) {
            notifyResult(webView,"0", handler);
        } else {
            notifyResult(webView,"1", handler);
        }
    }

    private void saveImage(File file, WebView webview, NdActionHandler handler) {
        if (file == null) return;
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues values = new ContentValues();
        // Inserts an empty row into the external images collection, then writes the file into it
        // through the returned Uri. A FileNotFoundException is printed, and no handler message
        // follows for this file.
        Uri imgUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream os = resolver.openOutputStream(imgUri,"rw");

            boolean result = MediaFileWriter.copyFileTo(file.getAbsolutePath(), os);

            if (result) {
                // A null handler skips the report.
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(successCode));
                }
            }  else {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(failureCode));
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void saveVideo(File file, WebView webview, NdActionHandler handler) {
        if (file == null) return;

        ContentValues values = new ContentValues();
        // Same steps as saveImage, but into the external video collection.
        Uri dstUri = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream os = getActivity().getContentResolver()
                    .openOutputStream(dstUri,"rw");
            boolean result = MediaFileWriter.copyFileTo(file.getAbsolutePath(), os);
            if (result) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(successCode));
                }
            }else{
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(failureCode));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        if(args != null){
            String body = args.getBody();
            if(!TextUtils.isEmpty(body)) {
                // The body is URL-decoded before parsing; DownloadMediaTask reads the "img" and
                // "file" entries of the resulting map.
                String decodeJsonStr = URLDecoder.decode(body);
                Map jsonMap = JSON.parseObject(decodeJsonStr, Map.class);
                if (jsonMap == null || jsonMap.isEmpty()) {
                    return 0;
                }
                // Returns 0 before any download or prompt. An absent body or an empty map also
                // returns 0, with no page callback.
                BackgroundTasks.executor.execute(new DownloadMediaTask(this,jsonMap,view, handler));
            }
        }

        return 0;
    }

    /**
     * Inserts val as is, so x gives ndaction:savedfilesphotosalbum(x).
     */
    public static String buildActionUrl(String val) {
        return String.format("ndaction:savedfilesphotosalbum(%s)",val);
    }

    /**
     * When a launcher exists and mainHandler is set, this posts the addition of a lifecycle
     * observer that unregisters permissionLauncher on ON_DESTROY.
     */
    private void unregisterLauncherOnDestroy() {
        if(permissionLauncher == null){
            return;
        }
        if(ApplicationInit.mainHandler!=null){
            ApplicationInit.mainHandler.post(new Runnable() {
                private void onStateChanged(LifecycleOwner source, Lifecycle.Event event){
                    if(event == Lifecycle.Event.ON_DESTROY && permissionLauncher != null){
                        permissionLauncher.unregister();
                    }
                }
                @Override
                public void run() {
                    try {
                        ((BaseActivity)getActivity()).getLifecycle().addObserver(
                                (LifecycleEventObserver) (source, event) -> onStateChanged(source,event));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Without a WebView, as with run(), no callback is sent. Otherwise the script is loaded
     * through post on the WebView and also handed to JSHookAop.loadUrl.
     */
    private void notifyResult(WebView webView,String arg,NdActionHandler handler){
        if(webView != null){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if(webView != null) {
                        final String insertDataToJs = String.format(jsCallbackFormat, arg);
                        webView.loadUrl(insertDataToJs);
                        JSHookAop.loadUrl(webView, insertDataToJs);
                    }
                }
            });
        }
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        // With a null view, the download and save still run, but notifyResult sends nothing.
        return runWithView(null,args,handler);
    }

    protected boolean isWebViewRequired() {
        return false;
    }

    @Override
    public String getActionName() {
        return "savedfilesphotosalbum";
    }

}
