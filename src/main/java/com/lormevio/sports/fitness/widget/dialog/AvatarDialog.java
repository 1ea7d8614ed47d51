/*
 * Offers three text options. The photo and picture options report the stored position to an
 * OnAvatarSelectListener and then dismiss, while cancel only dismisses. Both the position and the
 * listener are read at click time, so they can be set any time before a tap.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

public class AvatarDialog extends Dialog implements View.OnClickListener {

    private TextView photoText;
    private TextView pictureText;
    private TextView cancelText;
    /**
     * Passed back to the listener unchanged; it is 0 if setPosition is never called.
     */
    private int position;

    private OnAvatarSelectListener listener;

    public AvatarDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_avatar_main_layout);
        photoText = (TextView) findViewById(R.id.photoTv);
        pictureText = (TextView) findViewById(R.id.pictrueTv);
        cancelText = (TextView) findViewById(R.id.cancelTv);

        // The views exist only after setContentView, so binding has to follow the lookups above.
        bindClicks();
    }

    public void bindClicks() {
        photoText.setOnClickListener(this);
        pictureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.photoTv:
                // With no listener, the tap still dismisses the dialog.
                if (listener != null){
                    listener.onPhotoSelected(position);
                }
                dismiss();
                break;
            case R.id.pictrueTv:
                if (listener != null){
                    listener.onPictureSelected(position);
                }
                dismiss();
                break;
            case R.id.cancelTv:
                dismiss();
                break;
        }
    }

    public void setListener(OnAvatarSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the value last given to setPosition.
     */
    public interface OnAvatarSelectListener {
        void onPhotoSelected(int position);
        void onPictureSelected(int position);
    }
}
