/*
 * Screen for writing a new article or editing an existing one: title, labels, cover image and a
 * rich-text body. It opens blank, with a remote article id, or with a local draft id. A remote id
 * is loaded through the view model and arrives as data event tag 3, while a draft id is read at
 * once from the local database. Save and send turn the editor content into Markdown and pass it to
 * the view model, whose data, loading and error events then drive toasts, page states and
 * finishing. Images go from the picker sheet to a permission request, then a camera or album
 * activity, then onActivityResult, which uploads an inline image or crops a 16:9 cover. The
 * request code records both source and mode, and the fields cameraUri, cameraFilePath and
 * pendingCoverPath carry state from each launch to its result.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.MarkdownConverter;
import com.lormevio.sports.fitness.data.common.NamedData;
import com.lormevio.sports.fitness.data.eventData.ArticleUpdateData;
import com.lormevio.sports.fitness.viewmodel.ArticleEditViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LineBreakLayout;
import com.lormevio.sports.fitness.widget.RichEditor;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesMomentsTagInfo;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.EditTextUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every button click is routed through the single onClick switch below. Work such as loading,
 * uploading and saving goes to the ArticleEditViewModel returned by getViewModel().
 */
public class EditArticleActivity extends IBaseActivity<ArticleEditViewModel> implements View.OnClickListener {
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    @BindView(R.id.insertImageView)
    View insertImageView;
    @BindView(R.id.richEditor)
    RichEditor richEditor;
    @BindView(R.id.saveTv)
    View saveTv;
    @BindView(R.id.sendTv)
    View sendTv;
    @BindView(R.id.titleEdit)
    EditText titleEdit;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private ActionSheet pickerDialog;

    public static final int ACTION_INIT = 0;
    public static final int ACTION_PUBLISH_NEW = 1;
    public static final int ACTION_UPDATE_MOMENT = 2;

    public static final int ACTION_PUBLISH = 3;
    public static final int ACTION_SAVE = 4;

    public static final int ACTION_UPLOAD_COVER = 5;
    public static final int ACTION_INSERT_IMAGE = 6;

    /**
     * Picker modes: square is used by the insert-image button for images placed in the body, and
     * wide is used by the cover button. openCamera, openAlbum and cropImage each pick their
     * request code from this mode.
     */
    public static final int CROP_MODE_SQUARE = 0;
    public static final int CROP_MODE_WIDE = 1;

    @BindView(R.id.textStyleView)
    TextView textStyleView;

    @BindView(R.id.lineBreakLayout)
    LineBreakLayout lineBreakLayout;

    @BindView(R.id.coverImageView)
    ImageView coverImageView;

    @BindView(R.id.postCoverTV)
    TextView postCoverTV;


    /**
     * Set just before the camera app is launched, and only when one resolves. onActivityResult
     * uses these fields, not the returned intent, to find the captured photo for request codes 0
     * and 3.
     */
    private Uri cameraUri = null;
    private String cameraFilePath = null;

    private String coverPath = null;
    private String coverUrl = null;
    /**
     * Crop output path, held until request code 5 reports success.
     */
    private String pendingCoverPath = null;
    private String articleId = null;
    /**
     * Stays -1 unless a remote article is loaded (data event tag 3). It is passed to updateArticle
     * on send.
     */
    private int articleVersion = -1;

    public static final String EXTRA_ARTICLE_ID = "Article.ID";
    public static final String EXTRA_ARTICLE_DB_ID = "Article.DB.ID";

    /**
     * -1 means the screen did not come from a local draft. saveDraft receives this value as it
     * stands.
     */
    private long articleDbId;

    @BindView(R.id.bottomView)
    View bottomView;

    @BindView(R.id.titleView)
    View titleView;
    @BindView(R.id.titleH1)
    View titleH1;

    @BindView(R.id.titleH2)
    View titleH2;

    @BindView(R.id.titleH3)
    View titleH3;

    @Override
    protected void initViews() {
        setupViews();
        bindListeners();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads the ids that setupViews depends on. A missing string extra leaves articleId
        // null, and a missing db id becomes -1, which means "no local draft".
        articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        articleDbId = getIntent().getLongExtra(EXTRA_ARTICLE_DB_ID, -1L);
    }

