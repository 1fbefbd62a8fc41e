/*
 * Wires HeaterActivity's views and click handlers after setContentView. bind looks up each view by
 * id inside source through the finder, casts it into the matching package-visible field of target,
 * and attaches listeners that call target's handler methods; unbind clears those fields again.
 * ButterKnife.bind(this) in HeaterActivity reaches bind and ButterKnife.unbind in onDestroy
 * reaches unbind, so the fields are usable only between the two calls. The quoted descriptions
 * only name the field or method in the error raised when a required view is missing.
 */
package com.sysalix.client.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysalix.client.R;
import com.sysalix.client.view.CurveSeekbar;

/**
 * Generic over T so a subclass of HeaterActivity can reuse this binder; target is final because
 * the anonymous listeners capture it.
 */
public class HeaterActivity$$ViewBinder<T extends com.sysalix.client.activity.HeaterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single reused local: each lookup overwrites it, so a view's listener must be attached
    // before the next findRequiredView call.
    View view;
    // findRequiredView fails with the description text if the layout lacks the id, and castView
    // then checks the view against the field's type.
    view = finder.findRequiredView(source, R.id.view_titlebar_centertext, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.view_titlebar_centertext, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.view_titlebar_rightimage, "field 'mImageRight'");
    target.mImageRight = finder.castView(view, R.id.view_titlebar_rightimage, "field 'mImageRight'");
    view = finder.findRequiredView(source, R.id.view_titlebar_bottom_text, "field 'titleBottomText'");
    target.titleBottomText = finder.castView(view, R.id.view_titlebar_bottom_text, "field 'titleBottomText'");
    // This view serves both a field and a click handler, so its listener goes on the same view
    // right after the cast.
    view = finder.findRequiredView(source, R.id.activity_heater_share, "field 'mImageShare' and method 'ClickShare'");
    target.mImageShare = finder.castView(view, R.id.activity_heater_share, "field 'mImageShare'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click's reset has
    // run on the main thread, so a fast double tap triggers one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickShare();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_heater_outside_temp, "field 'mOutTemp'");
    target.mOutTemp = finder.castView(view, R.id.activity_heater_outside_temp, "field 'mOutTemp'");
    view = finder.findRequiredView(source, R.id.activity_heater_run_time, "field 'mTextRunTime'");
    target.mTextRunTime = finder.castView(view, R.id.activity_heater_run_time, "field 'mTextRunTime'");
    view = finder.findRequiredView(source, R.id.activity_heater_save_energy, "field 'mTextEnergy'");
    target.mTextEnergy = finder.castView(view, R.id.activity_heater_save_energy, "field 'mTextEnergy'");
    view = finder.findRequiredView(source, R.id.activity_heater_mode_auto_image, "field 'mIModeAuto'");
    target.mIModeAuto = finder.castView(view, R.id.activity_heater_mode_auto_image, "field 'mIModeAuto'");
    view = finder.findRequiredView(source, R.id.activity_heater_mode_auto_text, "field 'mTModeAuto'");
    target.mTModeAuto = finder.castView(view, R.id.activity_heater_mode_auto_text, "field 'mTModeAuto'");
    view = finder.findRequiredView(source, R.id.activity_heater_mode_energy_image, "field 'mIModeEnergy'");
    target.mIModeEnergy = finder.castView(view, R.id.activity_heater_mode_energy_image, "field 'mIModeEnergy'");
    view = finder.findRequiredView(source, R.id.activity_heater_mode_energy_text, "field 'mTModeEnergy'");
    target.mTModeEnergy = finder.castView(view, R.id.activity_heater_mode_energy_text, "field 'mTModeEnergy'");
    view = finder.findRequiredView(source, R.id.activity_heater_mode_warming_image, "field 'mIModeWarm'");
    target.mIModeWarm = finder.castView(view, R.id.activity_heater_mode_warming_image, "field 'mIModeWarm'");
    view = finder.findRequiredView(source, R.id.activity_heater_mode_warming_text, "field 'mTModeWarm'");
    target.mTModeWarm = finder.castView(view, R.id.activity_heater_mode_warming_text, "field 'mTModeWarm'");
    view = finder.findRequiredView(source, R.id.activity_heater_mode_power_image, "field 'mIModePower'");
    target.mIModePower = finder.castView(view, R.id.activity_heater_mode_power_image, "field 'mIModePower'");
    view = finder.findRequiredView(source, R.id.activity_heater_mode_power_text, "field 'mTModePower'");
    target.mTModePower = finder.castView(view, R.id.activity_heater_mode_power_text, "field 'mTModePower'");
    view = finder.findRequiredView(source, R.id.activity_heater_curveSeekbar, "field 'curveSeekbar'");
    target.curveSeekbar = finder.castView(view, R.id.activity_heater_curveSeekbar, "field 'curveSeekbar'");
    // From here on, views are looked up only to attach listeners; nothing more is stored in
    // target.
    view = finder.findRequiredView(source, R.id.view_titlebar_left, "method 'ClickLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.view_titlebar_right, "method 'ClickRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickRight();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_heater_mode_auto, "method 'ClickAuto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickAuto();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_heater_mode_energy, "method 'ClickEnergy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickEnergy();
      }
    });
    // The warming button carries two listeners: a debounced click that sends the heat command, and
    // a touch listener that only recolors the button.
    view = finder.findRequiredView(source, R.id.activity_heater_mode_warming, "method 'ClickWarm' and method 'TouchWarm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickWarm();
      }
    });
    // TouchWarm returns false, so the touch is not consumed and the view still delivers the click
    // registered above.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.TouchWarm(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_heater_mode_power, "method 'ClickPower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickPower();
      }
    });
  }

  /**
   * Nulls the sixteen fields set in bind so the activity drops its view references; the listeners
   * stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.mTitleText = null;
    target.mImageRight = null;
    target.titleBottomText = null;
    target.mImageShare = null;
    target.mOutTemp = null;
    target.mTextRunTime = null;
    target.mTextEnergy = null;
    target.mIModeAuto = null;
    target.mTModeAuto = null;
    target.mIModeEnergy = null;
    target.mTModeEnergy = null;
    target.mIModeWarm = null;
    target.mTModeWarm = null;
    target.mIModePower = null;
    target.mTModePower = null;
    target.curveSeekbar = null;
  }
}
