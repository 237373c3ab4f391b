/*
 * Base activity for the reader's screens. It opens the shared database and theme, styles and wires
 * the title bar, builds menu adapters and runs a rotating footer ad. The ad cycle is a loop
 * between worker threads and the main-thread handler mHandler. setAdShow calls addAddMy, which
 * picks the next ad and fetches its picture, then posts -2. showMyAdd draws that ad and, after
 * about 20 seconds, posts -3 to run addAddMy again. A failure posts -1, which hides the footer.
 * onDestroy sets ifAdThreadStop so a pending wait ends without posting.
 */
package com.fenlevel.swreader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.AdInfo;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.DatabaseAdapter;
import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * ParentActivity 全局父类
 * 1、标题栏
 * 2、菜单
 * 3、可以添加底部广告
 */
public class ParentActivity extends Activity implements DbInterface {
    /**
     * Database file name; this class only declares it and hands out the adapter held by the
     * application.
     */
    public static final String DB_NAME = "reader.db";
    /**
     * Equals the highest version tag used in dbUpdate, 18.
     */
    public static final int DB_VERSION = 18;
    /**
     * Each row pairs a schema version tag with one SQL statement, and rows are grouped by
     * ascending tag. Tag 1 drops and recreates the base tables, and tag 2 seeds a help book. The
     * table ends with a {"0", ""} row.
     */
    public static final String[][] dbUpdate = {{"1", "DROP TABLE PC_SYS_CONFIG"},
            {"1", "DROP TABLE E_BOOK"},
            {"1", "DROP TABLE E_CHAPTER"},
            {"1", "DROP TABLE E_BOOKCOMMENT"},
            {"1", "DROP TABLE E_BOOKMARK"},
            {"1", "create table PC_SYS_CONFIG  (    CODE    VARCHAR(30) not null,    NAME    VARCHAR(80),    CUR_VAL VARCHAR(80),    MIN_VAL VARCHAR(80),    MAX_VAL VARCHAR(80),    REMARK  VARCHAR(80))"},
            {"1", "create table E_BOOK ( BOOK_CODE VARCHAR(30) not null,BOOK_NAME VARCHAR(200),BOOK_CLASS VARCHAR(30) default '20',BOOK_STS VARCHAR(30),FILEPOS CHAR default '1',FILETYPE VARCHAR(30) default 'TXT',FILENAME VARCHAR(200),DOWNURL VARCHAR(200),AUTHOR VARCHAR(30),FILESIZE DECIMAL(10),READ_COUNT DECIMAL(10),START_POS DECIMAL(10),END_POS DECIMAL(10),UPDATE_DATE DATE,DOWN_TIME DATE,READ_POS DECIMAL(10,6),LAST_TIME DATE,STS CHAR default 'A',IF_CHAPTER CHAR default '0',BOOK_INFO VARCHAR(2000),READY1 VARCHAR(200),READY2 VARCHAR(200),READY3 VARCHAR(200),READY4 VARCHAR(200),READY5 VARCHAR(200),constraint PK_E_BOOK primary key (BOOK_CODE))"},
            {"1", "create table E_CHAPTER ( BOOK_CODE VARCHAR(30) not null,CHAPTER_NUM VARCHAR(30) not null,CHAPTER_NAME VARCHAR(200),READ_POS DECIMAL(10,6),REMARK VARCHAR(200),constraint PK_E_CHAPTER primary key (BOOK_CODE,CHAPTER_NUM))"},
            {"1", "create table E_BOOKCOMMENT ( SEQ DECIMAL(10) not null,BOOK_CODE VARCHAR(30),CHAPTER_NUM VARCHAR(30),READ_POS DECIMAL(10,6),REMARK VARCHAR(2000),BOOKCOMMENT VARCHAR(2000),ADD_TIME DATE,constraint PK_E_BOOKCOMMENT primary key (SEQ))"},
            {"1", "create table E_BOOKMARK ( SEQ DECIMAL(10) not null,BOOK_CODE VARCHAR(30),CHAPTER_NUM VARCHAR(30),BOOK_NAME VARCHAR(200),READ_POS DECIMAL(10,6),START_POS DECIMAL(10),END_POS DECIMAL(10),REMARK VARCHAR(200),ADD_TIME DATE,MARK_ICON VARCHAR(200),constraint PK_E_BOOKMARK primary key (SEQ))"},
            {"2", "INSERT INTO E_BOOK(BOOK_CODE,BOOK_NAME,BOOK_CLASS,BOOK_STS,AUTHOR,FILENAME,DOWN_TIME,READ_COUNT,READ_POS,STS,LAST_TIME,FILESIZE,READY2) VALUES('BOOK00001','软件操作说明','90','20','示例作者','/sdcard/fenlevel/andreader/book/help.txt','2011-05-08',0,0,'A','',9872,'cover_00001')"},
            {"3", "create table PC_CODE(  CODE_TYPE VARCHAR(4) not null,  CODE      VARCHAR(30) not null,  MEAN      VARCHAR(80),  FULL_MEAN VARCHAR(80),  GRADE     VARCHAR(2),  STS       CHAR(1),  REMARK    VARCHAR(80))"},
            {"3", "INSERT INTO PC_CODE(CODE_TYPE,  CODE,  MEAN,  FULL_MEAN,  GRADE,  STS,  REMARK)VALUES('THEME','1','经典书架','0','','A','')"},
            {"3", "INSERT INTO PC_CODE(CODE_TYPE,  CODE,  MEAN,  FULL_MEAN,  GRADE,  STS,  REMARK)VALUES('THEME','2','水晶之恋','0','18','A','')"},
            {"3", "INSERT INTO PC_CODE(CODE_TYPE,  CODE,  MEAN,  FULL_MEAN,  GRADE,  STS,  REMARK)VALUES('THEME','3','素雅之美','0','15','A','')"},
            {"4", "INSERT INTO PC_CODE(CODE_TYPE,  CODE,  MEAN,  FULL_MEAN,  GRADE,  STS,  REMARK)VALUES('BOOK_CLASS','1','全部','0','10','A','')"},
            {"4", "INSERT INTO PC_CODE(CODE_TYPE,  CODE,  MEAN,  FULL_MEAN,  GRADE,  STS,  REMARK)VALUES('BOOK_CLASS','2','未分类','0','10','A','')"},
            {"5", "UPDATE PC_CODE SET MEAN='素雅之美',GRADE='12' WHERE CODE_TYPE='THEME' AND CODE='3'"},
            {"5", "UPDATE PC_CODE SET GRADE='18' WHERE CODE_TYPE='THEME' AND CODE='2'"},
            {"9", "UPDATE PC_CODE SET MEAN='素雅之美',GRADE='12' WHERE CODE_TYPE='THEME' AND CODE='3'"},
            {"9", "DELETE FROM PC_CODE WHERE CODE_TYPE='MYSEARCHWORD' or CODE_TYPE='MYAUTHOR'"},
            {"13", "UPDATE E_BOOK set IF_CHAPTER='6' WHERE IF_CHAPTER='8'"},
            {"17", "create table E_MY_BOOK ( SEQ DECIMAL(10) not null,SOURCE VARCHAR(200),BOOK_NAME VARCHAR(200),SID1 VARCHAR(30),SID2 VARCHAR(30),THUMB VARCHAR(200),AUTHOR VARCHAR(200),ADD_TIME DATE,constraint PK_E_MY_BOOK primary key (SEQ))"},
            {"18", "update PC_CODE set MEAN='全部书籍' where CODE_TYPE='BOOK_CLASS' and CODE='1'"},
            {"0", ""}};

