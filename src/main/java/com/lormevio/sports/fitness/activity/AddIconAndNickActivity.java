/*
 * Lets a user set a nickname and an avatar, then moves on to the home screen. A nickname of 2 to
 * 10 characters enables the OK button, which passes the nickname and any uploaded avatar URL to
 * the view model's updateUser; a data event with tag 0 then goes home. For the avatar, the user
 * picks the camera or the gallery; both need storage permission, and the camera also needs camera
 * permission. The image goes to the system crop screen at 300x300, then to AvatarActivity, whose
 * result with request code 1010 carries the avatar URL. Skip, back and a successful update all go
 * home and finish every activity.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.ImageUtils;
import com.lormevio.sports.fitness.viewmodel.UserProfileViewModel2;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

public class AddIconAndNickActivity extends IBaseActivity<UserProfileViewModel2> implements View.OnClickListener {

	@Override
	@OnClick({ R.id.avatarImageView, R.id.okTv }) public void onClick(View v) {
		switch (v.getId()) {
			case R.id.avatarImageView:
				showAvatarDialog();
				break;
			case R.id.okTv:
				getViewModel().updateUser(nickName, avatarUrl);
				break;
		}
	}


	public static final String EXTRA_SEX = "sex";
	public static final String EXTRA_NICK = "nick";

	/**
	 * initViews reads these extras; a sex of 1 picks the girl default avatar.
	 */
	public static void start(Context context, int sex, String nick) {
		Intent intent = new Intent(context, AddIconAndNickActivity.class);
		intent.putExtra(EXTRA_SEX, sex);
		intent.putExtra(EXTRA_NICK, nick);
		context.startActivity(intent);
	}

	@Override protected String getPageName() {
		return "注册选择头像和性别";
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_add_icon_and_nick;
	}

	@Override protected boolean isFitsSystemWindows() {
		return false;
	}

	@BindView(R.id.avatarImageView) ImageView avatarImageView;
	@BindView(R.id.nameEdit) EditText nameEdit;
	@BindView(R.id.okTv) Button okTv;

	private String nickName;
	private boolean nickValid=false;
	// 上传后的头像地址
	private String avatarUrl;
	/**
	 * The end toolbar button, labelled as skip in customizeToolbar, goes home without saving
	 * anything.
	 */
	@Override protected void onEndClick(View v) {
		goHome();
	}
	@Override protected void customizeToolbar() {
		TextView textView = getEndTextView();
		if (textView != null) {
			textView.setText("跳过");
		}
	}


	@Override
	protected void initViews() {
		// A missing sex extra gives -1, so any value other than 1 shows the boy default avatar.
		int sex = getIntent().getIntExtra(EXTRA_SEX, -1);
		String nick = getIntent().getStringExtra(EXTRA_NICK);

		avatarImageView.setImageResource(sex==1?R.drawable.default_avatar_girl:R.drawable.default_avatar_boy);
		NetworkUtils.setupEditText(nameEdit);
		avatarImageView.setOnClickListener(this);
		nameEdit.addTextChangedListener(new MyTextWatcher() {
			@Override public void afterTextChanged(Editable s) {
				nickName=s.toString();
				// Both bounds are inclusive and count UTF-16 chars, so 2 chars is valid and 11 is
				// not.
				if(nickName.length()>=2&&nickName.length()<=10){
					nickValid=true;
				}else{
					nickValid=false;
				}
				updateOkButton();
			}
		});
		// The watcher is added first, so setting a preset nickname here also sets nickValid and
		// the button state.
		if (!TextUtils.isEmpty(nick)) {
			nameEdit.setText(nick);
			nameEdit.requestFocus();
			nameEdit.setSelection(nick.length());
		}
		// The avatar flow uses this instance, so the avatar dialog depends on initViews having
		// run.
		permissionHelper = new RxPermissions(this);

	}

	@Override
	protected void onMessageEvent(DataEvent event) {
		int tag = event.getTag();
		// Tag 0 is the result of updateUser; the app enters home only after the update succeeds.
		if (tag == 0) {
			goHome();//  更新好 才能进入 home activity
			finish();
		}
	}

	@Override protected void onNavigationEvent(LoadingEvent event) {
		int tag = event.getTag();
		// Only tag-0 loading events drive the loading display.
		if (tag == 0) {
			updateLoadingState(event.isLoading());
		}
	}

	@Override protected void onPageStateEvent(ErrorEvent event) {
		// Only errors of type 0 are shown, as a toast.
		if (event.getType() == 0) {
			ToastUtil.showToast(this, event.getDisplayMessage());
		}
	}

	private RxPermissions permissionHelper;

	/***********编辑昵称************/


	private void updateOkButton(){
		if(nickValid){
			okTv.setEnabled(true);
		}else{
			okTv.setEnabled(false);
		}
	}

	/***************头像********/


	public static final int REQUEST_CAPTURE = 0;// 拍照
	/**
	 * These request codes are matched in onActivityResult; 1010 is handled there separately for
	 * AvatarActivity.
	 */
	public static final int REQUEST_PICK = 1;// 从相册中选择
	public static final int REQUEST_CROP = 2;// 裁剪


	private ActionSheet avatarPicker;
	private void showAvatarDialog() {
		// The sheet is built once and reused on later taps.
		if (avatarPicker == null) {
			avatarPicker = new ActionSheet(this);
			avatarPicker.setItems(new ActionSheet.ActionSheetListener() {
				@Override public void onItemClick(CharSequence name, final int index) {
					// Index 0 is the first item, the camera, which needs camera permission before
					// the storage request; the gallery goes straight to the storage request.
					if(index==0){
						addDisposable(permissionHelper.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
							@Override public void accept(Permission permission) throws Exception {
								if (permission.granted) {
									requestPhotoSource(index);
								} else {
									ToastUtil.showToast(AddIconAndNickActivity.this, "未获取到相机权限");
								}
							}
						}));
					}else{
						requestPhotoSource(index);
					}


				}
			}, "拍照", "从相册选择");
		}
		avatarPicker.show();
	}

	/**
	 * Source 0 takes a photo and 1 opens the gallery; any other value does nothing, even after
	 * permission is granted.
	 */
	private void requestPhotoSource(final int source) {
		addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
			@Override public void onGranted() {
				if (source == 0) {
					takePhoto();
				} else if (source == 1) {
					pickFromGallery();
				}
			}

			@Override public void onDenied(String message) {
				ToastUtil.showToast(AddIconAndNickActivity.this, message);
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
	}


	// 拍照头像url
	private Uri cameraUri = null;
	// 剪裁后头像url
	private Uri cropUri = null;

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code, including 1010.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_CAPTURE) {// 拍照
			// 拍照后再手动裁剪一张正方形的图片
			addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
				@Override public void onGranted() {
					// cameraUri is set only when a camera app was found, so a null here means no
					// capture was started.
					if (cameraUri != null) {
						cropImage(cameraUri);
					}
				}

				@Override public void onDenied(String message) {
					ToastUtil.showToast(AddIconAndNickActivity.this, message);
				}
			}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
		} else if (requestCode == REQUEST_PICK) {// 从相册中选择的url
			addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
				@Override public void onGranted() {
					// From API 24 on, the picked URI is turned into a file path and then into a
					// FileProvider content URI for the crop app; earlier versions pass the gallery
					// URI unchanged.
					if (Build.VERSION.SDK_INT >= 24) {

						File file =
								new File(ImageUtils.getPathFromUri(getActivityContext(),
										data.getData()));
						Uri contentUri = FileProvider.getUriForFile(AddIconAndNickActivity.this, "com.pelrorex.tryfits.yuga", file);
						cropImage(contentUri);
					} else {
						cropImage(data.getData());
					}
				}

				@Override public void onDenied(String message) {
					ToastUtil.showToast(AddIconAndNickActivity.this, message);
				}
			}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
		} else if (requestCode == REQUEST_CROP) {
			// The 300x300 crop file goes to AvatarActivity for a fixed-size crop, and its result
			// is expected under request code 1010.
			if (cropUri != null) {
				AvatarActivity.start(this, cropUri, true);// 调用头像裁剪activity，再实现固定尺寸裁剪
			}
		} else if (requestCode == 1010) {// 头像页返回的头像url
			// The stored URL is what the OK button sends to updateUser; the default avatar is
			// shown if the load fails.
			avatarUrl = data.getStringExtra("AVATAR_URL");
			Glide.with(this).load(avatarUrl).error(R.drawable.default_avatar).into(avatarImageView);

		}
	}


	protected void takePhoto() {
		// The photo is saved in the external cache dir, so external storage must be mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToast(this, "SD卡不可用！");
			return;
		}
		// 将照片保存到缓存目录中

		File output = new File(getExternalCacheDir(), "matao.jpg");
		Uri outputUri;
		Intent capture = new Intent();
		// From API 24 on, the camera app gets a content URI with read and write grants instead of
		// a file URI.
		if (Build.VERSION.SDK_INT >= 24) {
			outputUri = FileProvider.getUriForFile(getActivityContext(), "com.pelrorex.tryfits.yuga",
					output);
			capture.addFlags(
					Intent.FLAG_GRANT_READ_URI_PERMISSION);
			capture.addFlags(
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			outputUri = Uri.fromFile(output);
		}
		capture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		// The size limit is 5 * 1024 * 1024 = 5242880 bytes.
		capture.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5242880);// 限制文件大小
		// cameraUri is recorded only when some app can handle the capture.
		if (capture.resolveActivity(getPackageManager()) != null) {// 有可处理拍照的应用
			cameraUri = outputUri;
			startActivityForResult(capture, REQUEST_CAPTURE);
		} else {
			ToastUtil.showToast(this, "手机中未安装拍照应用.");
		}
	}

	protected void pickFromGallery() {
		// 选择图片
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// Shows a toast instead of starting when no app can pick an image.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_PICK);
		} else {
			ToastUtil.showToast(this, "手机中未安装相册应用");
		}
	}

	//选中的图片，将选择uri传入，并且裁剪到本地
	public void cropImage(Uri photoUri) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToast(this, "SD卡不可用！");
			return;
		}

		// The file name is fixed, so each crop overwrites the last one.
		File output = new File(getExternalCacheDir(), "zoom.jpg");

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", true);
		// A 1:1 aspect ratio with 300x300 output gives a square image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 临时保存，再次裁剪
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + output.getPath()));//保存路径
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);// 是否取消人脸识别
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// The target is recorded before starting the crop, so the REQUEST_CROP result knows which
		// file to use.
		cropUri = Uri.parse("file://" + output.getPath());

		startActivityForResult(intent, REQUEST_CROP);
	}
	@Override public void onBackPressed() {
		// Back also goes home before the normal back handling.
		goHome();
		super.onBackPressed();
	}

	private void goHome(){
		// Starts home and then finishes all activities, so this screen cannot be reached again
		// with back.
		HomeActivity.startHome(AddIconAndNickActivity.this);
		finishAllActivities();
	}

}
