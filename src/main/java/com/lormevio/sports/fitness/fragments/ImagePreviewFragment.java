/*
 * Shows one image in a zoomable PhotoView and saves it to the gallery on a long press. newInstance
 * puts the image path in the arguments bundle, onCreate reads it back, and onCreateView finds the
 * view and starts the Glide load. A long press starts an RxJava save on the io scheduler and
 * reports back on the main thread. The isSaving flag and the disposable are shared between calls
 * so that only one save runs at a time.
 */
package com.lormevio.sports.fitness.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.widget.photoview.PhotoView;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

public class ImagePreviewFragment extends Fragment {
    private static final String TAG = "ImagePreviewFragment";
    private static final String KEY_IMAGE_PATH = "IMAGE_PATH";
    /**
     * Read from the arguments in onCreate, which runs before onCreateView, so it is already set
     * when loadImage uses it.
     */
    private String imagePath;
    private PhotoView photoView;
    private io.reactivex.disposables.Disposable disposable = null;

    /**
     * While this is true, saveImage returns at once; only the error callback sets it back to
     * false.
     */
    private boolean isSaving = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_preview_layout, parent, false);
        photoView = (PhotoView) rootView.findViewById(R.id.touch_image_view);
        loadImage();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments(getArguments());
    }

    private void loadArguments(Bundle bundle) {
        imagePath = bundle.getString(KEY_IMAGE_PATH);
    }

    public void loadImage() {
        // The placeholder shows until the load finishes. Both listener callbacks return false, so
        // after logging, Glide still applies its own result or error handling to the view.
        Glide.with(this)
                .load(imagePath)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_thumb_icon)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                            isFirstResource) {
                        if (e != null) {
                            LogUtils.d(TAG, "onException " + e + ", model = " + model);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String
                            model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LogUtils.d(TAG, "onResourceReady " + " model = " + model);
                        return false;
                    }
                }).into(photoView);
        // Returning false leaves the long click unconsumed.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveImage(imagePath, v.getContext());
                return false;
            }
        });

    }


    public void saveImage(final String path, final Context context) {
        if (isSaving)
            return;
        isSaving = true;
        // Disposes an earlier subscription that is still running before its reference is replaced.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The save runs on an io thread, and both consumers run on the main thread, so the toast
        // and the flag change happen on the UI thread.
        disposable = buildSaveObservable(path, context).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                onSaveSuccess(integer);
            }

            protected void onSaveSuccess(Integer result) throws Exception {
                ToastUtil.showToast(context, "图片已保存到本地");
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onSaveError(throwable);
            }

            protected void onSaveError(Throwable t) throws Exception {
                // Clearing the flag after a failure lets a later long press try again.
                isSaving =false;
            }
        });
    }

    /**
     * Emits a single 1 after the save call returns. An exception thrown by saveImageToGallery is
     * passed by Flowable.create to the error consumer instead of onNext. With only one item, the
     * ERROR backpressure strategy never comes into play.
     */
    private Flowable<Integer> buildSaveObservable(final String path, final Context context) {
        return Flowable.create(new io.reactivex.FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<Integer> emitter) throws Exception {
                AppUtils.saveImageToGallery(path, context);
                emitter.onNext(1);
            }
        }, BackpressureStrategy.ERROR);
    }

    public void clearImage() {
        // The null check covers calls made before onCreateView has bound the view; Glide.clear
        // cancels any pending load into it.
        if (photoView != null)
            Glide.clear(photoView);
    }


    /**
     * The path is kept in the arguments bundle so that it is restored when the framework recreates
     * the fragment.
     */
    public static ImagePreviewFragment newInstance(String imagePath) {
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE_PATH, imagePath);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