    /**
     * Tip sentences for users; this class only declares them.
     */
    public final static String[] SysHint = new String[]{
            "主界面长按书籍封面可以弹出菜单进行书籍管理",
            "常见问题可以进入【帮助】查看",
            "软件有问题！请试试更新软件到最新版本",
            "有问题及时联系我们哦，联系方式详见【关于】",
            "无下载地址、下载失败、乱码、书籍不完整怎么办，看看【帮助】吧",
            "阅读时滑动屏幕上方可以调整亮度，更多功能详见【帮助】",
            "超炫的DIY界面您用过吗？详见【帮助】",
            "独有的智慧云书城，提供千万级的免费书籍下载",
            "体会智慧流量管理，体会零等待进入书城",
            "在线阅读：低流量设计+基于宜搜的海量书籍+绝佳的阅读体验",
            "如果您喜欢安卓读书，【软件评价】给个好评吧",
    };

    /**
     * Shared application object, assigned in onCreate. Every method that reads the database, theme
     * or ad list needs it set first.
     */
    public MyApplication myApp; // 全局对象
    /**
     * Ad container, found in setAdShow. While it is null, addAddMy does nothing.
     */
    LinearLayout footer = null;
    RelativeLayout.LayoutParams GuoheAdLayoutParams = null;// 广告布局

