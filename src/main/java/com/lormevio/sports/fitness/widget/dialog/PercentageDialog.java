/*
 * Shows a counter climbing from 0 to 100 on a timer that is not tied to any real task, then
 * dismisses itself and calls a one-time finish listener. When image bytes are given, Glide loads
 * them into the layout's image view.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class PercentageDialog extends Dialog {

	private OnFinishListener listener;
	
	public static final int MSG_UPDATE_PROGRESS = 291;

	private Context context;
	private TextView percentText;
	private TextView labelText;
	private int progress = 0;
	private byte[] imageData = null;

	public PercentageDialog(Context context) {
		super(context, R.style.PercentageDialog);
		this.context = context;
	}

	public PercentageDialog(Context context, byte[] bitmap) {
		super(context, R.style.PercentageDialog);
		this.context = context;
		this.imageData = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_percentage_main_layout);
		percentText = (TextView) findViewById(R.id.percentTv);
		percentText.setTypeface(DensityUtils.getTypeface(context));
		labelText = (TextView) findViewById(R.id.percentLableTv);
		labelText.setTypeface(DensityUtils.getTypeface(context));

		if (imageData != null) {
			ImageView imageView = (ImageView) findViewById(R.id.mGSImageView);
			com.bumptech.glide.Glide.with(context).load(imageData).into(imageView);
		}
	}

	@Override
	public void onStart() {
		// Pending ticks are cleared before the first one is posted, so repeated starts never run
		// two chains. progress is not reset, so a restart carries on from where onStop paused it.
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		handler.obtainMessage(MSG_UPDATE_PROGRESS).sendToTarget();
	}

	@Override
	protected void onStop() {
		handler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_PROGRESS) {
				percentText.setText("" + progress);
				Message message = new Message();
				message.what = MSG_UPDATE_PROGRESS;
				// After each step, values 1–79 wait 50 ms, 80–94 wait 150 ms and 95–100 wait 300
				// ms: 79×50 + 15×150 + 6×300 gives 8000 ms from 0 to 100.
				if (progress < 100) {
					progress++;
					if(progress < 80){
						handler.sendMessageDelayed(message, 50);
					} else if (progress < 95) {
						handler.sendMessageDelayed(message, 150);
					}else{
						handler.sendMessageDelayed(message, 300);
					}
				} else {
					dismiss();
					notifyFinished();
				}
			}
		}
	};
	
	public void notifyFinished(){
		if (listener != null) {
			listener.onFinish();
			// Cleared after the call, so each listener set fires at most once.
			listener = null;
		}
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public interface OnFinishListener{
		void onFinish();
	}
}
