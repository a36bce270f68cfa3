/*
 * Sets up process-wide state when the app starts: a reusable empty Toast, JPush registration with
 * alias and tags, AQuery cache folders and limits, the Universal Image Loader singleton, screen
 * metrics and the role-code maps in AppSetting. onCreate runs init before refresh and the map
 * fill. init sets up push first, then the cache folders and AQuery settings, and initialises
 * ImageLoader last. ImageLoader must be initialised before any adapter displays images through
 * ImageLoader.getInstance(). The static fields such as UTIL_CONTEXT, toast, dm and the file
 * folders are null until onCreate has run.
 */
package com.app.weixiaobao.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.AppManager;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ShowToast")
public class AppContext extends Application implements Thread.UncaughtExceptionHandler {
	
    public static final String HOST = "http://www.app-server.example";

	public static final String VIDEO_PREFIX = "http://videos.example/";

	public static final String IMG_PREFIX = "http://images.example/";
	public static final int PAGE_SIZE = 20;// 默认分页大小
	/**
	 * Filled by refresh from the default display and replaced on each configuration change.
	 */
	public static DisplayMetrics dm = null;
	
	public static Toast toast;
	public static ProgressDialog progressDialog;
	
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	public static Context UTIL_CONTEXT;
	public static File tempFieDir;
	public static File mp4FieDir;

	
    public Set<String> tagSet = null;

	@Override
	public void onCreate() {
		super.onCreate();
		UTIL_CONTEXT = getApplicationContext();
		// A single Toast with empty text, held statically so other code can reuse it.
		toast = Toast.makeText(UTIL_CONTEXT, "", Toast.LENGTH_SHORT);
		init();
		
		refresh(this);

		// 角色对应转换
		AppSetting.STATION_MAP.put("0", "爸爸");
		AppSetting.STATION_MAP.put("1", "妈妈");
		AppSetting.STATION_MAP.put("10", "爷爷");
		AppSetting.STATION_MAP.put("11", "奶奶");
		AppSetting.STATION_MAP.put("20", "外公");
		AppSetting.STATION_MAP.put("21", "外婆");
		// The reverse map mirrors the forward one: STATION_MAP.get("10") gives 爷爷, and
		// STATION_REVERSE_MAP.get("爷爷") gives "10". The codes match Family's STATION_ constants.
		AppSetting.STATION_REVERSE_MAP.put("爸爸","0");
		AppSetting.STATION_REVERSE_MAP.put("妈妈","1");
		AppSetting.STATION_REVERSE_MAP.put("爷爷","10");
		AppSetting.STATION_REVERSE_MAP.put("奶奶","11");
		AppSetting.STATION_REVERSE_MAP.put("外公","20");
		AppSetting.STATION_REVERSE_MAP.put("外婆","21");
		
	}
	
	/**
	 * 初始化推送、缓存和网络请求
	 */
	private void init() {
		try {
			// Any exception from push setup, including one raised while collecting tags, is caught
			// here and only shows a long toast, so cache and image-loader setup still run.
			setPushSetting();// 初始化极光推送

		} catch (Exception e) {
			Toast.makeText(AppContext.this, "推送模块加载失败", Toast.LENGTH_LONG)
					.show();
		}

		// 设置缓存
		setCacheConfig(true);
		// Global AQuery settings: gzip for bitmap requests, a cap on concurrent network requests,
		// counts for the icon and bitmap memory caches, and pixel limits on what the bitmap cache
		// keeps.
		AQUtility.setContext(this);
		BitmapAjaxCallback.setGZip(true);
		AjaxCallback. setNetworkLimit(25);
		BitmapAjaxCallback.setIconCacheLimit(20);
		BitmapAjaxCallback.setCacheLimit(100);
		BitmapAjaxCallback.setPixelLimit(250000);
		BitmapAjaxCallback.setMaxPixelLimit(5000000);
		
		initImageLoader(this);
	}   
	