    String adShowOld = "-1";

    boolean ifAdThreadStop = false;
    int adFailCount = 0;
    boolean haveShowAd = false;

    /**
     * Satisfies DbInterface by handing out the application's shared adapter. Called before
     * onCreate, it throws because myApp is still null.
     */
    @Override
    public DatabaseAdapter getDbAdapter() {
        return myApp.dbAdapter;
    }

    /**
     * 全局对象
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content view exists, so subclasses
        // have to call super.onCreate before setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        myApp = (MyApplication) this.getApplication();
        // Records which screen is in front, for the application's crash information.
        myApp.crashInfo = this.getClass().getName();
        // The database is opened, and the chosen theme loaded, by the first screen.
        myApp.getDbAdapter();
        if (myApp.myTheme == null) {
            // The theme is loaded only once per application. Later screens reuse it, and setTitle
            // relies on it being non-null.
            myApp.getMyTheme();
        }
    }

    @Override
    protected void onDestroy() {
        // Any 20-second ad wait still running in showMyAdd checks this flag every 100 ms, then
        // returns without posting -3. This ends the rotation for this screen.
        ifAdThreadStop = true;
        super.onDestroy();
    }

    // 菜单
    public SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {
        // The two arrays are parallel. If imageResourceArray is shorter than menuNameArray, it
        // throws ArrayIndexOutOfBoundsException.
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        // Maps each entry's "itemImage" and "itemText" keys to the image and text views of the
        // item_menu layout.
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.item_menu, new String[]{"itemImage", "itemText"}, new int[]{R.id.item_image, R.id.item_text});
        return simperAdapter;
    }

    @Override
    public void setTitle(int stitle) {
        // Resolves the string resource and delegates to the String overload, so themed styling
        // applies here too.
        String title = getString(stitle);
        setTitle(title);
    }

    public String getMyTitle() {
        String sRet;
        try {
            // If the layout has no title view, the lookup gives null and the cast path throws. The
            // catch then falls back to the Activity's own title.
            TextView tv = (TextView) findViewById(R.id.title);
            sRet = tv.getText().toString();
        } catch (Exception e) {
            sRet = super.getTitle().toString();
        }
        return sRet;
    }

    /**
     * Each block has its own try, so a layout that lacks a header, footer, title or button still
     * gets the other parts styled or wired.
     */
    public void setTitle(String stitle) {
        LinearLayout layout;
        // 背景颜色
        try {
            layout = (LinearLayout) findViewById(R.id.LayoutTitle);
            // Theme codes 1 to 3 use built-in header drawables. Any other code uses the theme's
            // own drawable, and only when it is non-null.
            if (myApp.myTheme.getCODE().equalsIgnoreCase("1")) {
                layout.setBackgroundResource(R.drawable.head1);
            } else if (myApp.myTheme.getCODE().equalsIgnoreCase("2")) {
                layout.setBackgroundResource(R.drawable.head2);
            } else if (myApp.myTheme.getCODE().equalsIgnoreCase("3")) {
                layout.setBackgroundResource(R.drawable.head3);
            } else {
                if (myApp.myTheme.getTitle() != null) {
                    layout.setBackgroundDrawable(myApp.myTheme.getTitle());
                }
            }
        } catch (Exception e) {
        }
        try {
            // Same theme rule as the header, applied to the bottom bar. If this lookup or styling
            // fails, the plain Activity title is set as a fallback.
            layout = (LinearLayout) findViewById(R.id.LayoutBottom);
            if (myApp.myTheme.getCODE().equalsIgnoreCase("1")) {
                layout.setBackgroundResource(R.drawable.bottom1);
            } else if (myApp.myTheme.getCODE().equalsIgnoreCase("2")) {
                layout.setBackgroundResource(R.drawable.bottom2);
            } else if (myApp.myTheme.getCODE().equalsIgnoreCase("3")) {
                layout.setBackgroundResource(R.drawable.bottom3);
            } else {
                if (myApp.myTheme.getBottom() != null) {
                    layout.setBackgroundDrawable(myApp.myTheme.getBottom());
                }
            }
        } catch (Exception e) {
            super.setTitle(stitle);
        }
        try {
            TextView tv = (TextView) findViewById(R.id.title);
            tv.setText(stitle);
        } catch (Exception e) {
            super.setTitle(stitle);
        }
        try {
            Button button = (Button) findViewById(R.id.back);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
        }
        try {
            // Returns to the shelf screen. CLEAR_TOP removes the screens stacked above it, so
            // there is no duplicate shelf.
            Button home_return = (Button) findViewById(R.id.home_return);
            home_return.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ParentActivity.this, MainShelfActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {
        }
    }

    // 添加底部广告
    ImageView ad_image;
    LinearLayout ad_text;
    ImageView icon_image;
    TextView ad_name;
    TextView ad_info;
    /**
     * Created once in showMyAdd and reused for every ad. It slides the ad in from 160 px left and
     * 24 px up to its place over 1 second.
     */
    Animation mAnimationTranslate;

    /**
     * Runs one ad step. It inflates and attaches the ad view the first time only, and later calls
     * reuse it. A worker thread then chooses the next ad with position type '1' and makes sure its
     * picture is on disk. It reports back through mHandler.
     */
    private void addAddMy() {
        if (footer != null) {
            if (adviewMy == null) {
                adviewMy = LayoutInflater.from(this).inflate(R.layout.my_ad, null);
                ad_image = (ImageView) adviewMy.findViewById(R.id.ad_image);
                ad_text = (LinearLayout) adviewMy.findViewById(R.id.ad_text);
                icon_image = (ImageView) adviewMy.findViewById(R.id.icon_image);
                ad_name = (TextView) adviewMy.findViewById(R.id.ad_name);
                ad_info = (TextView) adviewMy.findViewById(R.id.ad_info);
                adviewMy.setOnClickListener(myAdClick);
                footer.addView(adviewMy, GuoheAdLayoutParams);
            }
            new Thread() {
                public void run() {
                    try {
                        if (!myApp.ifInitAd) {
                            // Loads the ad list off the main thread the first time any screen asks
                            // for it.
                            myApp.initAd();
                        }
                        boolean ifhavead = false;
                        for (AdInfo ad : myApp.adList) {
                            if (ad.getPos_type().indexOf('1') >= 0) {
                                ifhavead = true;
                                break;
                            }
                        }
                        // No ad is meant for this position, so the handler hides the footer and
                        // the rotation stops.
                        if (!ifhavead) {
                            SrvProxy.sendMsg(mHandler, -1);
                            return;
                        }
                        // A random starting point, kept on the application. Screens therefore
                        // continue one shared rotation instead of each restarting at the first ad.
                        if (myApp.myAdOrder < 0) {
                            myApp.myAdOrder = new Random().nextInt(myApp.adList.size());
                        }
                        // Advances at least once and wraps modulo the list size. For example, with
                        // 3 ads and order 1, it tries index 2 and then index 0. It stops at the
                        // first eligible ad, leaving myAdOrder pointing at it for showMyAdd. The
                        // check above guarantees one is found.
                        for (int i = 0; i < myApp.adList.size(); i++) {
                            myApp.myAdOrder++;
                            AdInfo ad = myApp.adList.get(myApp.myAdOrder % myApp.adList.size());
                            if (ad.getPos_type().indexOf('1') >= 0) {
                                // The picture is fetched only when wwpublic.ss does not turn the
                                // URL into a single space.
                                if (!wwpublic.ss(ad.getShow_picurl()).equalsIgnoreCase(" ")) {
                                    String fileName = "/sdcard/fenlevel/ad/show_pic_" + ad.getAdid() + ".jia";
                                    File file = new File(fileName);
                                    // A missing or zero-length file is downloaded again. Otherwise
                                    // the cached copy is reused.
                                    if (!file.exists() || file.length() <= 0) {
                                        SrvProxy.getURLSrc(ad.getShow_picurl(), fileName);
                                    }
                                }
                                break;
                            }
                        }
                        // Posted even if the download failed; showMyAdd then falls back to the
                        // no-cover image.
                        SrvProxy.sendMsg(mHandler, -2);
                    } catch (Exception e) {
                        // Any error, including a failed ad-list load, hides the footer and stops
                        // the cycle.
                        SrvProxy.sendMsg(mHandler, -1);
                    }
                }
            }.start();
        }
    }

    /**
     * Runs on the main thread for message -2. It shows the ad selected by myAdOrder and schedules
     * the next step. An exception or OutOfMemoryError before the thread starts is swallowed, so no
     * -3 is posted and the current ad stays.
     */
    private void showMyAdd() {
        try {
            // 设置图片
            AdInfo ad = myApp.adList.get(myApp.myAdOrder % myApp.adList.size());
            adviewMy.setTag(ad);
            // Show type 1 is the text layout: a 38×38 icon plus name and text. Any other type uses
            // the full banner, decoded at 480×75.
            if (ad.getShow_type() == 1) { // 是否显示文字
                ad_image.setVisibility(View.GONE);
                ad_text.setVisibility(View.VISIBLE);

                Bitmap bit = ImageProc.getBitmap("/sdcard/fenlevel/ad/show_pic_" + ad.getAdid() + ".jia", 38, 38);
                if (bit != null) {
                    icon_image.setImageBitmap(bit);
                } else {
                    icon_image.setImageResource(R.drawable.nocover);
                }
                ad_name.setText(ad.getAd_name());
                ad_info.setText(ad.getShow_text());
            } else {
                ad_image.setVisibility(View.VISIBLE);
                ad_text.setVisibility(View.GONE);
                Bitmap bit = ImageProc.getBitmap("/sdcard/fenlevel/ad/show_pic_" + ad.getAdid() + ".jia", 480, 75);
                if (bit != null) {
                    ad_image.setImageBitmap(bit);
                } else {
                    ad_image.setImageResource(R.drawable.nocover);
                }
            }
            if (mAnimationTranslate == null) {
                mAnimationTranslate = new TranslateAnimation(-160.0f, 0.0f, -24.0f, 0.0f);
                mAnimationTranslate.setDuration(1000);
            }
            adviewMy.startAnimation(mAnimationTranslate);
            // 20秒后切换下一条广告
            new Thread() {
                public void run() {
                    try {
                        // Waits 200 × 100 ms = 20 s in short steps, so onDestroy can stop it
                        // within about 100 ms.
                        for (int i = 0; i < 200 & !ifAdThreadStop; i++) {
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ifAdThreadStop) {
                        return;
                    }
                    // Message -3 makes the handler call addAddMy, which selects and shows the
                    // following ad.
                    SrvProxy.sendMsg(mHandler, -3);
                }
            }.start();
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every case runs there and
     * may touch views. Any exception inside a case is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case -2:
                        showMyAdd();
                        break;
                    case -1:
                        // footer is non-null here because only addAddMy starts the threads that
                        // send -1, and it runs only when footer is set.
                        footer.setVisibility(View.GONE);
                        break;
                    case -3:
                        addAddMy();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };
    View adviewMy = null;
    /**
     * Handles a tap on the ad using the AdInfo that showMyAdd stored as the view's tag. The
     * after-click code chooses the action. Codes 1 and 2 download after confirmation, 3 opens the
     * in-app web view, and 4 opens the external browser. Code 5 opens the picture screen and 6
     * opens the dialer.
     */
    View.OnClickListener myAdClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                final AdInfo ad = (AdInfo) v.getTag();
                if (ad.getAfter_click() == 1 || ad.getAfter_click() == 2) {
                    String hint = "是否确认下载" + ad.getAd_name() + "[" + ad.getFile_size() + "]？";
                    // Without Wi-Fi, the prompt warns that mobile data will be used before the
                    // file size is shown.
                    if (!SrvProxy.isWifiConnected(ParentActivity.this)) {
                        hint = "您当前使用流量上网！是否确认下载" + ad.getAd_name() + "[" + ad.getFile_size() + "]？";
                    }
                    Android.QMsgDlg(ParentActivity.this, hint, new IQMsgDlgCallback() {
                        @Override
                        public void onSureClick() {
                            // Only statuses 1 and 3 start a download. The ad is set to 2 first, so
                            // confirming again while its status is 2 does nothing.
                            if (ad.getSts() == 1 || ad.getSts() == 3) {
                                ad.setSts(2);
                                myApp.startAdDownload();
                                Toast.makeText(ParentActivity.this, "正在下载...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (ad.getAfter_click() == 3) {
                    CallWeb.callWeb(ParentActivity.this, 4, ad.getAfter_url(), "", ad.getAd_name(), "");
                } else if (ad.getAfter_click() == 4) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(ad.getAfter_url());
                    intent.setData(content_url);
                    startActivity(intent);
                } else if (ad.getAfter_click() == 5) {
                    Intent intent = new Intent();
                    intent.setClass(ParentActivity.this, AdShowPicActivity.class);
                    startActivity(intent);
                } else if (ad.getAfter_click() == 6) {
                    Uri telUri = Uri.parse("tel:" + ad.getAfter_url());
                    // ACTION_DIAL only fills in the number; the user still has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                    startActivity(intent);
                }
                // The analytics event is counted for every tap that reaches here, unknown codes
                // included. An exception in an earlier branch skips it.
                MobclickAgent.onEvent(ParentActivity.this, "adclickcount", ad.getAdid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the UMENG_CHANNEL manifest meta-data. If there is no meta-data bundle, the exception
     * leaves "other". If the bundle exists but lacks the key, concatenation returns the text
     * "null".
     */
    public String getChannel() {
        String sRet = "other";
        try {
            ApplicationInfo appinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            sRet = appinfo.metaData.get("UMENG_CHANNEL") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * All of these must hold to show ads: the application-wide ad switch is on, the IF_REMOVEAD
     * config is not "1" (missing counts as "0"), and there is a Wi-Fi or other network connection.
     */
    public boolean ifShowAd() {
        boolean showAd = false;
        if (MyApplication.isIfAdVerse()) {
            String ss = PC_SYS_CONFIG.getConfValue(myApp, "IF_REMOVEAD", "0");
            if (!"1".equalsIgnoreCase(ss)) {
                if (SrvProxy.isWifiConnected(ParentActivity.this)) { // 无线
                    showAd = true;
                } else if (SrvProxy.isNetworkConnected(ParentActivity.this)) { // 流量
                    showAd = true;
                }
            }
        }
        return showAd;
    }

    /**
     * Entry point for screens that want the footer ad. Call it after setContentView so the
     * adLayout view can be found. Any failure leaves the screen without ads.
     */
    public void setAdShow() {
        try {
            boolean canAd = ifShowAd();
            if (canAd) {
                footer = (LinearLayout) findViewById(R.id.adLayout);
                // The layout params are built once per screen and used when addAddMy attaches the
                // ad view to the footer.
                GuoheAdLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                addAddMy();
            }
        } catch (Exception e) {
        }

    }
}
