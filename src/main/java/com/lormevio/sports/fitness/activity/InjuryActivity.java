/*
 * An onboarding step that collects bad habits and injuries from two groups of check boxes and
 * saves them with the profile request handed over by the previous step. Each box maps to a fixed
 * code, 0–5 for habits and 0–4 for injuries, and the shared listener adds the code to its list or
 * removes it as the box changes. The next button attaches both lists to the request and asks the
 * view model to update the profile. When injuryD is checked, a dialog must be acknowledged first.
 * A data event with tag 0 then opens the completion page with the returned BodyReport. A raw video
 * plays while the page is in the foreground.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.data.response.BodyReport;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.ProfileTemplateViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InjuryActivity  extends IBaseActivity<ProfileTemplateViewModel> implements View.OnClickListener
{
    @BindView(R.id.badhabitA)
    CheckBox badhabitA ;

    @BindView(R.id.badhabitB)
    CheckBox badhabitB;

    @BindView(R.id.badhabitC)
    CheckBox badhabitC;

    @BindView(R.id.badhabitD)
    CheckBox badhabitD;

    @BindView(R.id.badhabitE)
    CheckBox badhabitE;

    @BindView(R.id.badhabitF)
    CheckBox badhabitF;

    @BindView(R.id.injuryA)
    CheckBox injuryA;

    @BindView(R.id.injuryB)
    CheckBox injuryB;

    @BindView(R.id.injuryC)
    CheckBox injuryC;

    @BindView(R.id.injuryD)
    CheckBox injuryD;		//	心脏病

    @BindView(R.id.injuryE)
    CheckBox injuryE;

    @BindView(R.id.nextBt)
    View nextBt ;

    /**
     * Holds codes in the order the boxes were ticked: ticking C and then A gives [2, 0]. Unticking
     * a box removes its code.
     */
    private List<Integer> badHabitList = new ArrayList<>();
    private List<Integer> injuryList = new ArrayList<>();

    /**
     * An empty default request, which handleIntent() replaces with the one the caller passed to
     * start().
     */
    private ProfileV2Request profileRequest = new ProfileV2Request();

    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    @Override
    protected void initViews()
    {
        bindListeners();
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        // This key must match the one start() writes.
        profileRequest = intent.getParcelableExtra("ProfileV2Request.Tag");
    }

    @Override
    protected void onMessageEvent( DataEvent event)
    {
        // Tag 0 is the result of the profile update; its data is cast to BodyReport.
        if (event.getTag() == 0)
        {
            PagecompleteActivity.start(this, ( BodyReport) event.getData());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event)
    {
        if (event.getTag() == 0)
        {
            // The loading state of the tag-0 request drives the page's loading display.
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent( ErrorEvent event)
    {
        if (event.getType() == 0)
        {
            // Errors of type 0 are shown as a toast. The boxes keep their state, so the user can
            // press next again.
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    private void bindListeners()
    {
        nextBt.setOnClickListener(this);
        badhabitA.setOnCheckedChangeListener(checkedChangeListener);
        badhabitB.setOnCheckedChangeListener(checkedChangeListener);
        badhabitC.setOnCheckedChangeListener(checkedChangeListener);
        badhabitD.setOnCheckedChangeListener(checkedChangeListener);
        badhabitE.setOnCheckedChangeListener(checkedChangeListener);
        badhabitF.setOnCheckedChangeListener(checkedChangeListener);
        injuryA.setOnCheckedChangeListener(checkedChangeListener);
        injuryB.setOnCheckedChangeListener(checkedChangeListener);
        injuryC.setOnCheckedChangeListener(checkedChangeListener);
        injuryD.setOnCheckedChangeListener(checkedChangeListener);
        injuryE.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onClick( View v)
    {
        if (v.getId() == R.id.nextBt)
        {
            submit();
        }
    }

    private void submit()
    {
        // With injuryD checked, the update waits until the dialog's button is pressed. The lists
        // are read at that moment, not when submit() ran.
        if (injuryD.isChecked())
        {
            DialogHelper.showSingleButtonDialog(this, "心脏疾病提示,我们将大幅降低跑步类运动的强度,但强烈建议遵从医嘱训练", "我知道了", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    profileRequest.setBadHabit(badHabitList);
                    profileRequest.setInjury(injuryList);
                    getViewModel().updateProfile(profileRequest);
                }
            });
        }
        else
        {
            profileRequest.setBadHabit(badHabitList);
            profileRequest.setInjury(injuryList);
            getViewModel().updateProfile(profileRequest);
        }
    }

    /**
     * One listener is shared by all eleven boxes; the id of the box picks both the list and the
     * code.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged( CompoundButton buttonView, boolean isChecked)
        {
            switch (buttonView.getId())
            {
                case R.id.badhabitA:
                    updateSelection(badHabitList, 0, isChecked);
                    break;
                case R.id.badhabitB:
                    updateSelection(badHabitList, 1, isChecked);
                    break;
                case R.id.badhabitC:
                    updateSelection(badHabitList, 2, isChecked);
                    break;
                case R.id.badhabitD:
                    updateSelection(badHabitList, 3, isChecked);
                    break;
                case R.id.badhabitE:
                    updateSelection(badHabitList, 4, isChecked);
                    break;
                case R.id.badhabitF:
                    updateSelection(badHabitList, 5, isChecked);
                    break;
                case R.id.injuryA:
                    updateSelection(injuryList, 0, isChecked);
                    break;
                case R.id.injuryB:
                    updateSelection(injuryList, 1, isChecked);
                    break;
                case R.id.injuryC:
                    updateSelection(injuryList, 2, isChecked);
                    break;
                case R.id.injuryD:
                    updateSelection(injuryList, 3, isChecked);
                    break;
                case R.id.injuryE:
                    updateSelection(injuryList, 4, isChecked);
                    break;
            }
        }
    };

    private void updateSelection( List<Integer> list, int value, boolean needAdd)
    {
        // The boxing matters: with an Integer, List.remove(Object) removes the code itself,
        // whereas remove(int) would remove whatever sits at that index. A check box reports only
        // real state changes, so one tick adds a code once.
        Integer valueObj = new Integer(value);
        if (needAdd)
        {
            list.add(valueObj);
        } else
        {
            list.remove(valueObj);
        }
    }

    /**
     * Takes the request built on the earlier step; it travels as a parcelable under
     * "ProfileV2Request.Tag".
     */
    public static void start(Activity context, ProfileV2Request request)
    {
        Intent starter = new Intent(context, InjuryActivity.class);
        starter.putExtra("ProfileV2Request.Tag", request);
        context.startActivity(starter);
    }

    @Override
    protected boolean isManaged()
    {
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The video starts on every resume and stops in onPause(), so it plays only while the page
        // is visible.
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_06);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PlayerManager.getInstance().stop(simplePlayerView);
    }

    @Override
    protected String getPageName()
    {
        return "引导-恶习&伤病";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_injury_main_layout;
    }
}