    /**
     * Created in setupViews. Every permission request in this class goes through it, so it must
     * exist before any click or activity result arrives.
     */
    private RxPermissions permissionHelper;

    /**
     * Uses the ids read in handleIntent, so it must run after them.
     */
    private void setupViews() {
        permissionHelper = new RxPermissions(this);
        // Starts with an empty label list. A draft or a loaded article replaces it later.
        lineBreakLayout.setLables(new ArrayList<String>(), false);
        // Only a new article or a draft gets the save button here. Its visibility is also what
        // onBackPressed checks before asking to confirm leaving.
        if (articleId == null) {
            saveTv.setVisibility(View.VISIBLE);
            mCommonView.showContent();
        }

        if (articleDbId != -1L) {
            ArticleEditModel model = DatabaseHelper.getInstance(this).getArticle(articleDbId);
            coverPath = model.getCoverUrl();
            if (coverPath != null) {
                coverUrl = "file://" + coverPath;
                postCoverTV.setText("重新上传");
            }
            titleEdit.setText(model.getTitle());
            lineBreakLayout.setLables(model.getLables(), false);
            Glide.with(this).load(coverUrl).into(coverImageView);
            richEditor.setContent(MarkdownConverter.parse(model.getContent()));
            mCommonView.showContent();
        }

        pickerDialog = new ActionSheet(this);
    }

