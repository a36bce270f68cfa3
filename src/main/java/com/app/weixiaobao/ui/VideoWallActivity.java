/*
 * Shows a grid of video paths, starting with the 100 most recently modified videos from the media
 * store, and can switch to the video files of a single folder. Tapping the title opens
 * VideoAlbumActivity. Its answer comes back through onActivityResult or onNewIntent as code 100
 * with a folderPath, or code 200 for the latest videos, and both paths end in updateView.
 * updateView refills the one list the adapter holds and clears its selection. isLatest and
 * currentFolder record what is shown, so picking the same source again does not reload. The action
 * button starts ShootingActivity; a returned mp4 gets a JPEG thumbnail in the temp directory and
 * the grid switches to the external storage root. Confirm hands the selected paths back to the
 * caller.
 */
package com.app.weixiaobao.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.VideoWallAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.StringUtils;
import com.app.weixiaobao.util.Utility;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 视频墙页面（主要显示最近视频或所选文件夹中的文件缩略图）
 * 
 */
public class VideoWallActivity extends BaseActivity {

    /**
     * Request code for ShootingActivity; the album screen is started with the literal request code
     * 2 instead.
     */
    private static final int REQUEST_CODE_GETVIDEO_BYSDCARD = 1;
    private VideoWallAdapter adapter;
    private GridView mPhotoWall;
    /**
     * The same instance is handed to the adapter, so updateView clears and refills it in place,
     * and adapter selection positions index into it.
     */
    private ArrayList<String> list;
    private TextView titleView;
    /**
     * Temp directory that receives the JPEG thumbnails of shot videos.
     */
    protected final String FILE_SAVEPATH = AppContext.geTempFileDir().getAbsolutePath();
    /**
     * Gives the 14 digits of year to second that go into generated file names.
     */
    public DateFormat dfFull = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * 当前选中的文件夹名称，从相册选择页面传递过来
     */
    private String currentFolder = null;

    /**
     * 是否显示的是最近视频
     */
    private boolean isLatest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置主View
        setContentView(R.layout.photo_wall);
        setHeadTitle("最近视频");

        Button confirmBtn = (Button) findViewById(R.id.photo_wall_confirm);
        mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
        // getLatestVideoPaths returns null when the media store yields no rows.
        list = getLatestVideoPaths(100);
        adapter = new VideoWallAdapter(VideoWallActivity.this, list);
        mPhotoWall.setAdapter(adapter);

