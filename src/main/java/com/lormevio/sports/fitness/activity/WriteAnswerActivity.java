/*
 * A screen for writing a new answer to a question or editing an existing one in a rich editor that
 * holds text and images. If an answer id is present, the keyboard stays hidden while
 * AnswerEditViewModel loads the answer, and its Markdown is parsed into the editor; otherwise the
 * content view shows at once. Send converts the editor back to Markdown and either publishes it or
 * edits it with the loaded version; on success it posts AnswerUpdateData and closes. A bottom bar,
 * visible only while the soft keyboard is open, lets the user take or pick a photo after runtime
 * permission checks. The uploaded image is then inserted into the editor. View-model results
 * arrive as tagged DataEvent, LoadingEvent and ErrorEvent callbacks.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.NamedData;
import com.lormevio.sports.fitness.data.eventData.AnswerUpdateData;
import com.lormevio.sports.fitness.data.response.AnswerEditModel;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.MarkdownConverter;
import com.lormevio.sports.fitness.viewmodel.AnswerEditViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RichEditor;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.EditTextUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WriteAnswerActivity extends IBaseActivity<AnswerEditViewModel> implements View.OnClickListener {

    /**
     * Camera captures return under this code and gallery picks under this code plus one;
     * onActivityResult tells them apart this way.
     */
    public static final int REQUEST_CODE_CAMERA = 0;

    public static final int RESULT_CODE_LOAD = 0;
    public static final int RESULT_CODE_PUBLISH_NEW = 1;
    public static final int RESULT_CODE_PUBLISH_EDIT = 2;

    private static final String EXTRA_QUESTION = "QUESTION_TAG";
    private static final String EXTRA_ANSWER = "ANSWER_TAG";

    @BindView(R.id.sendTv)
    TextView sendTv;

    @BindView(R.id.richEditor)
    RichEditor richEditor;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    @BindView(R.id.bottomView)
    View bottomView;

    @BindView(R.id.emptyEditView)
    View emptyEditView;

    private RxPermissions rxPermissions;


    /**
     * Stays null for a new answer until the tag 0 load arrives. Its presence, not answerId,
     * decides at send time whether to publish or to edit with its version.
     */
    private AnswerEditModel editModel;

    private String questionId;
    private String answerId;

    private ActionSheet actionSheet;
    /**
     * Both are set just before the camera starts and read when it returns, because the camera
     * writes to this file instead of returning the image in the result Intent.
     */
    private Uri pendingImageUri = null;
    private String pendingImagePath = null;

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_answer_main_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        questionId = intent.getStringExtra(EXTRA_QUESTION);
        answerId = intent.getStringExtra(EXTRA_ANSWER);
    }

    @Override
    protected void initViews() {
        initData();

        setupListeners();
    }

    private void initData() {
        rxPermissions = new RxPermissions(this);

        // Reads the same extras as handleIntent, so both fields hold the values from the launching
        // Intent.
        questionId = getIntent().getStringExtra(EXTRA_QUESTION);
        answerId = getIntent().getStringExtra(EXTRA_ANSWER);

        if (!TextUtils.isEmpty(answerId)) { //编辑回答时先隐藏键盘，等待内容加载
            // The keyboard would otherwise open on an empty editor while the answer loads; the
            // loading view is shown on the tag 0 LoadingEvent.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            mCommonView.showContent(); //新回答无需加载，直接显示内容
        }
        actionSheet = new ActionSheet(this);
    }

    @Override
    protected void afterViewModelBound() {

        if (getViewModel() != null && !TextUtils.isEmpty(answerId)) {
            getViewModel().loadAnswer(answerId);
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        switch (event.getTag()) {
            // Tag 0 is the loaded answer: its Markdown is parsed into editor content and the page
            // switches from loading to content.
            case 0:
                editModel = (AnswerEditModel) event.getData();
                richEditor.setContent(MarkdownConverter.parse(editModel.getMarkdownContent()));
                mCommonView.showContent();
                break;
            // Tags 1 and 2, publish and edit results, are handled identically. AnswerUpdateData
            // carries 1 when an answer id was given and 0 for a new answer, and the screen then
            // closes.
            case 1:
                ToastUtil.showToast(this, "回答发布成功!");
                if (answerId != null) {
                    EventBusHelper.post(new AnswerUpdateData(1));
                } else {
                    EventBusHelper.post(new AnswerUpdateData(0));
                }
                finish();
                break;
            case 2:
                ToastUtil.showToast(this, "回答发布成功!");
                if (answerId != null) {
                    EventBusHelper.post(new AnswerUpdateData(1));
                } else {
                    EventBusHelper.post(new AnswerUpdateData(0));
                }
                finish();
                break;
            case 3:
                // Tag 3 is an upload result; its name and data are handed to the editor to insert
                // an image.
                NamedData namedData = (NamedData) event.getData();
                richEditor.insertImage(namedData.getName(), namedData.getData());
                break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        switch (event.getTag()) {
            // Only tag 0, the initial load, uses the full-page loading view; tags 1 to 3 share
            // updateLoadingState.
            case 0:
                if (event.isLoading()) {
                    mCommonView.showLoading();
                }
                break;
            case 1:
                updateLoadingState(event.isLoading());
                break;
            case 2:
                updateLoadingState(event.isLoading());
                break;
            case 3:
                updateLoadingState(event.isLoading());
                break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        switch (event.getType()) {
            // Only type 0, a load failure, changes the page state. Every error, of any type, is
            // also shown as a toast below.
            case 0:
                if (!event.isOtherError()) {
                    mCommonView.showNetworkError(event.getDisplayMessage());
                }else{
                    mCommonView.showError(event.getDisplayMessage());
                }
                break;
        }
        ToastUtil.showToast(getActivityContext(),event.getDisplayMessage());
    }

    private void setupListeners() {

        sendTv.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        emptyEditView.setOnClickListener(this);

        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Only a failed load shows a reload action, so reloading requests the answer
                // again.
                getViewModel().loadAnswer(answerId);
            }
        });

        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(this);
        // The system bars are subtracted so that only the keyboard's height counts as the gap
        // below.
        final int deltaHeight = statusBarHeight + navigationBarHeight;

        final View mainView = findViewById(R.id.activityRoot);
        ViewTreeObserver viewTreeObserver = mainView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 软键盘弹出时显示底部栏
                int diff = mainView.getRootView().getHeight() - mainView.getHeight() - deltaHeight;
                // The gap is the root view's height minus the activity root's height, less the
                // bars. Example: root 2000 px, activity 1200 px, bars 60 + 120: the gap is 620,
                // more than 50 dp (150 px at 3x), so the bar shows. With the keyboard closed the
                // activity is 1820 px, the gap is 0, and the bar hides.
                if (diff > DensityUtils.dp2px(WriteAnswerActivity.this, 50.0F)) {
                    // The check skips a redundant setVisibility on every layout pass while the
                    // keyboard stays open.
                    if (bottomView.getVisibility() != View.VISIBLE) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendTv:
                String markdownText = MarkdownConverter.toMarkdown(richEditor.getContent());
                // Blank or whitespace-only Markdown is refused before any request is made.
                if (markdownText == null || markdownText.trim().equals("")) {
                    ToastUtil.showToast(this, "内容不能为空");
                    return;
                }
                if (editModel == null) {
                    getViewModel().publishAnswer(questionId, markdownText);
                } else {
                    getViewModel().editAnswer(answerId, markdownText, editModel.getVersion());
                }
                break;
            case R.id.emptyEditView: {
                // Tapping the empty area below the content focuses the editor's last text field
                // and opens the keyboard.
                EditText lastEdit = richEditor.getLastEdit();
                if (lastEdit != null) {
                    EditTextUtils.showKeyboard(this, lastEdit);
                }
            }
            break;
            case R.id.bottomView:
                // The bar always opens the chooser with REQUEST_CODE_CAMERA as its mode, which
                // both launch methods require in order to start.
                showImageSourceDialog(REQUEST_CODE_CAMERA);
                break;
        }
    }

    private void showImageSourceDialog(final int mode) {
        List<CharSequence> buttonList = new ArrayList<>();
        buttonList.add("拍照");
        buttonList.add("从相册选择");

        actionSheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence charSequence, int position) {
                String item = charSequence.toString();
                // Items are matched by their label text, so these strings must match the ones
                // added to buttonList.
                if (item.equals("拍照")) {
                    checkCameraPermission(mode);
                } else if (item.equals("从相册选择")) {
                    checkGalleryPermission(mode);
                }
            }
        }, buttonList);

        actionSheet.show();
    }


    public void checkCameraPermission(final int requestCode) {
        // The camera path asks for camera and storage permissions; a denial toasts the message
        // supplied by PermissionHelper.
        addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        launchCamera(requestCode);
                    }

                    @Override
                    public void onDenied(String content) {
                        ToastUtil.showToast(WriteAnswerActivity.this, content);
                    }
                }, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public void checkGalleryPermission(final int requestCode) {
        addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        launchGallery(requestCode);
                    }

                    @Override
                    public void onDenied(String content) {
                        ToastUtil.showToast(WriteAnswerActivity.this, content);
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    protected void launchCamera(@IntRange(from = REQUEST_CODE_CAMERA, to = REQUEST_CODE_CAMERA + 1) int requestCode) {
        // The photo file lives in the external cache directory, so capture is refused when
        // external storage isn't mounted.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        // The millisecond prefix gives each capture its own file, as in "<millis>photo.jpg".
        File photoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "photo.jpg");
        Uri photoURI;
        Intent captureIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(getActivityContext(), "com.pelrorex.tryfits.yuga", photoFile);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            photoURI = Uri.fromFile(photoFile);
        }

        captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes.
        captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 5);
        // The pending fields are set only when some app can take the photo; otherwise the user
        // sees a toast.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            this.pendingImageUri = photoURI;
            this.pendingImagePath = photoFile.getPath();
            if (requestCode == REQUEST_CODE_CAMERA) {
                startActivityForResult(captureIntent, REQUEST_CODE_CAMERA);
            }
        } else {
            ToastUtil.showToast(this, "手机中未安装拍照应用.");
        }

    }

    protected void launchGallery(@IntRange(from = REQUEST_CODE_CAMERA, to = REQUEST_CODE_CAMERA + 1) int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The gallery result comes back under REQUEST_CODE_CAMERA + 1, which sends it to
                // the gallery branch of onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_CAMERA + 1);
            }
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures and picks are dropped; the pending photo fields keep their old
        // values.
        if (resultCode != RESULT_OK) {
            return;
        }


        if (requestCode == REQUEST_CODE_CAMERA) {
            // Storage permission is checked again before the upload. A photo is uploaded from the
            // URI and file path stored at launch.
            addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (pendingImageUri != null && requestCode == REQUEST_CODE_CAMERA) {
                                getViewModel().uploadImage(pendingImageUri, pendingImagePath);
                            }
                        }

                        @Override
                        public void onDenied(String content) {
                            ToastUtil.showToast(getActivityContext(), content);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else if (requestCode == (REQUEST_CODE_CAMERA + 1)) {
            addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (requestCode == (REQUEST_CODE_CAMERA + 1)) {
                                // A picked image is uploaded from the URI in the result Intent,
                                // with no file path.
                                getViewModel().uploadImage(data.getData(), null);
                            }
                        }

                        @Override
                        public void onDenied(String content) {
                            ToastUtil.showToast(WriteAnswerActivity.this, content);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    @Override
    protected String getPageName() {
        return "编辑回答页";
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation, even when nothing was typed. "取消" has no listener, so
        // it only closes the dialog.
        DialogHelper.showOptionDialog(this, "温馨提示", "您的回答还未发布，是否确认退出", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WriteAnswerActivity.this.finish();
            }
        });
    }

    /**
     * With a non-empty answerId the screen opens in edit mode and loads that answer.
     */
    public static void startForAnswer(Context context, String questionId, String answerId) {
        Intent intent = new Intent(context, WriteAnswerActivity.class);
        intent.putExtra(EXTRA_QUESTION, questionId);
        intent.putExtra(EXTRA_ANSWER, answerId);
        context.startActivity(intent);
    }

    /**
     * The answer extra is left unset, so the screen opens as a new answer with no load.
     */
    public static void startForQuestion(Context context, String questionId) {
        Intent intent = new Intent(context, WriteAnswerActivity.class);
        intent.putExtra(EXTRA_QUESTION, questionId);
        context.startActivity(intent);
    }
}
