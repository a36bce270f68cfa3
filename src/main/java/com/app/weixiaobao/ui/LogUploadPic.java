/*
 * Lets the user fill up to four picture slots from the album or the camera, uploads each picked
 * file with the Qiniu IO client, and then submits a growth log, or an addRinge post when the
 * intent asks for one, with the title, the description and the list of uploaded keys. Each slot's
 * ImageView tag holds its file path, or the server image value when editing, and that tag is the
 * key into two maps: upload for each image's status and uploadFile for the key to send. The action
 * button checks the form, starts the uploads and tries to submit; every upload success tries
 * again, and a submit goes ahead only once every tracked image is SUCCESS. Server answers reach
 * the UI as message codes to the handler, which closes the progress dialog and alerts.
 */
package com.app.weixiaobao.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.BabyRingeImage;
import com.app.weixiaobao.bean.GrowthLog;
import com.app.weixiaobao.bean.WxbFileInfo;
import com.app.weixiaobao.broadcast.RefreshBroadcastReceiver;
import com.app.weixiaobao.broadcast.RefreshRingeBroadcastReceiver;
import com.app.weixiaobao.request.UrlRequestCommon;
import com.app.weixiaobao.store.dao.impl.CacheImpl;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.ui.base.LogUploadBase;
import com.app.weixiaobao.util.GrowthLogManager;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.QiniuException;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LogUploadPic extends LogUploadBase {

    /** 标题**/
	private EditText titleEt;
	/** 描述**/
	private EditText describeEt;
	/** 第一个展示图片**/
	private ImageView oneView;
	/** 第二个展示图片**/
	private ImageView twoView;
	/** 第三个展示图片**/
	private ImageView threeView;
	/** 第四个展示图片**/
	private ImageView fourView;

	/** 图片上传进度**/
	private TextView oneRate;
	/**
	 * Progress or result text for slots two to four; each becomes visible when its slot's upload
	 * method runs.
	 */
	private TextView twoRate;
	private TextView threeRate;
	private TextView fourRate;

	/** 要修改的对象 **/
	private GrowthLog bean;
	/** 获取返回图片临时地址**/
	private String protraitPath;
	/**
	 * Camera output file for the current shot, set together with protraitPath by
	 * getCameraTempFile.
	 */
	private File protraitFile;
	/**
	 * File Uri of that shot, handed to the camera as EXTRA_OUTPUT.
	 */
	private Uri origUri;
	/** 当前点击view的Id **/
	private int onClickViewId;
	
	/** 图片上传状态：0开始，1成功，2上传中，3失败 **/
	private HashMap<String, Integer> upload = new HashMap<String, Integer>();
    /** 图片上传成功结果数据对象 **/
    private HashMap<String, String> uploadFile = new HashMap<String, String>();
    /** 专门给动态环阶段使用的变量 **/
    private boolean modeRinge = false;
    /** 标示 **/
    private int modeFlag;
    
	/**
	 * Chooses one of three modes from the intent: a serialized GrowthLog under "request" means
	 * editing it; otherwise the boolean "head" selects the addRinge post, whose "flag" (0 by
	 * default) picks between two titles; otherwise a plain new growth log. initView must run
	 * before initModify, because initModify fills the views that initView binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_upload_pic);
		Intent intent = getIntent();
		if (intent != null)
			bean = (GrowthLog) intent.getSerializableExtra("request");
		if (bean != null) {
			setHeadTitle(bean.getTitle());
			// modify, held by the base class, switches every later submit to putModify and the
			// operation title to the modify string.
			modify = true;
		}
		//作为动态环的上传图片
		else{
		    modeRinge = intent.getBooleanExtra("head", false);
		    if(modeRinge){
		        modeFlag = intent.getIntExtra("flag", 0);
		        if(modeFlag == 0){
		            setHeadTitle(R.string.add_scholl_ringe);
		        }else{
		            setHeadTitle(R.string.add_friends_ringe);
		        } 
		    }else{
		        setHeadTitle(R.string.str_update_pic);
		    }
			
		}
		initView();
		initModify();
	}
	
	/**
	 * 组装修改页面
	 */
	private void initModify() {
		// Only the first four images get a slot on screen; any further image is still put into
		// both maps as SUCCESS, so it is counted and sent again without being shown. Marking them
		// SUCCESS keeps the upload methods from sending them once more, and mapping each value to
		// itself lets putModify send it back as it is.
		if (modify) {
			List<BabyRingeImage> images = bean.getImages();
			for (int i = 0; i < images.size(); i++) {
				/** 获取当前图片数据 **/
				BabyRingeImage image = images.get(i);
				/** 加载到imageView上 **/
				if (i == 0) {
					oneView.setTag(image.getImage());
					findViewById(R.id.up_log_img_one_del_iv).setVisibility(View.VISIBLE);
					imageLoader.displayImage(image.getThumb(), oneView, options);
				} else if (i == 1) {
					twoView.setTag(image.getImage());
					findViewById(R.id.up_log_img_two_del_iv).setVisibility(View.VISIBLE);
					imageLoader.displayImage(image.getThumb(), twoView, options);
				} else if (i == 2) {
					threeView.setTag(image.getImage());
					findViewById(R.id.up_log_img_three_del_iv).setVisibility(View.VISIBLE);
					imageLoader.displayImage(image.getThumb(), threeView, options);
				} else if (i == 3) {
					fourView.setTag(image.getImage());
					findViewById(R.id.up_log_img_four_del_iv).setVisibility(View.VISIBLE);
					imageLoader.displayImage(image.getThumb(), fourView, options);
				}
				/** 填充文件上传数据 **/
				upload.put(image.getImage(), SUCCESS);
				/** 填充数据 **/
				uploadFile.put(image.getImage(), image.getImage());
			}
			/** 修改页面中title和describe的值设置 **/
			titleEt.setText(bean.getTitle());
			// Puts the cursor at the end of the restored text.
			titleEt.setSelection(titleEt.getText().length());
			describeEt.setText(bean.getLog());
			describeEt.setSelection(describeEt.getText().length());
		}
	}
	
	/**
	 * 组装view，按屏幕宽度动态设置宽和高
	 */
	private void initView() {
		// Each item gets half of the screen width less 2 × 20 dp, and a height at a fixed ratio of
		// that half. Example: 1080 px wide at density 3 gives w = 1080 − 120 = 960, iw = 480 and
		// ih = (int) 340.72 = 340.
		float density = AppContext.dm.density;
		int w = (int) (AppContext.dm.widthPixels - 20 * density * 2);
		int iw = w / 2;
		int ih = (int) (iw * 0.7098446F);
		titleEt = (EditText) findViewById(R.id.log_title_et);
		describeEt = (EditText) findViewById(R.id.log_describe_et);
		oneView = (ImageView) findViewById(R.id.up_log_img_one_iv);
		// The activity itself handles the clicks of the four slots and their four delete icons in
		// onClick.
		oneView.setOnClickListener(this);
		twoView = (ImageView) findViewById(R.id.up_log_img_two_iv);
		twoView.setOnClickListener(this);
		threeView = (ImageView) findViewById(R.id.up_log_img_three_iv);
		threeView.setOnClickListener(this);
		fourView = (ImageView) findViewById(R.id.up_log_img_four_iv);
		fourView.setOnClickListener(this);
		oneRate = (TextView) findViewById(R.id.up_log_img_one_rate_tv);
		twoRate = (TextView) findViewById(R.id.up_log_img_two_rate_tv);
		threeRate = (TextView) findViewById(R.id.up_log_img_three_rate_tv);
		fourRate = (TextView) findViewById(R.id.up_log_img_four_rate_tv);
		/** item宽高设置**/
		int[] ids = { R.id.up_log_item_one_ll, R.id.up_log_item_two_ll, R.id.up_log_item_three_ll, R.id.up_log_item_four_ll };
		for (int i = 0; i < ids.length; i++) {
			View item = findViewById(ids[i]);
			// The params object is changed in place; the cast needs each item's parent to hand out
			// LinearLayout.LayoutParams.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
			params.width = iw;
			params.height = ih;
		}
		/** 4个img删除事件**/
        int[] delIds = { R.id.up_log_img_one_del_iv, R.id.up_log_img_two_del_iv, R.id.up_log_img_three_del_iv, R.id.up_log_img_four_del_iv };
        for (int i = 0; i < delIds.length; i++) {
            findViewById(delIds[i]).setOnClickListener(this);
        }
	}
	
    /**
     * A slot tap opens the source dialog only when the slot is empty; a filled slot reacts only
     * when its upload has FAILED, and then retries just that slot. A delete tap clears its slot
     * unless that slot's upload is INIT or PROCESS.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.up_log_img_one_iv:
            case R.id.up_log_img_two_iv:
            case R.id.up_log_img_three_iv:
            case R.id.up_log_img_four_iv:{
                final Object tag = v.getTag();
                /** tag为空，弹出选择界面 **/
                if (tag == null) {
                    chooseDialog(id);
                }
                /** 有值，判断是不是点击正在上传中引起的, 防止在上传的过程中重复选择上传问题 **/
                else {
                    final String key = (String) tag;
                    // A tag with no status yet (picked but not uploaded) or with status INIT,
                    // PROCESS or SUCCESS is ignored, so tapping a filled slot never replaces its
                    // picture; the delete icon has to clear it first.
                    if (upload.containsKey(key) && upload.get(key) == FAILED) {
                        /** 上传失败的重新上传 **/
                       switch (id) {
                        case R.id.up_log_img_one_iv:
                            uploadOne();
                            break;
                        case R.id.up_log_img_two_iv:
                            uploadTwo();
                            break;
                        case R.id.up_log_img_three_iv:
                            uploadThree();
                            break;
                        case R.id.up_log_img_four_iv:
                            uploadFour();
                            break;
                        default:
                            break;
                       }
                    }
                }
            }
                break;
             /** 删除文件 **/
            case R.id.up_log_img_one_del_iv:{
                boolean clear = true;
                Object tag = oneView.getTag();
                // With no tag the slot is already empty, and only the picture and progress views
                // are reset.
                if (tag != null) {
                    /** 正在上传的不能删除，其他的删除时清除对应记录 **/
                    if (upload.containsKey(tag.toString()) && (upload.get(tag.toString()) == INIT || upload.get(tag.toString()) == PROCESS)) {
                        clear = false;
                    } else {
                        // Both entries must go: a leftover entry that is not SUCCESS would keep
                        // putLog and putModify from ever sending, and a leftover SUCCESS entry
                        // would still be sent with the log.
                        upload.remove(tag.toString());
                        uploadFile.remove(tag.toString());
                        oneView.setTag(null);
                    }
                }
                /** 重置图片和进度显示 **/
                if (clear) {
                    oneView.setImageBitmap(null);
                    oneRate.setText("");
                    oneRate.setVisibility(View.GONE);
                    // v is the delete icon itself; it stays hidden until showDel or initModify
                    // shows it again.
                    v.setVisibility(View.GONE);
                }
            }
                break;
            // Same steps as slot one, for slot two and its views.
            case R.id.up_log_img_two_del_iv:{
                boolean clear = true;
                Object tag = twoView.getTag();
                if (tag != null) {
                    if (upload.containsKey(tag.toString()) && (upload.get(tag.toString()) == INIT || upload.get(tag.toString()) == PROCESS)) {
                        clear = false;
                    } else {
                        upload.remove(tag.toString());
                        uploadFile.remove(tag.toString());
                        twoView.setTag(null);
                    }
                }
                if (clear) {
                    twoView.setImageBitmap(null);
                    twoRate.setText("");
                    twoRate.setVisibility(View.GONE);
                    v.setVisibility(View.GONE);
                }
            }
                break;
            // Same steps as slot one, for slot three.
            case R.id.up_log_img_three_del_iv:{
                boolean clear = true;
                Object tag = threeView.getTag();
                if (tag != null) {
                    if (upload.containsKey(tag.toString()) && (upload.get(tag.toString()) == INIT || upload.get(tag.toString()) == PROCESS)) {
                        clear = false;
                    } else {
                        upload.remove(tag.toString());
                        uploadFile.remove(tag.toString());
                        threeView.setTag(null);
                    }
                }
                if (clear) {
                    threeView.setImageBitmap(null);
                    threeRate.setText("");
                    threeRate.setVisibility(View.GONE);
                    v.setVisibility(View.GONE);
                }
            }
                break;
            // Same steps as slot one, for slot four.
            case R.id.up_log_img_four_del_iv:{
                boolean clear = true;
                Object tag = fourView.getTag();
                if (tag != null) {
                    if (upload.containsKey(tag.toString()) && (upload.get(tag.toString()) == INIT || upload.get(tag.toString()) == PROCESS)) {
                        clear = false;
                    } else {
                        upload.remove(tag.toString());
                        uploadFile.remove(tag.toString());
                        fourView.setTag(null);
                    }
                }
                if (clear) {
                    fourView.setImageBitmap(null);
                    fourRate.setText("");
                    fourRate.setVisibility(View.GONE);
                    v.setVisibility(View.GONE);
                }
            }
                break;
        }
    }
    
    /**
     * 选择上传的文件
     * @param id view的id
     */
    private void chooseDialog(int id) {
        // Stores the tapped slot so that onActivityResult and showDel know which ImageView gets
        // the picture.
        onClickViewId = id;
        final CharSequence[] items = { getString(R.string.img_from_album), getString(R.string.img_from_camera)};
        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.str_update_pic)).setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Item 0 is the album and item 1 the camera, matching request codes 0 and
                        // 1 in onActivityResult.
                        if (item == 0) {
                            startImagePick();
                        } else if (item == 1) {
                            startActionCamera();
                        }
                    }
                }).create();
        imageDialog.show();
    }
    
    /**
     * 拍照
     */
    private void startActionCamera() {
        // Request code 1 sends the result to the camera branch, which reads protraitPath instead
        // of the returned Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no storage mounted, getCameraTempFile returns null and that null is put as the
        // output Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(intent, 1);
    }
    
    /**
     * 获取拍照保存文件的Uri
     */
    @SuppressLint("SimpleDateFormat")
    private Uri getCameraTempFile() {
        // The local origUri hides the field of the same name; on success both end up holding the
        // same Uri.
        Uri origUri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            // Creates the save folder the first time it is needed.
            if (!savedir.exists())
                savedir.mkdirs();

            // The file name is the camera prefix plus the current time formatted by dfFull, so
            // each shot gets a new file.
            String timeStamp = dfFull.format(new Date());
            String cropFileName = "wxb_camera_" + timeStamp + ".jpg";
            protraitPath = FILE_SAVEPATH + cropFileName;
            protraitFile = new File(protraitPath);
            this.origUri = Uri.fromFile(protraitFile);
            origUri = this.origUri;
        } else {
            String uploadNoSdcard = getResources().getString(R.string.upload_no_sdcard);
            uploadNoSdcard = String.format(uploadNoSdcard, getResources().getString(R.string.items_like_any_image));
            showToast(uploadNoSdcard, 500);
            // No file for this shot, so no earlier shot's path is left for its result.
            protraitPath = null;
            origUri = null;
        }
        return origUri;
    }
    
    /**
     * Asks any app that can open images for one, under request code 0.
     */
    private void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.choose_img)), 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onClickViewId is 0 when this screen was made anew while the picker or camera was open;
        // the result then has no slot and is dropped.
        if (resultCode == RESULT_OK && onClickViewId != 0) {
            // The slot chosen in chooseDialog receives the picture.
            ImageView slotView = (ImageView) findViewById(onClickViewId);
            String showFilePaht = "";
            switch (requestCode) {
            case 0:{
                Uri uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                // managedQuery turns the content Uri into a file path through the DATA column; the
                // activity manages the cursor's lifetime.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                String path;
                // 取得相册中选择图片的路径
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                } else {
                    // With no cursor, the Uri's own path is used, as for a file: Uri.
                    path = uri.getPath();
                }
                // 只读取尺寸，确认是有效图片
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, no pixels are loaded; when the file can't be
                // decoded, outHeight and outWidth are not positive, and the slot is then left as
                // it was.
                BitmapFactory.decodeFile(path, opts);
                int h = opts.outHeight;
                int w = opts.outWidth;
                if (h > 0 && w > 0) {
                    if (!path.startsWith("http"))
                        showFilePaht = "file://" + path;
                    imageLoader.displayImage(showFilePaht, slotView, options);
                    // The tag keeps the raw path, not the file: form, because it is the key into
                    // upload and uploadFile and is later parsed into the upload Uri.
                    slotView.setTag(path);
                    showDel();
                }
            }
                break;
            case 1:
                // No path when no storage was mounted for the shot: there is nothing to show.
                if (protraitPath == null)
                    break;
                // The camera wrote to protraitPath, so the returned Intent is not read.
                if (!protraitPath.startsWith("http"))
                    showFilePaht = "file://" + protraitPath;
                imageLoader.displayImage(showFilePaht, slotView, options);
                slotView.setTag(protraitPath);
                showDel();
                break;
            }
        }
    }
    
    /**
     * 显示删除按钮
     */
    private void showDel() {
        // Shows the delete icon only for the slot recorded in onClickViewId; when it is 0 no
        // branch matches.
        if (onClickViewId == R.id.up_log_img_one_iv) {
            findViewById(R.id.up_log_img_one_del_iv).setVisibility(View.VISIBLE);
        }
        if (onClickViewId == R.id.up_log_img_two_iv) {
            findViewById(R.id.up_log_img_two_del_iv).setVisibility(View.VISIBLE);
        }
        if (onClickViewId == R.id.up_log_img_three_iv) {
            findViewById(R.id.up_log_img_three_del_iv).setVisibility(View.VISIBLE);
        }
        if (onClickViewId == R.id.up_log_img_four_iv) {
            findViewById(R.id.up_log_img_four_del_iv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when offline or when check fails. upload starts every slot that is not yet
     * tracked or has FAILED, and the submit right after it goes ahead only if every tracked image
     * is already SUCCESS, as when editing with no new pictures; otherwise each upload's onSuccess
     * tries again.
     */
    @Override
    protected View.OnClickListener getActionBtnOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeixiaobaoUtils.chekIsOnlineShow() && check()) {
                    upload();
                    if (modify) {
                        putModify();
                    } else {
                        putLog();
                    }
                }
            }
        };
    }
    
    /**
     * 检查
     */
    private boolean check() {
        // Needs at least one filled slot and a title that is not blank after trimming, so a title
        // of only spaces fails; each failure shows its own alert. putLog and putModify call it
        // again before sending, because an upload success can reach them after the user has
        // changed the fields.
        boolean valid = false;
        if (oneView.getTag() == null && twoView.getTag() == null && threeView.getTag() == null && fourView.getTag() == null) {
            WeixiaobaoUtils.alert(R.string.str_update_pic_not);
        } else if (titleEt.getText().toString().trim().length() < 1) {
            WeixiaobaoUtils.alert(R.string.str_update_pic_title_hint);
        } else {
            valid = true;
        }
        return valid;
    }
    
    /**
     * Starts the slots in order; each call does nothing for an empty slot or for one whose status
     * is present and not FAILED.
     */
    private void upload() {
        uploadOne();

        uploadTwo();

        uploadThree();

        uploadFour();
    }
    
    /**
     * Uploads slot four in the same way the other slot methods upload theirs. On success the key
     * from getFileKey goes into uploadFile, the status becomes SUCCESS and a submit is tried; on
     * failure the status becomes FAILED, which lets a slot tap or the action button retry.
     */
    private void uploadFour() {
        if (fourView.getTag() != null) {
            final String four = fourView.getTag().toString();
            // The progress text is shown even when no new upload starts, so a slot that is done
            // keeps its last text visible.
            fourRate.setVisibility(View.VISIBLE);
            /** 上传状态检查 **/
            if (!upload.containsKey(four) || (upload.containsKey(four) && upload.get(four) == FAILED)) {
                PutExtra extra = new PutExtra();
                extra.params = new HashMap<String, String>();
                // x:a is sent as a custom parameter with the upload; its value differs for each
                // slot.
                extra.params.put("x:a", "第四个日志图片");
                // INIT is stored before IO.putFile so that a second call made before any progress
                // callback does not start the same file again.
                upload.put(four, INIT);
                final String key = getFileKey(four);
                // The tag, a plain path, is parsed into the Uri that IO.putFile reads from.
                IO.putFile(this, upToken, key, Uri.parse(four), extra, new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        // Percent is truncated, so 512 of 2048 bytes shows 25%. The status moves
                        // to 2 on the first progress callback; deletion is blocked from 0 on.
                        float rate = (float) current / (float) total;
                        int percent = (int) (100 * rate);
                        fourRate.setText(percent + "%");
                        upload.put(four, PROCESS);
                    }

                    @Override
                    public void onSuccess(JSONObject resp) {
                        fourRate.setText(R.string.str_upload_success);
                        uploadFile.put(four, key);
                        upload.put(four, SUCCESS);
                        if (modify) {
                            putModify();
                        } else {
                            putLog();
                        }
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        fourRate.setText(R.string.str_upload_failed);
                        upload.put(four, FAILED);
                    }
                });
            }
        }
    }
    
    /**
     * Same flow as uploadFour, for slot three and threeRate.
     */
    private void uploadThree() {
        if (threeView.getTag() != null) {
            final String three = threeView.getTag().toString();
            threeRate.setVisibility(View.VISIBLE);
            /** 上传状态检查 **/
            if (!upload.containsKey(three) || (upload.containsKey(three) && upload.get(three) == FAILED)) {
                PutExtra extra = new PutExtra();
                extra.params = new HashMap<String, String>();
                extra.params.put("x:a", "第三个日志图片");
                upload.put(three, INIT);
                final String key = getFileKey(three);
                IO.putFile(this, upToken, key, Uri.parse(three), extra, new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        // The percent is cut toward zero: 1023 of 1024 bytes shows 99%.
                        float rate = (float) current / (float) total;
                        int percent = (int) (100 * rate);
                        threeRate.setText(percent + "%");
                        upload.put(three, PROCESS);
                    }

                    @Override
                    public void onSuccess(JSONObject resp) {
                        threeRate.setText(R.string.str_upload_success);
                        // The key, not the local path, is what putLog sends to the server.
                        uploadFile.put(three, key);
                        upload.put(three, SUCCESS);
                        if (modify) {
                            putModify();
                        } else {
                            putLog();
                        }
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        threeRate.setText(R.string.str_upload_failed);
                        upload.put(three, FAILED);
                    }
                });
            }
        }
    }
    
    /**
     * Same flow as uploadFour, for slot two; its progress callback also invalidates the text view.
     */
    private void uploadTwo() {
        if (twoView.getTag() != null) {
            final String two = twoView.getTag().toString();
            twoRate.setVisibility(View.VISIBLE);
            /** 上传状态检查 **/
            if (!upload.containsKey(two) || (upload.containsKey(two) && upload.get(two) == FAILED)) {
                PutExtra extra = new PutExtra();
                extra.params = new HashMap<String, String>();
                extra.params.put("x:a", "第二个日志图片");
                upload.put(two, INIT);
                final String key = getFileKey(two);
                IO.putFile(this, upToken, key, Uri.parse(two), extra, new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        float rate = (float) current / (float) total;
                        int percent = (int) (100 * rate);
                        twoRate.setText(percent + "%");
                        twoRate.invalidate();
                        upload.put(two, PROCESS);
                    }

                    @Override
                    public void onSuccess(JSONObject resp) {
                        twoRate.setText(R.string.str_upload_success);
                        uploadFile.put(two, key);
                        upload.put(two, SUCCESS);
                        if (modify) {
                            putModify();
                        } else {
                            putLog();
                        }
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        twoRate.setText(R.string.str_upload_failed);
                        upload.put(two, FAILED);
                    }
                });
            }
        }
    }
    
    /**
     * Same flow as uploadFour, for slot one and oneRate.
     */
    private void uploadOne() {
        if (oneView.getTag() != null) {
            final String one = oneView.getTag().toString();
            oneRate.setVisibility(View.VISIBLE);
            /** 上传状态检查 **/
            if (!upload.containsKey(one) || (upload.containsKey(one) && upload.get(one) == FAILED)) {
                PutExtra extra = new PutExtra();
                extra.params = new HashMap<String, String>();
                extra.params.put("x:a", "第一个日志图片");
                upload.put(one, INIT);
                final String key = getFileKey(one);
                IO.putFile(this, upToken, key, Uri.parse(one), extra, new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        float rate = (float) current / (float) total;
                        int percent = (int) (100 * rate);
                        oneRate.setText(percent + "%");
                        // PROCESS is written on every progress callback, not only on the first.
                        upload.put(one, PROCESS);
                    }

                    @Override
                    public void onSuccess(JSONObject resp) {
                        oneRate.setText(R.string.str_upload_success);
                        uploadFile.put(one, key);
                        upload.put(one, SUCCESS);
                        // Each success tries a submit; only the call that finds every entry
                        // SUCCESS sends it.
                        if (modify) {
                            putModify();
                        } else {
                            putLog();
                        }
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        oneRate.setText(R.string.str_upload_failed);
                        upload.put(one, FAILED);
                    }
                });
            }
        }
    }
    
    /**
     * 提交修改的操作
     */
    private void putModify() {
        // Joins the values of uploadFile with commas in the map's iteration order and sends the
        // edit only when every tracked image is SUCCESS and check passes. A value that starts with
        // http is cut to the text after its last slash, so a URL ending in /a1.jpg is sent as
        // a1.jpg.
        boolean put = true;
        String images = "";
        for (String key : upload.keySet()) {
            int val = upload.get(key);
            // The first entry that is not SUCCESS stops the loop and blocks the send, so the else
            // branch only ever sees SUCCESS.
            if (val != SUCCESS) {
                put = false;
                break;
            }else{
                if (val == SUCCESS) {
                    if (images != "") {
                        images += ",";
                    }
                    String fn = uploadFile.get(key);
                    if(fn.startsWith("http"))
                        fn = fn.substring(fn.lastIndexOf("/")+1);
                    images += fn;
                }
            }
        }
        if (put && check()) {
            // The title and description are written into the edited bean, which is then sent with
            // the image list.
            bean.setTitle(titleEt.getText().toString());
            bean.setLog(describeEt.getText().toString());
            GrowthLogManager.modifyLog(LogUploadPic.this, bean, images, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (status.getCode() != AjaxStatus.NETWORK_ERROR) {
                        int what = 4;
                        // Success sends what = 5 (modify succeeded, closes the page). A rejection
                        // shows the server message and sends 2, which the handler only uses to
                        // close the progress dialog. An answer that is no JSON sends 4 (modify
                        // failed).
                        if (json != null && BaseActivity.isRequestSuccess(json.optString("code"))) {
                            what = 5;
                            CacheImpl cacheImpl = new CacheImpl(LogUploadPic.this);
                            for (String path : upload.keySet()) {
                                // Entries starting with http are skipped; every other entry is
                                // recorded in the cache with its file size.
                                if(!path.startsWith("http")){
                                    WxbFileInfo fileInfo = new WxbFileInfo();
                                    fileInfo.setUrl(path);
                                    fileInfo.setThumbnail(path);
                                    fileInfo.setFileName(path);
                                    fileInfo.setDown(0);
                                    fileInfo.setStatus(0);
                                    fileInfo.setFiletype(0);
                                    fileInfo.setTotalSize(new File(path).length());
                                    cacheImpl.add(fileInfo);
                                }
                            }
                            RefreshBroadcastReceiver.sendBroadcastRefreshItemDate();
                        } else if (json != null) {
                            WeixiaobaoUtils.alert(json.optString("message"));
                            what = 2;
                        }
                        handler.sendEmptyMessage(what);
                    } else {
                        // A network error only alerts; no message is sent, so the handler does not
                        // run.
                        WeixiaobaoUtils.alert(R.string.failed_network);
                    }
                }
            });
        }
    }

    /**
     * 提交日志
     */
    private void putLog() {
        // Same gate as putModify: sends only when every tracked image is SUCCESS and check passes,
        // and joins the uploaded keys from uploadFile with commas, so two keys k1 and k2 are sent
        // as k1,k2. Values are sent as they are, with no cutting at a slash.
        boolean put = true;
        String images = "";
        for (String key : upload.keySet()) {
            int val = upload.get(key);
            if (val != SUCCESS) {
                put = false;
                break;
            }else{
                if (val == SUCCESS) {
                    if (images != "") {
                        images += ",";
                    }
                    images += uploadFile.get(key);
                }
            }
        }
        if (put && check()) {
            // Shows the submitting dialog; handleMessage calls processed first for every code it
            // gets.
            WeixiaobaoUtils.processing(this, getString(R.string.submitting), false);
            //调用动态环的上传图片
            if(modeRinge){
                // modeFlag is the flag extra read in onCreate; the other fixed arguments are
                // passed as they stand.
                UrlRequestCommon.addRinge(LogUploadPic.this, 1, modeFlag, "", images, titleEt.getText().toString(), describeEt.getText().toString(),
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                // Defaults to 3 (add failed), which is used for a network error or
                                // an answer that is no JSON. 1 means added, and 2 means rejected
                                // with the server message already shown.
                                int what = 3;
                                if (status.getCode() != AjaxStatus.NETWORK_ERROR && json != null) {
                                    if (BaseActivity.isRequestSuccess(json.optString("code"))) {
                                        what = 1;
                                        CacheImpl cacheImpl = new CacheImpl(LogUploadPic.this);
                                        // Each tracked path is recorded in CacheImpl with the size
                                        // of its file; in add mode every key came from the album
                                        // or the camera.
                                        for (String path : upload.keySet()) {
                                            WxbFileInfo fileInfo = new WxbFileInfo();
                                            fileInfo.setUrl(path);
                                            fileInfo.setThumbnail(path);
                                            fileInfo.setFileName(path);
                                            fileInfo.setDown(0);
                                            fileInfo.setStatus(0);
                                            fileInfo.setFiletype(0);
                                            fileInfo.setTotalSize(new File(path).length());
                                            cacheImpl.add(fileInfo);
                                        }
                                        // Sends the refresh broadcast for the added item.
                                        RefreshRingeBroadcastReceiver.sendBroadcastRefreshAddItemDate();
                                    } else {
                                        WeixiaobaoUtils.alert(json.optString("message"));
                                        what = 2;
                                    }
                                }
                                handler.sendEmptyMessage(what);
                            }
                        });
            }else{
                GrowthLogManager.addLog(LogUploadPic.this, 1, "", images, titleEt.getText().toString(), describeEt.getText().toString(),
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                // Same codes as the addRinge callback above; only the refresh
                                // broadcast differs.
                                int what = 3;
                                if (status.getCode() != AjaxStatus.NETWORK_ERROR && json != null) {
                                    if (BaseActivity.isRequestSuccess(json.optString("code"))) {
                                        what = 1;
                                        CacheImpl cacheImpl = new CacheImpl(LogUploadPic.this);
                                        for (String path : upload.keySet()) {
                                            WxbFileInfo fileInfo = new WxbFileInfo();
                                            fileInfo.setUrl(path);
                                            fileInfo.setThumbnail(path);
                                            fileInfo.setFileName(path);
                                            fileInfo.setDown(0);
                                            fileInfo.setStatus(0);
                                            fileInfo.setFiletype(0);
                                            fileInfo.setTotalSize(new File(path).length());
                                            cacheImpl.add(fileInfo);
                                        }
                                        RefreshBroadcastReceiver.sendBroadcastRefreshAddItemDate();
                                    } else {
                                        WeixiaobaoUtils.alert(json.optString("message"));
                                        what = 2;
                                    }
                                }
                                handler.sendEmptyMessage(what);
                            }
                        });
            }
            
        }
    }

    @Override
    protected int getUploadType() {
        // Returns 0 to the base class as this screen's upload type.
        return 0;
    }
    
    @Override
    protected int getOPResid() {
        // The operation title follows modify, which onCreate sets when a GrowthLog was passed in.
        return modify ? R.string.str_modify_growthlog : R.string.str_is_growthlog;
    }
    
    @Override
    public boolean running() {
        // Counts as running while any tracked image is not SUCCESS, FAILED ones included; with
        // nothing tracked it returns false.
        boolean pending = false;
        for (String key : upload.keySet()) {
            if (upload.get(key) != SUCCESS) {
                pending = true;
                break;
            }
        }
        return pending;
    }
	
	/**
	 * 返回码转化：1添加成功，3添加失败，5修改成功，4修改失败
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Every message first closes the progress dialog through processed. Codes 1 and 5 alert
		// and close the screen, 3 and 4 only alert, and 2, which is sent after the server message
		// was shown, falls through to default.
		@Override
		public void handleMessage(Message msg) {
			WeixiaobaoUtils.processed();
			switch (msg.what) {
			case 1:
			    WeixiaobaoUtils.alert(R.string.str_add_log_succes);
				finish();
				break;
			case 3:
			    WeixiaobaoUtils.alert(R.string.str_add_log_failed);
				break;
			case 5:
			    WeixiaobaoUtils.alert(R.string.str_modify_log_succes);
				finish();
				break;
			case 4:
			    WeixiaobaoUtils.alert(R.string.str_modify_log_failed);
				break;
			default:
				break;
			}
		}
	};
}
