/*
 * Shows an image code in a dialog, lets the user type the answer, and returns it through
 * OnImgCodeListener. The constructor stores the model, and onCreate inflates the layout and wires
 * the views. updateImage can later swap in a new image and model. The OK button writes the typed
 * text into the current model and passes that model to onConfirm, taps on the image are reported
 * to the listener, and taps outside the dialog body close it.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lib.codec.ByteCodec;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.ImgCodeModel;

public class ImgCodeDialog extends Dialog {

    private View parentView, dialogView;

    private ImageView imgCodeView;

    private EditText codeEdit;

    private TextView okButton;

    private Context context;

    private OnImgCodeListener listener;

    /**
     * Model whose image is shown and into which the typed code is written on confirm; replaced by
     * updateImage.
     */
    private ImgCodeModel imgCodeModel;

    public ImgCodeDialog(Context context, ImgCodeModel imgCodeModel) {
        super(context, R.style.achieveDialog);
        this.context = context;
        this.imgCodeModel = imgCodeModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_imgcode_main_layout);
        initViews();
    }

    private void initViews() {
        parentView = findViewById(R.id.parentView);
        dialogView = findViewById(R.id.dialogView);
        imgCodeView = (ImageView) findViewById(R.id.imgCodeView);
        codeEdit = (EditText) findViewById(R.id.imgCodeEdit);
        okButton = (TextView) findViewById(R.id.okTv);
        // Focus and the cursor start in the code field.
        codeEdit.requestFocus();
        codeEdit.setSelection(0);
        // The image string's bytes go through ByteCodec.convert and Glide loads the result,
        // showing the placeholder until it is ready; a null model or image skips the load.
        if (imgCodeModel != null && imgCodeModel.getImg() != null) {
            com.bumptech.glide.Glide.with(context).load(ByteCodec.convert(imgCodeModel.getImg().getBytes())).placeholder(R.drawable.default_thumb_icon).into(imgCodeView);
        }
        // Tapping the area outside the dialog body closes the dialog.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Swallow clicks on the dialog body so they don't reach the parent
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imgCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });
        // Without a listener the typed code is dropped; the dialog closes either way.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    imgCodeModel.setCode(codeEdit.getText().toString());
                    listener.onConfirm(imgCodeModel);
                }
                dismiss();
            }
        });
    }

    /**
     * Uses imgCodeView, so call it only after onCreate. A null model, or one without an image, is
     * ignored and the old model stays, so a later confirm writes into the model last shown.
     */
    public void updateImage(ImgCodeModel imgCodeModel) {
        if (imgCodeModel != null && imgCodeModel.getImg() != null) {
            com.bumptech.glide.Glide.with(context).load(ByteCodec.convert(imgCodeModel.getImg().getBytes())).placeholder(R.drawable.default_thumb_icon).into(imgCodeView);
            this.imgCodeModel = imgCodeModel;
        }
    }

    /**
     * Closes the dialog; the view argument is not used.
     */
    public void onDismiss(View view) {
        dismiss();
    }

    /**
     * onImageClick fires when the image is tapped; onConfirm receives the model carrying the typed
     * code.
     */
    public interface OnImgCodeListener {
        void onImageClick();

        void onConfirm(ImgCodeModel imgCode);
    }

    /**
     * Can be set before or after the dialog is shown, since the click handlers read the field only
     * when clicked.
     */
    public void setListener(OnImgCodeListener listener) {
        this.listener = listener;
    }

}
