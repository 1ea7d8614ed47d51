/*
 * Runs the screen shown after a training session: the user picks one of five difficulty faces, the
 * session is uploaded through the view model, and on success a share/publish panel or a gift
 * screen follows. handleIntent reads the session extras and loads stored progress totals, adding
 * this session's increments. For a completed session, a delayed title animation enables submit and
 * then rolls the totals counters. Upload results arrive as tagged events: 0 is a plan upload, 4 a
 * VIP record upload, 3 a moment publish, and 5 delivers VIP plans for resending. A network failure
 * is retried automatically at most once while a connection exists. After that, a retry button
 * resends the kept upload list.
 */
package com.lormevio.sports.fitness.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.ProgressHolder;
import com.lormevio.sports.fitness.data.common.MoodFaceData;
import com.lormevio.sports.fitness.data.request.VipLessonPlanPostModel;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.PlanTrainViewModel;
import com.lormevio.sports.fitness.widget.MoodFaceView;
import com.lormevio.sports.fitness.widget.RollNumberSwitcher;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTraining;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.db.entity.ProgressData;
import com.pelrorex.tryfits.common.db.entity.VipLessonTrainRecord;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.SchedulerUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedbackPlanActivity extends IBaseActivity<PlanTrainViewModel> implements View.OnClickListener
{
	/**
	 * Intent keys shared by the two launch methods and handleIntent; the other extras use inline
	 * string keys that must match on both sides.
	 */
	public static final String EXTRA_PLAN_DATA = "FEEDBACK_PLAN_DATA";
	public static final String EXTRA_VIP_DATA = "FEEDBACK_PLAN_VIP_DATA";
	public static final String EXTRA_VIP_CALORIE_DATA = "FEEDBACK_PLAN_VIP_CALORIE_DATA";
	/**
	 * Converts millisecond durations to whole minutes by integer division, e.g. 150000 / 60000 =
	 * 2.
	 */
	public static final int ONE_MINUTE_MILLIS = 60*1000;
	public static final int MAX_DISPLAY_COUNT = 10;
	private static final String TAG = "FeedbackPlanActivity";

	@BindView (R.id.feedback_plan_img)
	ImageView feedbackPlanImg;

	@BindView (R.id.feedback_plan_title_detail)
	TextView feedbackPlanTitleDetail;

	@BindView (R.id.feedback_plan_too_short_title)
	TextView feedbackPlanTooShortTitle;

	@BindView (R.id.feedback_plan_message)
	TextView feedbackMessage;

	@BindView (R.id.button_feedback_submit)
	Button mSubmit;

	@BindView (R.id.button_feedback_later)
	Button buttonFeedbackLater;

	@BindView (R.id.button_feedback_retry)
	Button buttonFeedbackRetry;

	@BindView (R.id.feedback_plan_tips)
	TextView mTips;

	@BindView (R.id.feedback_plan_title)
	TextView mTitle;

	@BindView (R.id.feedback_plan_net_error)
	TextView netErrorText;

	@BindView (R.id.item_moodface_view_1)
	MoodFaceView mMoodFace1;
	@BindView (R.id.item_moodface_view_2)
	MoodFaceView mMoodFace2;
	@BindView (R.id.item_moodface_view_3)
	MoodFaceView mMoodFace3;
	@BindView (R.id.item_moodface_view_4)
	MoodFaceView mMoodFace4;
	@BindView (R.id.item_moodface_view_5)
	MoodFaceView mMoodFace5;

	@BindView (R.id.feedback_plan_error_submit_container)
	View errorNetContainer;

	@BindView (R.id.feedback_plan_unfinish_container)
	View unfinishView;

	//用户训练数据
	@BindView (R.id.feedback_plan_user_train_container)
	View userContainer;

	@BindView (R.id.feedback_plan_user_time)
	RollNumberSwitcher mUserTimeRoll;

	@BindView (R.id.feedback_plan_user_calorie)
	RollNumberSwitcher mUserCalorieRoll;

	@BindView (R.id.feedback_plan_user_count)
	RollNumberSwitcher mUserCountRoll;

	@BindView (R.id.feedback_plan_user_calorie_add)
	TextView mUserCalorieAdd;

	@BindView (R.id.feedback_plan_user_count_add)
	TextView mUserCountAdd;

	@BindView (R.id.feedback_plan_user_time_add)
	TextView mUserTimeAdd;

	@BindView (R.id.feedback_plan_user_info)
	LinearLayout feedbackPlanUserInfo;

	/**
	 * Parallel to moodFaceViews and FEEDBACK_TEXTS: position i in each list refers to the same
	 * face, and selectedIndex indexes all three.
	 */
	ArrayList<MoodFaceData> moodFaceModels;
	ArrayList<MoodFaceView> moodFaceViews;
	/**
	 * -1 means no face chosen; submit refuses to upload until a face is picked, and
	 * showDynamicShareView reads moodFaceModels at this index.
	 */
	int selectedIndex = -1;//当前选中的序号
	private PlanTrains planTrains;
	private VipLessonTrainRecord vipTrainRecord;
	private String hint;
	private String title;
	private boolean isCompleted;
	/**
	 * Filled by showPostPlans on a successful upload; jumpToShare and the publish button use only
	 * element 0.
	 */
	private List<LessonPlanPostBodyModel> postBodyModels;
	/**
	 * Measured once by the global layout listener in setupViews; the title slides in from 60% of
	 * this height, or from 0 if no layout pass has run yet.
	 */
	private int titleHeight;
	private AnimatorSet titleAnimatorSet;
	private ObjectAnimator translateAnimator;
	private AnimatorSet firstSlideAnimatorSet;
	private AnimatorSet secondSlideAnimatorSet;
	private ObjectAnimator scaleAnimator;
	private ScaleAnimation leftScaleAnimation;
	private ScaleAnimation rightScaleAnimation;
	/**
	 * Holds the stored totals from before this session, plus this session's increments in the add*
	 * fields.
	 */
	private ProgressData progressData;
	/**
	 * Kept after the first upload attempt so that the automatic retry and the retry button can
	 * resend the same data.
	 */
	private List<PlanTraining> pendingPlanTrains;
	private List<VipLessonPlanPostModel> pendingVipPlans;

	/**
	 * Shared by the plan and VIP paths, so only one automatic retry happens per screen. Once it is
	 * positive, loading events also relabel the retry button.
	 */
	private int retryCount = 0; //重试次数

	/**
	 * One message per face, indexed by selectedIndex; showSelectedMessage checks the index against
	 * this array's length.
	 */
	private static String[] FEEDBACK_TEXTS = new String[]{"太轻松，求加大难度", "还凑合，可以再稍微狠点儿", "正好，差不多是我的极限", "较吃力，可以再稍微简单点儿", "没法儿玩，实在做不下来"};

	@Override
	protected void handleIntent(Intent intent)
	{
		// Reads the launch extras; every later step depends on planTrains or vipTrainRecord being
		// set here.
		if (intent != null)
		{
			// Only one of these two is normally present; a non-null planTrains selects the plan
			// path everywhere else, and otherwise the VIP path is used.
			planTrains = intent.getParcelableExtra(EXTRA_PLAN_DATA);
			vipTrainRecord = intent.getParcelableExtra(EXTRA_VIP_DATA);
			hint = intent.getStringExtra("FEEDBACK_HINT");
			title = intent.getStringExtra("title");
			int trainTime = intent.getIntExtra("trainTime", 0);
			int intensity = intent.getIntExtra("intensity", 0);
			// For plans, calories come from intensity and training time; the VIP path uses the
			// caller's calorie value instead, defaulting to 1.
			int calorie = planTrains != null ? DensityUtils.calculateCalorie(intensity, trainTime) : intent.getIntExtra(EXTRA_VIP_CALORIE_DATA, 1);

			// The "isBorder" extra decides the completed layout; launchWithVipRecord always sets
			// it to true.
			isCompleted = intent.getBooleanExtra("isBorder", false);

			// The stored totals are left unchanged. The add* fields carry this session's
			// increments (one session, its time and its calories), and jumpToShare and
			// playRollAnimations combine the two.
			progressData = DatabaseHelper.getInstance(this).getProgressData();
			progressData.addDuration = trainTime;
			progressData.addCount = 1;
			progressData.addCalorie = calorie;
		}
	}

	@Override
	protected int getLayoutId()
	{
		// This is a static flag, so setting it here affects every MoodFaceView in the process, not
		// only this screen's.
		MoodFaceView.gifEnabled = true;
		return R.layout.activity_feedback_plan;
	}

	@Override
	protected void customizeToolbar()
	{
		TextView view = getMidTextView();
		if (view != null)
		{
			view.setTypeface(DensityUtils.getTypeface(this));
			view.setTextSize(19);
			view.setTextColor(Color.DKGRAY);
			// The toolbar's middle text shows the current date in the app typeface.
			view.setText(DateUtil.getCurrentDate());
		}
	}

	@Override
	protected void initViews()
	{
		// The models must exist first, because setupViews binds them to the face views through
		// refreshMoodFaces.
		createMoodFaceModels();
		setupViews();
	}

	private void setupViews()
	{
		setNavIcon(R.drawable.icon_feedback_plan_close);
		// A completed session hides the unfinished block and keeps the title and the totals
		// container.
		if (isCompleted)
		{
			unfinishView.setVisibility(View.GONE);
		}
		else
		{
			mTitle.setVisibility(View.GONE);
			userContainer.setVisibility(View.GONE);
			unfinishView.setVisibility(View.VISIBLE);
			// Without the completed view there is no title animation to wait for, so submit is
			// enabled right away.
			mSubmit.setEnabled(true);
		}
		// The picture is chosen by completion state, independent of the title animation.
		feedbackPlanImg.setImageResource(isCompleted ? R.drawable.feedback_plan_finish_train : R.drawable.feedback_plan_unfinish_train);
		// Records the title height after the first layout and then removes itself, so the
		// measurement is taken only once.
		mTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				titleHeight = mTitle.getHeight();
				mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		feedbackMessage.setText(getString(R.string.feedback_text_default_points));
		// A missing or empty hint hides the tips line entirely instead of leaving a blank row.
		boolean isEmpty = TextUtils.isEmpty(hint);
		mTips.setText(isEmpty ? "" : hint);
		mTips.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		refreshMoodFaces();
	}

	private void refreshMoodFaces()
	{
		// Rebuilds the view list in face order, so that position i matches moodFaceModels position
		// i.
		boolean firstCreate = moodFaceViews == null;
		if (firstCreate)
		{
			moodFaceViews = new ArrayList<>();
		}
		else
		{
			moodFaceViews.clear();
		}
		moodFaceViews.add(mMoodFace1);
		moodFaceViews.add(mMoodFace2);
		moodFaceViews.add(mMoodFace3);
		moodFaceViews.add(mMoodFace4);
		moodFaceViews.add(mMoodFace5);
		for (int i = 0; i < moodFaceModels.size(); i++)
		{
			// Passes the activity as the listener argument; the activity implements
			// View.OnClickListener, and onClick maps the five face ids to positions 0 through 4.
			moodFaceViews.get(i).bindMood(moodFaceModels.get(i), this);
		}
	}

	private void createMoodFaceModels()
	{
		// The first constructor argument runs 0 to 4 in list order, matching the positions used by
		// selectedIndex and FEEDBACK_TEXTS.
		MoodFaceData moodFace_1 = new MoodFaceData(0, R.drawable.moodface2_normal, R.drawable.moodface2_select, R.drawable.moodface2_gif, false);
		MoodFaceData moodFace_2 = new MoodFaceData(1, R.drawable.moodface3_normal, R.drawable.moodface3_select, R.drawable.moodface3_gif, false);
		MoodFaceData moodFace_3 = new MoodFaceData(2, R.drawable.moodface4_normal, R.drawable.moodface4_select, R.drawable.moodface4_gif, false);
		MoodFaceData moodFace_4 = new MoodFaceData(3, R.drawable.moodface5_normal, R.drawable.moodface5_select, R.drawable.moodface5_gif, false);
		MoodFaceData moodFace_5 = new MoodFaceData(4, R.drawable.moodface7_normal, R.drawable.moodface7_select, R.drawable.moodface7_gif, false);
		moodFaceModels = new ArrayList<>();
		moodFaceModels.add(moodFace_1);
		moodFaceModels.add(moodFace_2);
		moodFaceModels.add(moodFace_3);
		moodFaceModels.add(moodFace_4);
		moodFaceModels.add(moodFace_5);
	}

	@Override
	protected void afterViewModelBound()
	{
		// Only a completed session plays the title animation, 800 ms after binding. Because the
		// unfinished layout never animates, setupViews enables submit directly in that case.
		if (isCompleted)
		{
			addDisposable(Flowable.timer(800, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Long>()
					{
						@Override
						public void accept(Long aLong) throws Exception
						{
							onTimer(aLong);
						}

						public void onTimer(Long aLong)
						{
							playTitleAnimation();
						}
					}));
		}
	}

	@Override
	protected void onMessageEvent(DataEvent event)
	{
		// Tag 0 follows a plan upload and tag 4 a VIP record upload; both persist the local record
		// before showing the results. Tag 3 follows a published moment and tag 5 carries the VIP
		// plan list kept for resending.
		switch (event.getTag())
		{
			case 0:
				DatabaseHelper.getInstance(this).savePlanTrains(planTrains);
				showPostPlans(event.getData());
				break;
			case 3:
				ToastUtil.showToast(this, "动态发布成功");
				// The second argument is true, so this opens the share screen rather than the
				// publish screen, and then this screen closes.
				jumpToShare(false, true);
				finish();
				break;
			case 4:
				DatabaseHelper.getInstance(getActivityContext()).saveVipRecord(vipTrainRecord);
				showPostPlans(event.getData());
				break;
			case 5:
				// The VIP submit sends vipTrainRecord, while resends use this list from the view
				// model.
				this.pendingVipPlans = (List<VipLessonPlanPostModel>) event.getData();
				break;
		}
	}

	private void showPostPlans(Object data)
	{
		// The list is created on first use and cleared on every later success, so it always holds
		// only the latest response.
		if (postBodyModels == null)
		{
			postBodyModels = new ArrayList<>();
		}
		postBodyModels.clear();
		postBodyModels.addAll((List<LessonPlanPostBodyModel>) data);
		LogUtils.d(TAG, "反馈成功，收到数据：" + postBodyModels.toString());
		// Once the upload has succeeded, the submit button is relabelled for publishing.
		mSubmit.setText("发布");
		// Only the first model decides the next step: a non-empty gift list opens GiftActivity,
		// and any other case shows the inline share panel.
		LessonPlanPostBodyModel postBodyModel = postBodyModels.get(0);
		if (postBodyModel != null && postBodyModel.getGifts() != null && postBodyModel.getGifts().size() > 0)
		{
			GiftActivity.start(this, postBodyModel.getGifts());
		}
		else
		{
			showDynamicShareView();
		}
	}

	@Override
	protected void onNavigationEvent(LoadingEvent event)
	{
		// Only the start of loading is handled here. The buttons are made clickable again by the
		// failure path in showNetError, or the submit button is replaced by the share flow on
		// success.
		switch (event.getTag())
		{
			case 0:
			case 4:
				if (event.isLoading())
				{
					mSubmit.setText("提交中...");
					mSubmit.setClickable(false);

					// The retry button shows the loading label only after an automatic retry has
					// happened.
					if (retryCount > 0)
					{
						buttonFeedbackRetry.setText("提交中...");
						buttonFeedbackRetry.setClickable(false);
					}
				}
				break;
			case 3:
				updateLoadingState(event.isLoading());
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPageStateEvent(ErrorEvent event)
	{
		LogUtils.d(TAG, "反馈失败！");
		// Type 0 is a failed plan upload and type 4 a failed VIP upload; type 3 only shows a
		// toast.
		if (event.getType() == 0)
		{
			// Retries once, and only for poor or failed network while the device reports a
			// connection. For example, the first such error moves retryCount from 0 to 1 and
			// resends; a second error fails the check and shows the error block.
			if (retryCount < 1 && (event.isNetworkPoor2() || event.isNetworkError2()) && DensityUtils.isNetworkConnected(this))
			{
				retryCount++;
				// If nothing was kept to resend, the counter still advances and no request is
				// made.
				if (pendingPlanTrains != null)
				{
					getViewModel().uploadPlanTrains(pendingPlanTrains);
				}
			}
			else
			{
				showNetError(event.getDisplayMessage());
			}
		}
		else if (3 == event.getType())
		{
			ToastUtil.showToast(this, event.getDisplayMessage());
		}
		else if (4 == event.getType())
		{
			if (retryCount < 1 && (event.isNetworkPoor2() || event.isNetworkError2()) && DensityUtils.isNetworkConnected(this))
			{
				retryCount++;
				if (pendingVipPlans != null)
				{
					getViewModel().uploadPostPlans(pendingVipPlans);
				}
			}
			else
			{
				showNetError(event.getDisplayMessage());
			}
		}
	}


	@OnClick ({
			R.id.button_feedback_submit,
			R.id.button_feedback_later,
			R.id.button_feedback_retry
	})
	public void knifeOnClick(View view)
	{
		// Handles the three buttons bound by annotation; the face and share-panel clicks arrive
		// through onClick instead.
		switch (view.getId())
		{
			case R.id.button_feedback_later:
				// Confirming the dialog leaves the screen through onBackPressed; cancelling keeps
				// the user here.
				DialogHelper.showOptionDialog(this, "", "训练数据将存储在本地\n待有网络后自动上传", "取消", null, "稍后上传", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onBackPressed();
					}
				});
				break;
			case R.id.button_feedback_submit:
				// Submit requires a chosen face. Plans go through submitFeedback so that the
				// choice is written into the plan, while VIP records are uploaded directly.
				if (selectedIndex != -1)
				{
					if (planTrains != null)
					{
						submitFeedback();
					}
					else
					{
						getViewModel().uploadRecord(vipTrainRecord);
					}
				}
				else
				{
					ToastUtil.showToast(this, "请选择反馈的信息");
				}
				break;
			case R.id.button_feedback_retry:
				// Resends whichever list was kept, preferring the plan list when both are set.
				if (pendingPlanTrains != null)
				{
					getViewModel().uploadPlanTrains(pendingPlanTrains);
				}
				else if (pendingVipPlans != null)
				{
					getViewModel().uploadPostPlans(pendingVipPlans);
				}
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the five faces set selectPos; clicks from the share panel leave the current
		// selection untouched.
		int selectPos = -1;
		switch (v.getId())
		{
			case R.id.item_moodface_view_1:
				selectPos = 0;
				break;
			case R.id.item_moodface_view_2:
				selectPos = 1;
				break;
			case R.id.item_moodface_view_3:
				selectPos = 2;
				break;
			case R.id.item_moodface_view_4:
				selectPos = 3;
				break;
			case R.id.item_moodface_view_5:
				selectPos = 4;
				break;
			case R.id.feedback_plan_show_dynamic_tips_container:
				// The tips row opens the publish screen without a picker, and the photograph
				// button opens it with the picker.
				jumpToShare(false, false);
				break;
			case R.id.feedback_plan_show_dynamic_photograph:
				jumpToShare(true, false);
				break;
			case R.id.feedback_plan_show_dynamic_submit:
				if (postBodyModels.size() > 0)
				{
					// Publishes a moment with the first model's training id and empty text fields;
					// success comes back as message tag 3.
					getViewModel().publishTrainMoment(postBodyModels.get(0).getTrainId(), "", "", "", "");
				}
				break;
		}

		if (selectPos != -1)
		{
			selectMood(selectPos);
		}
	}

	/**
	 * Does nothing until an upload has produced at least one post model.
	 */
	private void jumpToShare(boolean openPicker, boolean isShare)
	{
		if (postBodyModels.size() > 0)
		{
			// Each total is the stored value plus this session's increment, or the increment alone
			// when nothing is stored. For example, a stored 600000 ms plus 120000 ms gives 720000
			// ms.
			int duration = progressData.getDuration() == null ? progressData.addDuration : progressData.getDuration() + progressData.addDuration;
			int calorie = progressData.getCalorie() == null ? progressData.addCalorie : progressData.addCalorie + progressData.getCalorie();
			int trainCount = progressData.getCount() == null ? progressData.addCount : progressData.addCount + progressData.getCount();

			// isShare selects TrainShareActivity; otherwise PublishActionActivity opens,
			// optionally with the photo picker.
			if (!isShare)
			{
				PublishActionActivity.startWithPlan(getActivityContext(), postBodyModels.get(0), openPicker, calorie, trainCount, duration);
			}
			else
			{
				TrainShareActivity.start(getActivityContext(), postBodyModels.get(0), calorie, trainCount, duration);
			}
		}
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Replaces the submit button with the error block; INVISIBLE keeps the button's space in the
	 * layout.
	 */
	private void showNetError(String msg)
	{
		ToastUtil.showToast(this, msg);
		mSubmit.setVisibility(View.INVISIBLE);
		netErrorText.setVisibility(View.VISIBLE);
		errorNetContainer.setVisibility(View.VISIBLE);
		// Loading events made the retry button unclickable, so it is made clickable again here for
		// a manual retry.
		buttonFeedbackRetry.setClickable(true);
		mSubmit.setEnabled(false);
	}

	private void selectMood(int pos)
	{
		// Synchronized on the activity, so concurrent selections cannot leave two faces marked.
		synchronized (this)
		{
			LogUtils.d(TAG, "item click pos = " + pos + "， currentpos = " + selectedIndex);
			// Ignores out-of-range positions, such as -1 or anything at or above 5.
			if (pos == -1 || pos >= moodFaceViews.size())
			{
				return;
			}
			// The first pick marks one face. Switching marks the new face and clears the old one,
			// in both the views and the models. Tapping the selected face again changes nothing,
			// so a choice cannot be undone.
			if (selectedIndex == -1)
			{
				moodFaceViews.get(pos).setMoodSelected(true);
				moodFaceModels.get(pos).setSelected(true);
				selectedIndex = pos;
				showSelectedMessage();
			}
			else if (selectedIndex != pos)
			{
				moodFaceViews.get(pos).setMoodSelected(true);
				moodFaceViews.get(selectedIndex).setMoodSelected(false);

				moodFaceModels.get(pos).setSelected(true);
				moodFaceModels.get(selectedIndex).setSelected(false);

				selectedIndex = pos;
				showSelectedMessage();
			}
		}
	}

	private void showSelectedMessage()
	{
		// Guards against an index beyond the five texts before reading the array.
		if (selectedIndex < FEEDBACK_TEXTS.length)
		{
			String trueText = FEEDBACK_TEXTS[selectedIndex];
			feedbackMessage.setText(trueText);
		}
	}


	private void submitFeedback()
	{
		if (planTrains != null)
		{
			// Stores the face position (0 to 4) as the plan's feedback value before converting it.
			// The converted list is kept for retries, and a null result skips the upload.
			planTrains.setFeedback(selectedIndex);
			pendingPlanTrains = getViewModel().toPlanTrainList(planTrains);
			if (pendingPlanTrains != null)
			{
				getViewModel().uploadPlanTrains(pendingPlanTrains);
			}
		}
	}

	private void playTitleAnimation()
	{
		titleAnimatorSet = new AnimatorSet();
		// Both animators are built without a target; setTarget on the set later points them at
		// mTitle. For example, a titleHeight of 50 starts the slide 30 px below the title's place.
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(null, "translationY", titleHeight * 0.6f, 0);
		ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(null, "alpha", 0, 1);
		titleAnimatorSet.playTogether(translateAnimator, fadeAnimator);
		titleAnimatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// The title text is filled in only when the animation starts, from the format
				// resource and the title extra.
				mTitle.setText(String.format(getString(R.string.feedback_plan_finish_title), title));
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				LogUtils.d(TAG, "title onAnimationEnd ");
				// In the completed view, submit stays disabled until the title has animated in. The roll
				// counters start only after the title animation ends.
				if (mSubmit != null)
				{
					mSubmit.setEnabled(true);
				}
				playRollAnimations();
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
		titleAnimatorSet.setTarget(mTitle);
		titleAnimatorSet.setDuration(400);
		titleAnimatorSet.start();
	}

	private void playRollAnimations()
	{
		if (progressData != null)
		{
			// Integer division drops the seconds, so a 150000 ms session shows "+ 2".
			final int minutes = progressData.addDuration / ONE_MINUTE_MILLIS;
			mUserTimeAdd.setText("+ " + minutes);
			mUserCountAdd.setText("+ " + progressData.addCount);
			mUserCalorieAdd.setText("+ " + progressData.addCalorie);

			addDisposable(Flowable.timer(500, TimeUnit.MICROSECONDS).observeOn(SchedulerUtils.mainThread()).subscribe(new Consumer<Long>()
			{
				@Override
				public void accept(Long aLong) throws Exception
				{
					onTimer(aLong);
				}

				public void onTimer(Long aLong) throws Exception
				{
					// Each counter receives the stored total (0 if none) and this session's
					// increment, plus a listener tagged with its type. The stored duration is
					// converted to minutes in the same way as the increment.
					mUserTimeRoll.setListener(new RollEndListener(RollEndListener.TYPE_TIME));
					mUserTimeRoll.setValue(progressData.getDuration() == null ? 0 : progressData.getDuration() / ONE_MINUTE_MILLIS, minutes);

					mUserCountRoll.setListener(new RollEndListener(RollEndListener.TYPE_COUNT));
					mUserCountRoll.setValue(progressData.getCount() == null ? 0 : progressData.getCount(), progressData.addCount);

					mUserCalorieRoll.setListener(new RollEndListener(RollEndListener.TYPE_CALORIE));
					mUserCalorieRoll.setValue(progressData.getCalorie() != null ? progressData.getCalorie() : 0, progressData.addCalorie);
				}
			}));
		}
	}

	/**
	 * Reuses ProgressHolder's progress field as a type code (TYPE_TIME, TYPE_COUNT or
	 * TYPE_CALORIE). reset() fades out the matching "+ n" label.
	 */
	class RollEndListener extends ProgressHolder
	{
		public static final int TYPE_COUNT = 1;
		public static final int TYPE_CALORIE = 2;
		public static final int TYPE_TIME = 0;

		public RollEndListener(int progress)
		{
			super(progress);
		}

		@Override
		public void reset()
		{
			// Stops here once the activity is finishing or destroyed, so no animation is started
			// on a closing screen.
			if (isFinishing() || isDestroyed())
			{
				return;
			}
			View view = null;
			switch (progress)
			{
				case TYPE_COUNT:
					view = mUserCountAdd;
					break;
				case TYPE_TIME:
					view = mUserTimeAdd;
					break;
				case TYPE_CALORIE:
					view = mUserCalorieAdd;
					break;
			}
			fadeOutView(view);
		}
	}

	/**
	 * 展示动态和分享视图
	 */
	private void showDynamicShareView()
	{
		//隐藏一些不需要的东西
		mTips.setVisibility(View.GONE);
		feedbackMessage.setVisibility(View.GONE);
		// Once inflated, a ViewStub removes itself from the hierarchy, so this lookup returns null
		// on later calls and the panel is built only once. The views hidden above stay hidden even
		// then.
		ViewStub stub = (ViewStub) findViewById(R.id.viewstub);
		if (stub == null)
		{
			//表明布局被填充过了，不需要再弄了
			return;
		}
		View inflate = stub.inflate();
		inflate.setOnTouchListener(null);
		//找视图
		View container = inflate.findViewById(R.id.feedback_plan_show_dynamic_container);
		ImageView mood = (ImageView) inflate.findViewById(R.id.feedback_plan_show_dynamic_mood);
		// Needs a valid selectedIndex; this is guaranteed here because an upload only starts after
		// a face is chosen.
		int moodSelect = moodFaceModels.get(selectedIndex).getMoodSelect();
		mood.setImageResource(moodSelect);
		View tipsContainer = inflate.findViewById(R.id.feedback_plan_show_dynamic_tips_container);
		View tips = inflate.findViewById(R.id.feedback_plan_show_dynamic_tips_text);
		View tipsDivide = inflate.findViewById(R.id.feedback_plan_show_dynamic_tips_divide);
		View photograph = inflate.findViewById(R.id.feedback_plan_show_dynamic_photograph);
		Button submit = (Button) inflate.findViewById(R.id.feedback_plan_show_dynamic_submit);
		View left = inflate.findViewById(R.id.left_view);
		View right = inflate.findViewById(R.id.right_view);

		//监听器
		tipsContainer.setOnClickListener(this);
		submit.setOnClickListener(this);
		photograph.setOnClickListener(this);

		// The panel first rises 60 px into place over 200 ms.
		slideUpView(container);

		//设置动画
		submit.setClickable(false);
		// The submit button stays unclickable while the animations run in two timed stages. The
		// first stage slides in the mood face and photograph using the mood's height, widens the
		// divider and collapses the side views. The second stage enables submit and shows the tips
		// text.
		addDisposable(Flowable.timer(200, TimeUnit.MICROSECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>()
		{
			@Override
			public void accept(Long aLong) throws Exception
			{
				onTimer(aLong);
			}

			public void onTimer(Long aLong)
			{
				float translateY = mood.getHeight();
				slideInWithFadeAlt(mood, translateY);
				slideInWithFade(photograph, translateY);
				popInView(tipsDivide);
				collapseToLeft(left);
				collapseToRight(right);
				mood.setVisibility(View.VISIBLE);
				photograph.setVisibility(View.VISIBLE);
				tipsDivide.setVisibility(View.VISIBLE);
				addDisposable(Flowable.timer(500, TimeUnit.MICROSECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>()
				{
					@Override
					public void accept(Long aLong) throws Exception
					{
						onTimer(aLong);
					}

					public void onTimer(Long aLong)
					{
						submit.setClickable(true);
						tips.setVisibility(View.VISIBLE);
					}
				}));
			}
		}));
	}

	private void slideUpView(View container)
	{
		translateAnimator = ObjectAnimator.ofFloat(container, "translationY", 60, 0);
		translateAnimator.setDuration(200);
		translateAnimator.start();
	}

	/**
	 * The set is built once and then only retargeted and restarted, so each call replays the same
	 * slide-and-fade on a new view.
	 */
	private void slideInWithFade(View view, float translateY)
	{
		if (firstSlideAnimatorSet == null)
		{
			firstSlideAnimatorSet = new AnimatorSet();
			firstSlideAnimatorSet.playTogether(ObjectAnimator.ofFloat(null, "translationY", translateY, 0), ObjectAnimator.ofFloat(null, "alpha", 0, 1));
		}
		firstSlideAnimatorSet.setDuration(200);
		firstSlideAnimatorSet.setTarget(view);
		firstSlideAnimatorSet.start();
	}

	/**
	 * A separate set with the same animation lets the mood face and the photograph animate at the
	 * same time, since one set drives one target.
	 */
	private void slideInWithFadeAlt(View view, float translateY)
	{
		if (secondSlideAnimatorSet == null)
		{
			secondSlideAnimatorSet = new AnimatorSet();
			secondSlideAnimatorSet.playTogether(ObjectAnimator.ofFloat(null, "translationY", translateY, 0), ObjectAnimator.ofFloat(null, "alpha", 0, 1));
		}
		secondSlideAnimatorSet.setDuration(200);
		secondSlideAnimatorSet.setTarget(view);
		secondSlideAnimatorSet.start();
	}

	private void popInView(View view)
	{
		// Scales the width from 0 to 1.1, so the view ends slightly wider than its natural size.
		scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0, 1.1f);
		scaleAnimator.setDuration(500);
		scaleAnimator.start();
	}

	private void collapseToLeft(View view)
	{
		// Shrinks the width to 0 around the left edge at mid-height, and fillAfter keeps the view
		// collapsed afterwards. collapseToRight does the same around the right edge.
		leftScaleAnimation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
		leftScaleAnimation.setDuration(500);
		leftScaleAnimation.setFillAfter(true);
		view.startAnimation(leftScaleAnimation);
		leftScaleAnimation.startNow();
	}

	private void fadeOutView(View view)
	{
		ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
		fadeOutAnimator.setDuration(500);
		fadeOutAnimator.start();
	}

	private void collapseToRight(View view)
	{
		rightScaleAnimation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.5f);
		rightScaleAnimation.setDuration(500);
		rightScaleAnimation.setFillAfter(true);
		view.startAnimation(rightScaleAnimation);
		rightScaleAnimation.startNow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When a result with request code 10001 arrives, the share panel is shown after 200 ms,
		// unless the activity has gone away in the meantime.
		if (requestCode == 10001)
		{
			mSubmit.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (isDestroyed() || !isAttached() || isFinishing())
					{
						return;
					}
					showDynamicShareView();
				}
			}, 200);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases the lists and strings, then stops anything still animating.
		if (moodFaceModels != null)
		{
			moodFaceModels.clear();
			moodFaceModels = null;
		}
		if (moodFaceViews != null)
		{
			moodFaceViews.clear();
			moodFaceViews = null;
		}
		if (planTrains != null)
		{
			planTrains = null;
		}
		if (title != null)
		{
			title = null;
		}
		if (hint != null)
		{
			hint = null;
		}

		if (titleAnimatorSet != null)
		{
			// Listeners are removed before cancel because cancelling an AnimatorSet also calls
			// onAnimationEnd. For the title set, that would enable submit and start the roll
			// counters during teardown.
			if (titleAnimatorSet.isRunning())
			{
				titleAnimatorSet.removeAllListeners();
				titleAnimatorSet.cancel();
			}
			titleAnimatorSet = null;
		}

		if (translateAnimator != null)
		{
			if (translateAnimator.isRunning())
			{
				translateAnimator.removeAllListeners();
				translateAnimator.cancel();
			}
			translateAnimator = null;
		}

		if (firstSlideAnimatorSet != null)
		{
			if (firstSlideAnimatorSet.isRunning())
			{
				firstSlideAnimatorSet.removeAllListeners();
				firstSlideAnimatorSet.cancel();
			}
			firstSlideAnimatorSet = null;
		}

		if (secondSlideAnimatorSet != null)
		{
			if (secondSlideAnimatorSet.isRunning())
			{
				secondSlideAnimatorSet.removeAllListeners();
				secondSlideAnimatorSet.cancel();
			}
			secondSlideAnimatorSet = null;
		}

		if (scaleAnimator != null)
		{
			if (scaleAnimator.isRunning())
			{
				scaleAnimator.removeAllListeners();
				scaleAnimator.cancel();
			}
			scaleAnimator = null;
		}

		if (leftScaleAnimation != null)
		{
			// View animations are cancelled only while they are between start and end; finished or
			// never-started ones are simply dropped.
			if (leftScaleAnimation.hasStarted() && !leftScaleAnimation.hasEnded())
			{
				leftScaleAnimation.cancel();
			}
			leftScaleAnimation = null;
		}

		if (rightScaleAnimation != null)
		{
			if (rightScaleAnimation.hasStarted() && !rightScaleAnimation.hasEnded())
			{
				rightScaleAnimation.cancel();
			}
			rightScaleAnimation = null;
		}
		// The base class is called last, after this class's own state has been cleared.
		super.onDestroy();
	}

	@Override
	protected String getPageName()
	{
		return "训练反馈页";
	}

	/**
	 * 跳转到反馈页面
	 */
	public static void launchWithPlan(Context context, PlanTrains plans, String title, String message, String picUrl, int intensity, int trainTime, boolean isCompleted)
	{
		// Puts the extras that handleIntent reads; isCompleted travels under the "isBorder" key.
		Intent intent = new Intent(context, FeedbackPlanActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("FEEDBACK_HINT", message);
		intent.putExtra("trainTime", trainTime);
		intent.putExtra("intensity", intensity);
		intent.putExtra("isBorder", isCompleted);
		intent.putExtra(EXTRA_PLAN_DATA, plans);
		context.startActivity(intent);
	}

	/**
	 * 以VIP课程训练记录跳转到反馈页面
	 */
	public static void launchWithVipRecord(Context context, VipLessonTrainRecord vipRecords, String title, String message, int intensity, int trainTime, int calorie)
	{
		// A VIP launch is always treated as completed. Since no plan extra is present,
		// handleIntent takes the calorie value from the extra instead of computing it from
		// intensity.
		Intent intent = new Intent(context, FeedbackPlanActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("FEEDBACK_HINT", message);
		intent.putExtra("trainTime", trainTime);
		intent.putExtra("intensity", intensity);
		intent.putExtra("isBorder", true);
		intent.putExtra(EXTRA_VIP_DATA, vipRecords);
		intent.putExtra(EXTRA_VIP_CALORIE_DATA, calorie);
		context.startActivity(intent);
	}
}