	public boolean isValidTagAndAlias(String s) {
		// Accepts only CJK ideographs in the 一-龥 range, ASCII letters, digits, underscore and
		// hyphen. The pattern is compiled again on each call, and a null argument throws from
		// matcher. A value such as "1.2.3" fails because of its dots.
		Pattern p = Pattern.compile("^[一-龥0-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}
	
    public void initImageLoader(Context context) {
    	// Loader threads run below normal priority, one size per image is kept in memory, disc
    	// cache files are named by the MD5 of the URI, and the most recently queued task runs
    	// first.
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
	// get版本
	public String getVersion() {
		PackageManager packageManager = getApplicationContext()
				.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty string is returned when the package lookup fails.
		return packageInfo == null ? "" : packageInfo.versionName;
	}

	/**
	 * 设置推送
	 */
	private void setPushSetting() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);	
		
		// A fresh set is made on each call; LinkedHashSet drops duplicate values and keeps
		// insertion order.
		tagSet=new LinkedHashSet<String>();
		
		String macAddress = WeixiaobaoUtils.getMacAddress(this);
		if (isValidTagAndAlias(macAddress)) {
			tagSet.add(macAddress);
		}
		
		// Dots are removed so that a version such as "2.1.0" becomes "210" and can pass
		// isValidTagAndAlias.
		String appVersion = getVersion().replace(".", "");
		if (isValidTagAndAlias(appVersion)) {
			tagSet.add(appVersion);
		}
		
		String channelId = AppConfig.getChannelId(AppContext.this);
		if (isValidTagAndAlias(channelId)) {
			tagSet.add(channelId);
		}
		
		String userId = AppSetting.getUserId(this);
		// The user id must be non-null and non-empty as well as match the pattern.
		if (userId!=null && !"".equals(userId) && isValidTagAndAlias(userId)) {
			tagSet.add(userId);
		}
		// The alias is the MAC address value exactly as returned, while the tags hold only the
		// values that passed the checks.
		JPushInterface.setAliasAndTags(AppContext.this, macAddress,  
				      tagSet);
	}

	/**
	 * 设置缓存
	 * 
	 * @param isCache
	 */
	private void setCacheConfig(boolean isCache) {
		// When isCache is true, AQuery's cache goes to weixiaobao/cache on external storage, and
		// the download and temp folders beside it are created.
		if (isCache) {
			File sdcard = Environment.getExternalStorageDirectory();
			File cacheDir = new File(sdcard, "weixiaobao/cache");
			AQUtility.setCacheDir(cacheDir);
			setMp4FileDir();
			setTempFileDir();
		}
	}

	public static void setTempFileDir() {
		File sdcard = Environment.getExternalStorageDirectory();
		tempFieDir=new File(sdcard, "weixiaobao/temp/");
		if (tempFieDir != null) {
			tempFieDir.mkdirs();
		}
	}

	/**
	 * Null until setTempFileDir has run.
	 */
	public static File geTempFileDir() {
		return tempFieDir;
	}
	
	public static void setMp4FileDir() {
		
		File sdcard = Environment.getExternalStorageDirectory();
		mp4FieDir=new File(sdcard, "weixiaobao/download/");
		if (mp4FieDir != null) {
			mp4FieDir.mkdirs();
		}
	}

	/**
	 * Null until setMp4FileDir has run.
	 */
	public static File getMp4FileDir() {
		return mp4FieDir;
	}

	/**
	 * 清除缓存图片
	 */
	public boolean clearCache() {
		// Empties the bitmap memory cache, then cleans the cache folder once during the call and
		// once more in the background, both with zero size limits. The method returns true in
		// every case.
		BitmapAjaxCallback.clearCache();
		File cacheDir = AQUtility.getCacheDir(this);
		AQUtility.cleanCache(cacheDir, 0, 0);

		AQUtility.cleanCacheAsync(this, 0, 0);
		return true;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A non-null throwable is printed and AppManager exits the app; the stored default handler
		// is reached only when the throwable is null.
		if (ex != null) {
			ex.printStackTrace();
			AppManager.getAppManager().appExit(this);
		}else if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
	
	public static void refresh(Application context) {
		dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Metrics are read again so that dm matches the new display size after a configuration
		// change.
		refresh(this);
	}
}