        titleView = (TextView) findViewById(R.id.title_tv);
        // A title click reaches onClick, which opens the album; the right-hand drawable marks the
        // title as a switch.
        titleView.setOnClickListener(this);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                R.drawable.cir_btn_selector), null);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回所选中的所有路径
                ArrayList<String> paths = getSelectImagePaths();

                // The launching intent is reused as the result: code 100 when the selection map
                // had entries, 101 when getSelectImagePaths returned null.
                Intent intent = getIntent();
                intent.putExtra("code", paths != null ? 100
                        : 101);
                intent.putStringArrayListExtra("paths", paths);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 返回相册选择
     */
    private void backToAlbum() {
        Intent intent = new Intent(VideoWallActivity.this, VideoAlbumActivity.class);
        // REORDER_TO_FRONT brings an existing album activity forward instead of stacking a new
        // one, so its answer can arrive through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (list != null && list.size() > 0) {
            // Passes the size and first path of whatever list is currently shown, latest or
            // folder.
            intent.putExtra("latest_count", list.size());
            intent.putExtra("latest_first_img", list.get(0));
        }

        // Request code 2 is handled by the first case of onActivityResult.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, from the album or from shooting, change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                int code = data.getIntExtra("code", -1);
                if (code == 100) {
                    String folderPath = data.getStringExtra("folderPath");
                    // In folder mode, a null path or the folder already shown leaves the grid as
                    // it is; in latest mode the pick always loads.
                    if (!isLatest && (folderPath == null || folderPath.equals(currentFolder)))
                        return;
                    currentFolder = folderPath;
                    updateView(100, currentFolder);
                    isLatest = false;
                } else if (code == 200) {
                    // Code 200 reloads only when a folder is shown, since the latest list is
                    // already on screen otherwise.
                    if (!isLatest) {
                        updateView(200, null);
                        isLatest = true;
                    }
                }
                break;
            case REQUEST_CODE_GETVIDEO_BYSDCARD:
                String path = data.getStringExtra("filePath");
                // Any path containing "mp4" anywhere is accepted, e.g. "/x/clip.mp4"; any other
                // path only shows the type hint.
                if (path.indexOf("mp4")!=-1) {
                    // A null thumbnail, or storage that is not mounted, skips both the file write
                    // and the reload.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (bitmap != null) {
                            File f = new File(FILE_SAVEPATH);
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            // Only the extension of the argument is used. The name is "wxb", then
                            // the user id, 14 time digits, 4 random digits and ".jpg".
                            String fn = getVideoFileKey("a.jpg");
                            File file = new File(FILE_SAVEPATH, fn);
                            if (file.exists()) {
                                // A file with the same generated name is replaced.
                                file.delete();
                            }
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Frees the pixel memory after compression; the bitmap is not used
                            // again.
                            bitmap.recycle();
                            // Reloads in folder mode from the root of external storage, which
                            // becomes the current folder.
                            currentFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
                            updateView(100, currentFolder);
                            isLatest = false;//不将查询设为最新，采用指定目录的方式来查询文件的集合
                        }
                    }
                } else {
                    WeixiaobaoUtils.alert(R.string.str_update_video_type_hint);
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected int getActionBtnResId() {//右边
        return R.drawable.camera_btn;
    }

    @Override
    protected View.OnClickListener getActionBtnOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoWallActivity.this, ShootingActivity.class);
                // The result comes back under REQUEST_CODE_GETVIDEO_BYSDCARD with a "filePath"
                // extra.
                startActivityForResult(intent, REQUEST_CODE_GETVIDEO_BYSDCARD);
            }
        };
    }

    @Override
    protected int getBackBtnResId() {
        return R.drawable.back_btn;
    }

    /**
     * 更新视图
     * 
     * @param code 代码标识（全部：200）（指定文件夹：100）
     * @param folderPath 文件夹路径
     */
    private void updateView(int code, String folderPath) {
        if (list == null) {
            list = new ArrayList<String>();
        }
        // Clearing the selection before refilling keeps old checked positions from marking
        // unrelated entries of the new list.
        list.clear();
        adapter.clearSelectionMap();
        adapter.notifyDataSetChanged();
        if (code == 100) {
            // The title becomes the last path segment, e.g. "/sdcard/DCIM" gives "DCIM".
            int lastSeparator = folderPath.lastIndexOf(File.separator);
            String folderName = folderPath.substring(lastSeparator + 1);
            setHeadTitle(folderName);
            ArrayList<String> folderPaths = getAllImagePathsByFolder(folderPath);
            // A folder with no listing leaves the list empty.
            if (folderPaths != null) {
                list.addAll(folderPaths);
            }
        } else if (code == 200) {
            setHeadTitle("最近视频");
            ArrayList<String> latestPaths = getLatestVideoPaths(100);
            if (latestPaths != null) {
                list.addAll(latestPaths);
            }
        }
        adapter.notifyDataSetChanged();
        if (list.size() > 0) {
            mPhotoWall.smoothScrollToPosition(0);// 滚到最顶端
        }
    }

    /**
     * 获取最近视频路径集合
     * 
     * @param maxCount 最多扫描的视频数量
     * @return 视频路径集合
     */
    private ArrayList<String> getLatestVideoPaths(int maxCount) {
        // Only the DATA column (the file path) is read; rows come back oldest first by
        // DATE_MODIFIED.
        Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String key_DATA = MediaStore.Video.Media.DATA;

        ArrayList<String> latestImagePaths = null;
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(mVideoUri, new String[] {
                key_DATA,
        }, null, new String[] {},
                MediaStore.Video.VideoColumns.DATE_MODIFIED);// 按最后修改时间升序排列
        if (cursor != null) {
            // 从最新的视频开始读取.
            // 当cursor中没有数据时，cursor.moveToLast()将返回false
            if (cursor.moveToLast()) {
                latestImagePaths = new ArrayList<String>();
                while (true) {
                    // 获取视频的路径
                    String path = cursor.getString(0);
                    latestImagePaths.add(path);
                    // Stops at maxCount entries or at the first row, e.g. maxCount 100 with 3
                    // videos returns those 3, newest first.
                    if (latestImagePaths.size() < maxCount && cursor.moveToPrevious())
                        continue;
                    break;
                }
            }
            cursor.close();
        }
        // Null when the query gives no cursor or no rows, never an empty list.
        return latestImagePaths;
    }

    /**
     * 获取指定文件夹下的所有图片路径
     * 
     * @param folderPath 文件夹路径
     * @return 图片路径集合
     */
    private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
        File folder = new File(folderPath);
        String[] allFileNames = folder.list();
        if (allFileNames != null && allFileNames.length != 0) {
            ArrayList<String> imageFilePaths = new ArrayList<String>();
            // Walks the listing from its end and keeps only names that Utility.isVideo accepts.
            // Returns null, not an empty list, for an empty or unreadable folder.
            for (int i = allFileNames.length - 1; i >= 0; i--) {// 按文件名降序排列
                if (Utility.isVideo(allFileNames[i])) {
                    imageFilePaths.add(folderPath + File.separator + allFileNames[i]);
                }
            }
            return imageFilePaths;
        }
        return null;
    }

    /**
     * 获取当前所选中的所有路径
     * 
     * @return 返回当前所选中的所有路径
     */
    private ArrayList<String> getSelectImagePaths() {
        SparseBooleanArray map = adapter.getSelectionMap();
        // An empty selection map gives null, which the confirm handler reports as code 101.
        if (map.size() == 0)
            return null;
        ArrayList<String> selectedImageList = new ArrayList<String>();
        // 遍历选中的
        for (int i = 0; i < list.size(); i++) {
            // Positions never stored read as false; entries stored as false still count in
            // map.size(), so a non-empty map can produce an empty list.
            if (map.get(i)) {
                selectedImageList.add(list.get(i));
            }
        }
        return selectedImageList;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles an intent delivered to this existing instance, carrying the same code and
        // folderPath extras as the album result.
        super.onNewIntent(intent);
        // Slides in the direction opposite to backToAlbum's transition.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        int code = intent.getIntExtra("code", -1);
        if (code == 100) {
            String folderPath = intent.getStringExtra("folderPath");
            // Same rule as onActivityResult: reload when in latest mode, or when a non-null folder
            // differs from the one shown.
            if (isLatest || (folderPath != null && !folderPath.equals(currentFolder))) {
                currentFolder = folderPath;
                updateView(100, currentFolder);
                isLatest = false;
            }
        } else if (code == 200) {
            if (!isLatest) {
                updateView(200, null);
                isLatest = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base onClick is empty; only the title is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_tv:
                backToAlbum();
                break;
        }
    }
    
    /**
     * Returns null when StringUtils.isNotNullOrEmpty rejects url; a url with no dot gets ".mp4",
     * e.g. "clip" ends in ".mp4".
     */
    public String getVideoFileKey(String url) {
        String fileKey = null;
        if (StringUtils.isNotNullOrEmpty(url)) {
            String extension = ".mp4";
            if (url.lastIndexOf(".") != -1) {
                extension = url.substring(url.lastIndexOf("."));
            }
            fileKey = "wxb" + AppSetting.getUserId(this) + dfFull.format(new Date()) + random()
                    + extension;
        }
        return fileKey;
    }

    protected int random() {
        // Math.random lies in [0,1), so the result runs from 1000 to 9999 and always has four
        // digits.
        return (int) (Math.random() * 9000 + 1000);
    }
}