    /**
     * Only a non-empty remote id starts a load. The reload button on the error view calls this
     * again.
     */
    @Override
    protected void afterViewModelBound() {
        if (getViewModel() != null && !TextUtils.isEmpty(articleId)) {
            getViewModel().loadArticle(articleId);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Branches on the event tag: tag 3 fills the form from a loaded article, tags 0 and 1 show
        // a published toast, post an update event and close the screen, tag 4 shows a saved toast
        // and closes, and tag 2 inserts an uploaded image into the body.
        int tag = event.getTag();
        if (tag == 3) {
            ArticleEditModel model = (ArticleEditModel) event.getData();
            titleEdit.setText(model.getTitle());
            // Tag objects are flattened into plain strings, and the result is written back onto
            // the model and into the label layout.
            List<ArticlesMomentsTagInfo> tagInfos = model.getTagInfos();
            List<String> list = new ArrayList();
            for (ArticlesMomentsTagInfo info : tagInfos)
                list.add(info.getTag());

            model.setLables(list);
            lineBreakLayout.setLables(list, false);
            // A remote cover is only previewed here. coverPath stays as it was, so a later update
            // sends a cover path only if the user picks a new one.
            if (model.getCoverUrl() != null) {
                postCoverTV.setText("重新上传");
                Glide.with(this).load(model.getCoverUrl()).into(coverImageView);
            }
            richEditor.setContent(MarkdownConverter.parse(model.getContent()));
            articleVersion = model.getVersion();
            mCommonView.showContent();
        } else if (tag == 0) {
            ToastUtil.showToast(this, "发布成功!");
            // When the published article came from a draft, the local draft row is deleted and a
            // different update code is posted than for a fresh article.
            if (articleDbId != -1L){
                DatabaseHelper.getInstance(this).deleteArticle(articleDbId);
                EventBusHelper.post(new ArticleUpdateData(3));
            } else {
                EventBusHelper.post(new ArticleUpdateData(0));
            }
            finish();
        } else if (tag == 1) {
            ToastUtil.showToast(this, "发布成功!");
            EventBusHelper.post(new ArticleUpdateData(1));
            finish();
        } else if (tag == 4) {
            ToastUtil.showToast(this, "保存成功!");
            EventBusHelper.post(new ArticleUpdateData(2));
            finish();
        } else if (tag == 2) {
            // The uploaded image comes back with a name and data, which the editor embeds at the
            // cursor.
            NamedData namedData = (NamedData) event.getData();
            richEditor.insertImage(namedData.getName(), namedData.getData());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        int tag = loadingEvent.getTag();
        // Loading for the initial article load (tag 3) covers the whole page. Its end is not
        // handled here, because onMessageEvent or onPageStateEvent replaces the loading view.
        // Other tags use the base class's loading indicator.
        if (tag == 3) {
            if (loadingEvent.isLoading()) {
                mCommonView.showLoading();
            }
        } else {
            updateLoadingState(loadingEvent.isLoading());
        }

    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        int tag = errorEvent.getType();
        // Errors from the initial load replace the page with an error or network-error view that
        // offers reload. Errors from later actions only show a toast.
        if (tag == 3) {
            if (errorEvent.isOtherError()) {
                mCommonView.showError(errorEvent.getDisplayMessage());
            } else {
                mCommonView.showNetworkError(errorEvent.getDisplayMessage());
            }
        } else {
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        }
    }


    private void bindListeners() {
        saveTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        textStyleView.setOnClickListener(this);
        insertImageView.setOnClickListener(this);
        postCoverTV.setOnClickListener(this);
        titleH1.setOnClickListener(this);
        titleH2.setOnClickListener(this);
        titleH3.setOnClickListener(this);

        lineBreakLayout.setLableClickListener(new LineBreakLayout.OnLableClickListener() {
            @Override
            public void onLableClick(List<String> labels) {
                // Opens the label picker with request code 6. onActivityResult case 6 reads its
                // result under LABLE_TAGS.
                ArticleLableActivity.start(EditArticleActivity.this, (ArrayList<String>) labels, 6);
            }
        });

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });

        int statusHeight = ScreenUtils.getStatusBarHeight(this);
        int bottomHeight = ScreenUtils.getBottomBarHeight(this);
        // Status bar plus bottom bar height is subtracted later, so that system bars are not
        // mistaken for the keyboard.
        final int displayHight = statusHeight + bottomHeight;

        // 根据根布局高度差判断软键盘是否弹出
        final View activityRoot = findViewById(R.id.activityRoot);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: root view 2340px, activity root 1400px, bars 210px gives a diff of
                // 730px. That is above 50dp (150px at a density of 3), so the formatting toolbar
                // is shown. With the keyboard closed the diff is near 0, which hides the toolbar
                // and the heading picker.
                int heightDiff = activityRoot.getRootView().getHeight() - activityRoot.getHeight() - displayHight;
                if (heightDiff > DensityUtils.dp2px(EditArticleActivity.this, 50.0F)) {
                    if (bottomView.getVisibility() != View.VISIBLE) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomView.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                }
            }
        });

        richEditor.setEditTextStyleListener(new RichEditor.OnEditTextStyleListener() {
            @Override
            public void onTextSizeChanged(float textSize) {
                // Maps the text size at the cursor back to a style label. At 3px per sp, 25sp is
                // 75px, which falls between 72 and 78 and gives heading 1. Sizes outside all three
                // bands leave the label unchanged.
                if (textSize <= DensityUtils.sp2px(EditArticleActivity.this, 26.0F) && textSize >= DensityUtils.sp2px(EditArticleActivity.this, 24.0F)) {
                    textStyleView.setText("标题1");
                } else if (textSize <= DensityUtils.sp2px(EditArticleActivity.this, 21.0F) && textSize >= DensityUtils.sp2px(EditArticleActivity.this, 19.0F)) {
                    textStyleView.setText("标题2");
                } else if (textSize <= DensityUtils.sp2px(EditArticleActivity.this, 16.0F) && textSize >= DensityUtils.sp2px(EditArticleActivity.this, 14.0F)) {
                    textStyleView.setText("正文");
                }
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insertImageView:
                showPickDialog(CROP_MODE_SQUARE);
                break;
            case R.id.saveTv:
                // A draft needs only a title. The body is stored as Markdown together with the
                // current cover path and labels.
                if (!EditTextUtils.isEmpty(titleEdit)) {
                    String content = MarkdownConverter.toMarkdown(richEditor.getContent());
                    getViewModel().saveDraft(articleDbId, coverPath, titleEdit.getText().toString(), lineBreakLayout.getLables(), content);
                } else {
                    ToastUtil.showToast(this, "标题不能为空");
                }
                break;
            case R.id.sendTv:
                // Publishing also needs a body that is not blank once converted to Markdown.
                if (!EditTextUtils.isEmpty(titleEdit)) {
                    String content = MarkdownConverter.toMarkdown(richEditor.getContent());
                    if (content == null || content.trim().equals("")) {
                        ToastUtil.showToast(this, "内容不能为空");
                        return;
                    }
                    // With a remote id the article is updated and the version loaded earlier is
                    // sent along. Without one, including a draft, a new article is published.
                    if (articleId != null) {
                        getViewModel().updateArticle(articleId, coverPath, titleEdit.getText().toString(), lineBreakLayout.getLables(), content, articleVersion);
                    } else {
                        getViewModel().publishArticle(coverPath, titleEdit.getText().toString(), lineBreakLayout.getLables(), content);
                    }
                } else {
                    ToastUtil.showToast(this, "标题不能为空");
                }
                break;

            case R.id.textStyleView:
                // Shows or hides the heading picker.
                titleView.setVisibility(titleView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            // Each heading button sets the editor's title type, updates the style label and closes
            // the picker.
            case R.id.titleH1:
                richEditor.setTitleType(0);
                textStyleView.setText("标题1");
                titleView.setVisibility(View.GONE);
                break;
            case R.id.titleH2:
                richEditor.setTitleType(1);
                textStyleView.setText("标题2");
                titleView.setVisibility(View.GONE);
                break;
            case R.id.titleH3:
                richEditor.setTitleType(3);
                textStyleView.setText("正文");
                titleView.setVisibility(View.GONE);
                break;

            case R.id.postCoverTV:
                showPickDialog(CROP_MODE_WIDE);
                break;
        }
    }


    private float touchY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
       touchY = event.getY();
     return super.dispatchTouchEvent(event);


    }

    @Override
    public void onBackPressed() {
        // Save visible means a new article or a draft, so leaving asks for confirmation: the
        // cancel button has no listener and only the confirm button finishes. Editing a remote
        // article exits at once.
        if (saveTv.getVisibility() == View.VISIBLE){
            DialogHelper.showOptionDialog(EditArticleActivity.this
            , "温馨提示"
            , "您的心得还未保存，是否确定退出"
            , "取消"
            , null
            , "确定"
            , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                   });
        } else {
            finish();
        }
    }

    private void showPickDialog(final int target) {
        List<CharSequence> dataList = new ArrayList<>();
        dataList.add("拍照");
        dataList.add("从相册选择");

        // Items are matched by their label text, so the strings added above and the comparisons
        // here must stay identical. The picker mode is passed through unchanged.
        pickerDialog.setItems(new ActionSheet.ActionSheetListener() {
                           @Override
                           public void onItemClick(CharSequence item, int index) {
                               String str = item.toString();
                               if (str.equals("拍照")) {
                                   requestCameraPermission(target);
                               } else if (str.equals("从相册选择")) {
                                   requestAlbumPermission(target);
                               }
                           }
                       }
                , dataList);

        pickerDialog.show();
    }


    /**
     * Camera capture asks for camera and both storage permissions. The album asks only for
     * storage.
     */
    public void requestCameraPermission(final int mode) {
        addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera(mode);
            }

            @Override
            public void onDenied(String missPermission) {
                ToastUtil.showToast(EditArticleActivity.this, missPermission);
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
    }


    public void requestAlbumPermission(final int mode) {
        addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
            @Override
            public void onGranted() {
                openAlbum(mode);
            }

            @Override
            public void onDenied(String missPermission) {
                ToastUtil.showToast(EditArticleActivity.this, missPermission);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
    }


    protected void openCamera(@IntRange(from = 0, to = 1) int mode) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        // Each capture writes a new file named with the current milliseconds plus photo.jpg in the
        // external cache directory.
        File output = new File(getExternalCacheDir(), System.currentTimeMillis() + "photo.jpg");

        //使用intent传递图像
        Intent intent = new Intent();

        Uri uri;
        // From Android N on, a plain file URI cannot be handed to another app, so a FileProvider
        // content URI with read and write grants is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivityContext(), "com.pelrorex.tryfits.yuga", output);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(output);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 5 MB
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5242880);

        if (intent.resolveActivity(getPackageManager()) != null) {
            cameraUri = uri;
            cameraFilePath = output.getPath();
            // Square capture returns as request code 0 and wide capture as 3.
            if (mode == CROP_MODE_SQUARE) {
                startActivityForResult(intent, 0);
            } else if (mode == CROP_MODE_WIDE) {
                startActivityForResult(intent, 3);
            }
        } else {
            ToastUtil.showToast(this, "手机中未安装拍照应用.");
        }
    }


    /**
     * Album results return as request code 1 for square and 4 for wide. The chosen image URI comes
     * back in the result intent's data.
     */
    protected void openAlbum(@IntRange(from = 0, to = 1) int mode) {
        //到相册选择照片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (mode == CROP_MODE_SQUARE) {
                startActivityForResult(intent, 1);
            } else if (mode == CROP_MODE_WIDE) {
                startActivityForResult(intent, 4);
            }
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    public void cropImage(Uri imageUri, @IntRange(from = 0, to = 1) int mode) {
        if (imageUri == null) {
            ToastUtil.showToast(this, "获取图片失败！");
            return;
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        // The crop output has its own timestamped file, separate from the captured photo.
        File output = new File(getExternalCacheDir(), System.currentTimeMillis() + "zoom.jpg");
        if (output.exists()) {
            output.deleteOnExit();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", true);

        if (mode == CROP_MODE_SQUARE) {

            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

        } else if (mode == CROP_MODE_WIDE) {

            intent.putExtra("aspectX", 16);
            intent.putExtra("aspectY", 9);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The cover width is the screen width. The height divides before it multiplies, so
            // 1080 gives 1080/16 = 67, times 9 = 603, not 607.5.
            int outputX = dm.widthPixels;
            int outputY = outputX / 16 * 9;

            LogUtils.d("TAG", "width = " + outputX + ", height = " + outputY);

            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }

        intent.putExtra("return-mCityCachedata", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + output.getPath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The crop output path is kept aside and becomes the cover path and URL only when result
        // 5 reports success.
        pendingCoverPath = output.getPath();

        // Square crop returns as request code 2 and wide crop as 5.
        if (mode == CROP_MODE_SQUARE) {
            startActivityForResult(intent, 2);
        } else if (mode == CROP_MODE_WIDE) {
            startActivityForResult(intent, 5);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result does nothing, so any cover shown earlier and
        // pendingCoverPath's effect stay as they were.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 0:
            case 3:
                // Storage permission is requested again before the captured file is read. Code 0
                // uploads the photo with its file path, and code 3 crops it into a cover.
                addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // If no capture URI was recorded, nothing happens.
                        if (cameraUri == null)
                            return;

                        if (requestCode == 0){
                            getViewModel().uploadImage(cameraUri, cameraFilePath);
                        } else if (requestCode == 3){
                            cropImage(cameraUri, CROP_MODE_WIDE);
                        }
                    }

                    @Override
                    public void onDenied(String missPermission) {
                        ToastUtil.showToast(EditArticleActivity.this, missPermission);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
                break;

            case 1:
            case 4:
                // Album results use the picked URI. Code 1 uploads it with no file path, and code
                // 4 crops it into a cover.
                addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (requestCode == 1){
                            getViewModel().uploadImage(data.getData(), null);
                        } else if (requestCode == 4) {
                            cropImage(data.getData(), CROP_MODE_WIDE);
                        }
                    }

                    @Override
                    public void onDenied(String missPermission) {
                        ToastUtil.showToast(EditArticleActivity.this, missPermission);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
                break;

            case 2:
                break;

            case 5:
                // The crop output becomes the cover only now, after the crop reported success.
                if (pendingCoverPath != null) {
                    coverPath = pendingCoverPath;
                    coverUrl = "file://" + coverPath;
                    Glide.with(this).load(coverUrl).into(coverImageView);
                    postCoverTV.setText("重新上传");
                }
                break;

            case 6:
                // Replaces the labels with the list returned by the label picker.
                ArrayList<String> lables = data.getStringArrayListExtra("LABLE_TAGS");
                lineBreakLayout.setLables(lables, false);
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "心得添加/编辑页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_article_main_layout;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    /**
     * Opens a blank editor: no remote id and a draft id of -1.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, EditArticleActivity.class));
    }

    /**
     * Opens an existing remote article, which afterViewModelBound loads.
     */
    public static void startWithArticleId(Context context, String  id){
        Intent intent = new Intent(context, EditArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, id);
        context.startActivity(intent);
    }

    /**
     * Opens a local draft. handleIntent reads the id back with getLongExtra.
     */
    public static void startWithDraftId(Context context, Long id){
        Intent intent = new Intent(context, EditArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_DB_ID, id);
        context.startActivity(intent);
    }
}
