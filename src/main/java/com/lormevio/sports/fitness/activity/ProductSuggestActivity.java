/*
 * Runs a feedback screen that collects a text message and a grid of pictures, then hands both to
 * the view model to send. Typing updates a length counter. Tapping the grid's add cell asks for
 * storage permissions and then opens the gallery. A picked image is turned into an item on an io
 * thread and added to the adapter on the main thread. Tapping an existing picture opens a preview
 * screen, and the list it returns replaces the adapter's pictures. View model events with tag or
 * type 0 drive the loading state, error toasts, and a success dialog that closes the screen.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ProductSuggestPictureAdapter;
import com.lormevio.sports.fitness.viewmodel.MessageSendViewModel;
import com.lormevio.sports.fitness.widget.dialog.SingleButtonDialog;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 产品建议
 * 1，输入内容
 * 2，选择图片
 */
public class ProductSuggestActivity extends IBaseActivity<MessageSendViewModel> {
    /**
     * Gap in dp below each grid cell, converted to pixels when the decoration is added.
     */
    private static final int SPACE_DP = 5;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The two request codes tell the gallery result from the preview result in onActivityResult,
     * so they must stay different.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_PREVIEW_IMAGE = 2;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.product_suggest_commit)
    Button mSuggestCommit;
    @BindView(R.id.product_suggest_content)
    EditText mSuggestContent;
    @BindView(R.id.product_suggest_count)
    TextView mSuggestLengthCount;
    /**
     * Created lazily on the first pick request and then reused for later requests.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;
    private ProductSuggestPictureAdapter pictureAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_suggest_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "意见反馈";
    }

    @Override
    protected String getPageName() {
        return "意见反馈";
    }

    @Override
    protected void initViews() {
        initSuggestForm();
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Only tag 0 is handled. The dialog button has a null listener, so closing the screen
        // depends on the dismiss listener below.
        if (event.getTag() == 0) {
            SingleButtonDialog dialog = new SingleButtonDialog.SingleButtonDialogBuilder(getActivityContext())
                    .setContent("反馈成功")
                    .setButtonText("确定")
                    .setOnButtonClickListener((View.OnClickListener) null)
                    .build();
            // Finishing in the dismiss listener means any way of dismissing the success dialog
            // leaves the screen, not only the button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only tag 0 changes the loading state; other tags are ignored.
        if (event.getTag() == 0) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Only type 0 errors are shown, as a toast of the display message.
        if (event.getType() == 0) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    private void initSuggestForm() {
        mSuggestCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSuggest();
            }
        });

        mSuggestContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 200, for example "5/200" after typing "hello". The
                // field's limit itself is not set here.
                mSuggestLengthCount.setText(s.length() + "/200");
                // This only ever turns the button clickable. Deleting all the text does not make
                // it unclickable again.
                if (mSuggestCommit != null && s.length() > 0 && !mSuggestCommit.isClickable()) {
                    mSuggestCommit.setClickable(true);
                }
            }
        });

        // The picture grid has four columns.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerview.setLayoutManager(manager);
        // The decoration adds spacing below each cell only, with no side gaps.
        mRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, SPACE_DP)));
        pictureAdapter = new ProductSuggestPictureAdapter(this);
        pictureAdapter.setPictureActionListener(new ProductSuggestPictureAdapter.PictureActionListener() {
            @Override
            public void onItemAction(boolean isAdd, int position) {
                // isAdd marks the add cell. Otherwise, the tapped position and the current image
                // list go to the preview so it opens on that picture.
                if (isAdd) {
                    requestPickImage();
                } else {
                    Intent intent = ImagePreviewActivity.buildIntent(ProductSuggestActivity.this, position, pictureAdapter.getImages());
                    startActivityForResult(intent, REQUEST_PREVIEW_IMAGE);
                }
            }
        });
        mRecyclerview.setAdapter(pictureAdapter);
    }

    /**
     * msg stays null only when the field is empty. Text of only spaces trims to an empty string,
     * which is not null and so still counts as content.
     */
    private void submitSuggest() {
        Editable editable = mSuggestContent.getText();
        String msg = null;
        if (editable != null && editable.length() > 0) {
            msg = editable.toString().trim();
        }
        ArrayList<CreateImageItemUtils.ImageItem> images = pictureAdapter.getImages();
        // When there is neither text nor a picture, nothing is sent and no message is shown.
        if (msg != null || images.size() > 0) {
            getViewModel().sendMessageWithImages(msg, images);
        }
    }

    private void requestPickImage() {
        if (permissionHelper == null) {
            permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        }
        // The permission subscription is registered through addDisposable. The gallery opens only
        // after both storage permissions are granted; otherwise the helper's denied text is
        // toasted.
        addDisposable(PermissionHelper.request(permissionHelper, new com.pelrorex.tryfits.common.permission.PermissionCallback() {

            @Override
            public void onGranted() {
                pickImageFromGallery();
            }

            @Override
            public void onDenied(String deniedStr) {
                ToastUtil.showToast(getActivityContext(), deniedStr);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    protected void pickImageFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        // Checking for a handling app first avoids starting an intent nothing can receive; the
        // user gets a toast instead.
        if (pickIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            // A gallery result without a data Uri cannot be read, so the user is told and nothing
            // is added.
            if (data == null || data.getData() == null) {
                ToastUtil.showToast(this, "获取图片失败");
                return;
            }
            loadPickedImage(data);
        } else if (requestCode == REQUEST_PREVIEW_IMAGE) {
            if (data == null) return;
            // The preview sends back the full list under "IMAGE_LIST", and it replaces the
            // adapter's images, so removals made in the preview carry back.
            ArrayList<CreateImageItemUtils.ImageItem> list = data.getParcelableArrayListExtra("IMAGE_LIST");
            pictureAdapter.setImages(list);
        }
    }

    private void loadPickedImage(final Intent data) {
        // Building the image item runs on an io thread and the result is handled on the main
        // thread. BackpressureStrategy.ERROR is enough because at most one item is emitted.
        addDisposable(Flowable.create(new FlowableOnSubscribe<CreateImageItemUtils.ImageItem>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<CreateImageItemUtils.ImageItem> e) throws Exception {
                CreateImageItemUtils createImageItemUtils = new CreateImageItemUtils(ProductSuggestActivity.this);
                CreateImageItemUtils.ImageItem imageItem = createImageItemUtils.createFromIntent(data);
                if (imageItem != null) {
                    e.onNext(imageItem);
                    e.onComplete();
                } else {
                    // A null item is turned into an error, so it reaches the error consumer and is
                    // shown as a toast.
                    e.onError(new Throwable("读取图片失败"));
                }
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreateImageItemUtils.ImageItem>() {
                    @Override
                    public void accept(CreateImageItemUtils.ImageItem imageItem) throws Exception {
                        // An item with an empty path is rejected here as well, even though it was
                        // emitted without error.
                        if (imageItem == null || TextUtils.isEmpty(imageItem.getPath())) {
                            ToastUtil.showToast(ProductSuggestActivity.this, "读取压缩图片失败");
                        } else {
                            pictureAdapter.addImage(imageItem);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Prefixing with "" yields a String even when the message is null, which
                        // then shows as "null".
                        ToastUtil.showToast(ProductSuggestActivity.this, "" + throwable.getMessage());
                    }
                }));
    }

    /**
     * Launches the screen from any Context with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProductSuggestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Inner item decoration that gives every grid cell the same bottom offset, in pixels, passed
     * in at construction.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

}
