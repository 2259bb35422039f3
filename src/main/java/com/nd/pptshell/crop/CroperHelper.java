/*
 * Runs a take-or-pick-then-crop flow for one Activity. A camera capture or a gallery pick is
 * started with a shape request code, and the host Activity forwards its results to
 * onActivityResult. That method starts a uCrop screen, and the crop's outcome is reported through
 * OnResult. The capture path and the crop options are static, so all instances share them, while
 * the request code sets aspectRatio and options just before each crop. Call setOnResult first,
 * then a take or pick method, then forward every onActivityResult from the host.
 */
package com.nd.pptshell.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class CroperHelper {
	private static final String Tag = "CroperHelper";
	/**
	 * The request codes also carry the shape: beginCrop builds circle options only for 1459, and
	 * any other code gets rectangle options.
	 */
	public static final int REQUEST_CODE_CAPTURE_RECT = 1458; //拍照矩形
	public static final int REQUEST_CODE_CAPTURE_CYCLE = 1459;//拍照圆形
	public final static String JPEG_FILE_SUFFIX = ".jpg";

	public static String IS_USE_NEW_VERSION = "IS_USE_NEW_VERSION";// ucrop的新旧版本的标识

	private File mCacheDir;
	/**
	 * Absolute path of the latest temp capture file, or empty if creating it failed. It is static,
	 * so a capture on any instance replaces it, and onActivityResult falls back to it when the
	 * result carries no data Uri.
	 */
	public static String mCurrentPhotoPath;

	private OnResult onResult;
	private static UCrop.Options options;
	private Activity mContext;

	/**
	 * Uri handed to the camera as EXTRA_OUTPUT: a FileProvider content Uri on SDK 24 and up, a
	 * file Uri below that.
	 */
	private Uri photoUri;

    /**
     * Toolbar and status bar colour for both crop styles, read once in the constructor.
     */
    int mainColor;
    private PointF aspectRatio = null;// 横纵比例

    /**
     * Read from the capture or pick result extra and false when the extra is absent. False routes
     * the crop through NewUCropActivity, true through uCrop's own start.
     */
    public boolean isUseNewVersion;// ucrop的新旧版本的标识

	public CroperHelper(Activity context) {
		this.mContext = context;
		// The capture folder is made once here, and a failed mkdirs is only logged.
		mCacheDir = new File(FilePathUtils.TAKE_PHOTO_PATH);
		if (!mCacheDir.exists()) {
			boolean success = mCacheDir.mkdirs();
			if (!success) {
				com.nd.pptshell.util.Log.e(Tag, "CroperHelper() mkdirs fail.");
			}
		}

        int currentapiVersion = Build.VERSION.SDK_INT;
        // Context.getColor exists only from API 23, so older releases go through
        // Resources.getColor.
        if (currentapiVersion >= 23){
            mainColor = mContext.getColor(R.color.plt_vd_transparent);
        } else {
            mainColor = mContext.getResources().getColor(R.color.plt_vd_transparent);
        }
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 设置结果回调
	 *
	 * @param onResult
	 */
	public void setOnResult(OnResult onResult) {
		this.onResult = onResult;
	}

	public interface OnResult {
		void onSuccess(Uri uri);

		void onFailure();

		void onRephotograph();
	}

	/**
	 * 拍圆形照片
	 */
	public void takePictureCycle() {
		getImageFromCamera(REQUEST_CODE_CAPTURE_CYCLE);
	}

	/**
	 * 拍矩形照片
	 */
	public void takePictureRect() {
		getImageFromCamera(REQUEST_CODE_CAPTURE_RECT);
	}

	/**
	 * 从相册选取矩形图片
	 */
	public void pickImageRect() {
		pickImageFromAblum(REQUEST_CODE_CAPTURE_RECT);
	}
	/**
	 * 从相册选取圆形图片
	 */
	public void pickImageCycle() {
		pickImageFromAblum(REQUEST_CODE_CAPTURE_CYCLE);
	}

	/**
	 * 从相册选取
	 */
	private void pickImageFromAblum(int requestCode) {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			mContext.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.showShortToast(App.context(), R.string.random_open_fail);
		}
	}

	/**
	 * Overload for callers that add no extra crop options.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		onActivityResult(requestCode, resultCode, result, null);
	}

	/**
	 * 拍照||图库获取图片之后响应
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param result
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent result, OptionsInterface optionsInterface) {
		// Only RESULT_OK is handled for capture and pick. A cancelled capture or pick reaches no
		// OnResult callback from here.
		if (resultCode == Activity.RESULT_OK || requestCode == UCrop.REQUEST_CROP) {
			// Crop results reach here whatever their result code, so handleCrop can report a
			// cancelled crop as onFailure.
			if (requestCode == UCrop.REQUEST_CROP) {
				handleCrop(requestCode, resultCode, result);
			} else if (requestCode == CroperHelper.REQUEST_CODE_CAPTURE_RECT || requestCode == CroperHelper.REQUEST_CODE_CAPTURE_CYCLE) {
				if (result!=null) {
                    isUseNewVersion = result.getBooleanExtra(IS_USE_NEW_VERSION, false);
                }
                com.nd.pptshell.util.Log.d(Tag, "onActivityResult mCurrentPhotoPath: " + mCurrentPhotoPath + " result: " + (result!= null? result : null) + " result.getData(): " + ((result!= null)? result.getData() : null));
				// A data Uri in the result wins over the saved capture path. A gallery pick that
				// returns a Uri in getData is cropped from it, while a camera that wrote to
				// EXTRA_OUTPUT and returned no data is cropped from the file at mCurrentPhotoPath.
				if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
					if (result != null && result.getData() != null) {
						beginCrop(result.getData(), requestCode, optionsInterface);
					} else {
						beginCrop(Uri.fromFile(new File(mCurrentPhotoPath)), requestCode, optionsInterface);
					}
				} else {
					// With no saved path, a null result intent ends the flow with no callback. A
					// non-null intent passes its getData to beginCrop even when that is null.
					if (result != null) {
						beginCrop(result.getData(), requestCode, optionsInterface);
					}
				}
			}
		}
	}

	/**
	 * 从相机获取图片
	 */
	private void getImageFromCamera(int requestCode) {
		Intent newSubsection = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Example: at 1000 ms the prefix is avater_1000, and createTempFile adds generated
		// characters before .jpg, so each name is unique in mCacheDir.
		String nowTime = "avater_" + String.valueOf(System.currentTimeMillis());
		File cropFile = null;
		try {
			cropFile = File.createTempFile(nowTime, JPEG_FILE_SUFFIX, mCacheDir);
			mCurrentPhotoPath = cropFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			mCurrentPhotoPath = "";
		}

		// If the temp file could not be made, the camera is still launched, but without
		// EXTRA_OUTPUT.
		if (cropFile != null && cropFile.exists()) {
			// On SDK 24 and up the Uri goes through FileProvider. The authority
			// "<package>.fileprovider" must match a provider declared with that authority, or
			// getUriForFile throws.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				photoUri = FileProvider.getUriForFile(App.context(), String.format("%s.fileprovider", App.context().getPackageName()), cropFile);
				// This flag grants the camera app read permission on the content Uri.
				newSubsection.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				photoUri = Uri.fromFile(cropFile);
			}
			newSubsection.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}

		// Only ActivityNotFoundException is caught here and shown as a camera-init toast, whereas
		// the gallery path catches any Exception.
		try {
			mContext.startActivityForResult(newSubsection, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastHelper.showShortToast(mContext, R.string.image_constract_camera_init_failed);
		}
	}

	/**
	 * Maps the crop screen's outcome to OnResult. OK with an output Uri calls onSuccess, OK
	 * without one calls onRephotograph, and anything else calls onFailure. With no listener set,
	 * the result is dropped.
	 */
	private void handleCrop(int requestCode, int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == UCrop.REQUEST_CROP) {
				final Uri resultUri = UCrop.getOutput(result);
				if (onResult != null) {
					if (resultUri == null) {
						onResult.onRephotograph();
					} else {
						onResult.onSuccess(resultUri);
					}
				}
			}
		} else {
			if (onResult != null) {
				onResult.onFailure();
			}
		}
	}

	/**
	 * 开始剪切
	 *
	 * @param source
	 * @param requestCode
	 */
	private void beginCrop(Uri source, int requestCode) {
		beginCrop(source, requestCode, null);
	}

	/**
	 * Every crop writes to the one file at HEAD_SCULPTURE_PATH, which is created empty if missing.
	 * An IOException from creating it is only printed, and no crop starts.
	 */
	private void beginCrop(Uri source, int requestCode, OptionsInterface optionsInterface) {
		Log.d(Tag, "beginCrop source: " + source + " requestCode: " + requestCode);
		File file = new File(FilePathUtils.HEAD_SCULPTURE_PATH);
		try {
			if (!file.exists()) {
				boolean success = file.createNewFile();
				if (!success) {
					com.nd.pptshell.util.Log.e(Tag, "beginCrop() createNewFile fail");
				}
			}
			Uri destinationUri = Uri.fromFile(file);

			// Options are rebuilt for each crop so a circle setup never carries over into a
			// rectangle crop. optionsInterface then adjusts that fresh instance.
			if (requestCode == REQUEST_CODE_CAPTURE_CYCLE) {
				initCycleOptions();
			} else {
				initRectOptions();
			}

			// 用于初始化其他参数配置
			if (optionsInterface != null) {
				optionsInterface.initOtherOptions(options);
			}

			ucrop(mContext, source, destinationUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the uCrop request from the source, the destination, the static options and
	 * aspectRatio, and starts it with REQUEST_CROP so the result returns to onActivityResult.
	 */
	private void ucrop(Activity context, Uri sourceUri, Uri destinationUri) {
		Log.d(Tag, "ucrop sourceUri: " + sourceUri + " destinationUri: " + destinationUri + " isUseNewVersion: " + isUseNewVersion);
		// Guard for options never having been built. The user sees the pick-error toast and no
		// crop starts.
		if (options == null) {
			ToastHelper.showShortToast(context, context.getString(R.string.pick_photo_error));
            Log.i(Tag, "options为空");
			return;
		}

		UCrop uCrop = UCrop.of(sourceUri, destinationUri);
		uCrop.withOptions(options);
		// aspectRatio is set by initCycleOptions and cleared by initRectOptions.
		if (aspectRatio != null) {
			uCrop.withAspectRatio(aspectRatio.x, aspectRatio.y);
		}
		if (!isUseNewVersion) {
			// The uCrop intent is retargeted to NewUCropActivity but keeps REQUEST_CROP, so
			// handleCrop still receives the result.
			Intent intent = uCrop.getIntent(context);
			intent.setClass(context, NewUCropActivity.class);
			context.startActivityForResult(intent, UCrop.REQUEST_CROP);
		} else {
			uCrop.start(context);
		}

	}

	/**
	 * Circle crop: fixed 1:1 ratio and a dimmed circular overlay, with no frame, grid or bottom
	 * controls.
	 */
	private void initCycleOptions() {
		// 圆形照片RATIO为1：1
		aspectRatio = new PointF(1, 1);
		options = new UCrop.Options();
		options.setCircleDimmedLayer(true);
		options.setHideBottomControls(true);
		options.setShowCropFrame(false);//是否显示内层矩形框
		options.setShowCropGrid(false);
		options.setAllowedGestures(1, 0, 1);
        options.setToolbarColor(mainColor);
        options.setStatusBarColor(mainColor);
	}

	/**
	 * Rectangle crop: clears aspectRatio so no ratio is forced, hides the bottom controls and
	 * applies the shared colours.
	 */
	private void initRectOptions() {
		aspectRatio = null;
		options = new UCrop.Options();
		options.setAllowedGestures(1, 0, 3);
		options.setHideBottomControls(true);
        options.setToolbarColor(mainColor);
        options.setStatusBarColor(mainColor);
	}
}
