/*
 * Binds the views of CourseListActivity's layout to the activity's fields and sends taps on three
 * of them to the activity's onClick, then undoes both in unbind. The constructors do all the
 * lookups at once, and each required lookup fails with an exception if its id is missing or holds
 * the wrong view type. unbind releases the fields and listeners and can run only once per binding.
 */
package com.lormevio.sports.fitness.home.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;

public class CourseListActivity_ViewBinding implements Unbinder {
	private CourseListActivity activity;
	/**
	 * The three clickable views are also kept here because unbind nulls the activity's fields
	 * first and still needs these references to detach their listeners.
	 */
	private View viewMaskBgView;
	private View searchSubmitView;
	private View filterContainerView;

	@UiThread
	public CourseListActivity_ViewBinding(CourseListActivity activity) {
		// Searches from the window's decor view, so the layout must already be set on the activity
		// or the required lookups fail.
		this(activity, activity.getWindow().getDecorView());
	}

	@UiThread
	public CourseListActivity_ViewBinding(final CourseListActivity activity, View source) {
		this.activity = activity;

		activity.tvCurrentEquipment = Utils.findRequiredViewAsType(source, R.id.tv_current_equipment, "field 'tvCurrentEquipment'", TextView.class);
		activity.imgEquipmentArrow = Utils.findRequiredViewAsType(source, R.id.img_equipment_arrow, "field 'imgEquipmentArrow'", ImageView.class);
		activity.tvCurrentTag = Utils.findRequiredViewAsType(source, R.id.tv_current_tag, "field 'tvCurrentTag'", TextView.class);
		activity.imgTagArrow = Utils.findRequiredViewAsType(source, R.id.img_tag_arrow, "field 'imgTagArrow'", ImageView.class);
		activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

		this.viewMaskBgView = Utils.findRequiredView(source, R.id.view_mask_bg, "field 'viewMaskBg' and method 'onClick'");
		activity.viewMaskBg = this.viewMaskBgView;
		// Debounced listener: a quick double tap reaches onClick once, and all three views share
		// the activity's single onClick, which gets the tapped view to tell them apart.
		this.viewMaskBgView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				activity.onClick(view);
			}
		});
		activity.recyclerFilter = Utils.findRequiredViewAsType(source, R.id.recycler_filter, "field 'recyclerFilter'", RecyclerView.class);

		this.searchSubmitView = Utils.findRequiredView(source, R.id.search_submit, "field 'searchSubmit' and method 'onClick'");
		// The raw View is found first so the listener can be attached to it, then cast to TextView
		// for the activity's typed field.
		activity.searchSubmit = Utils.castView(this.searchSubmitView, R.id.search_submit, "field 'searchSubmit'", TextView.class);
		this.searchSubmitView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				activity.onClick(view);
			}
		});
		activity.clFilterContainer = Utils.findRequiredViewAsType(source, R.id.cl_filter_container, "field 'clFilterContainer'", ConstraintLayout.class);

		this.filterContainerView = Utils.findRequiredView(source, R.id.filter_container, "field 'filterContainer' and method 'onClick'");
		// Same two-step pattern as searchSubmit, with the cast checked against ConstraintLayout.
		activity.filterContainer = Utils.castView(this.filterContainerView, R.id.filter_container, "field 'filterContainer'", ConstraintLayout.class);
		this.filterContainerView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				activity.onClick(view);
			}
		});
		activity.commonView = Utils.findRequiredViewAsType(source, R.id.commonView, "field 'commonView'", CommonView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CourseListActivity activity = this.activity;
		// A null activity means unbind already ran, so a second call throws instead of clearing
		// again.
		if(activity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields so any later unbind call hits the guard above.
		this.activity = null;

		activity.tvCurrentEquipment = null;
		activity.imgEquipmentArrow = null;
		activity.tvCurrentTag = null;
		activity.imgTagArrow = null;
		activity.recyclerView = null;
		activity.viewMaskBg = null;
		activity.recyclerFilter = null;
		activity.searchSubmit = null;
		activity.clFilterContainer = null;
		activity.filterContainer = null;
		activity.commonView = null;

		// Removing each listener drops the anonymous class that holds the activity, so the views
		// no longer keep it reachable.
		this.viewMaskBgView.setOnClickListener(null);
		this.viewMaskBgView = null;
		this.searchSubmitView.setOnClickListener(null);
		this.searchSubmitView = null;
		this.filterContainerView.setOnClickListener(null);
		this.filterContainerView = null;
	}
}
