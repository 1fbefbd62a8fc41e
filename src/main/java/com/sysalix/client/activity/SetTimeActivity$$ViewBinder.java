/*
 * Connects SetTimeActivity to its layout. bind looks up each view by resource id in the given
 * source, casts it to the field's type and stores it on the target. It then attaches click
 * handlers to the two title-bar areas, which call ClickLeft and ClickRight. unbind clears the same
 * ten view fields so the activity stops holding them. bind must run after the activity's layout is
 * set, because every lookup is required.
 */
package com.sysalix.client.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jeesoft.widget.pickerview.CharacterPickerView;

import com.sysalix.client.R;
import com.sysalix.client.view.togglebutton.zcw.togglebutton.ToggleButton;

/**
 * The type bound lets the same binder serve SetTimeActivity or any subclass, since the fields and
 * click methods it touches are package-visible members of that class.
 */
public class SetTimeActivity$$ViewBinder<T extends SetTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception if the id is absent from the layout, and the quoted
    // text names the field or method in that error. A missing picker or title view therefore stops
    // binding rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.view_titlebar_centertext, "field 'mCenterText'");
    target.mCenterText = finder.castView(view, R.id.view_titlebar_centertext, "field 'mCenterText'");
    view = finder.findRequiredView(source, R.id.view_titlebar_righttext, "field 'mFinish'");
    target.mFinish = finder.castView(view, R.id.view_titlebar_righttext, "field 'mFinish'");
    view = finder.findRequiredView(source, R.id.activity_set_time_ison, "field 'toggleButton'");
    target.toggleButton = finder.castView(view, R.id.activity_set_time_ison, "field 'toggleButton'");
    view = finder.findRequiredView(source, R.id.activity_set_time_view, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.activity_set_time_view, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.activity_set_time1_picker_hour, "field 'mPickerHour1'");
    target.mPickerHour1 = finder.castView(view, R.id.activity_set_time1_picker_hour, "field 'mPickerHour1'");
    view = finder.findRequiredView(source, R.id.activity_set_time1_picker_min, "field 'mPickerMin1'");
    target.mPickerMin1 = finder.castView(view, R.id.activity_set_time1_picker_min, "field 'mPickerMin1'");
    view = finder.findRequiredView(source, R.id.activity_set_time1_picker_day, "field 'mPickerday1'");
    target.mPickerday1 = finder.castView(view, R.id.activity_set_time1_picker_day, "field 'mPickerday1'");
    view = finder.findRequiredView(source, R.id.activity_set_time2_picker_hour, "field 'mPickerHour2'");
    target.mPickerHour2 = finder.castView(view, R.id.activity_set_time2_picker_hour, "field 'mPickerHour2'");
    view = finder.findRequiredView(source, R.id.activity_set_time2_picker_min, "field 'mPickerMin2'");
    target.mPickerMin2 = finder.castView(view, R.id.activity_set_time2_picker_min, "field 'mPickerMin2'");
    view = finder.findRequiredView(source, R.id.activity_set_time2_picker_day, "field 'mPickerday2'");
    target.mPickerday2 = finder.castView(view, R.id.activity_set_time2_picker_day, "field 'mPickerday2'");
    view = finder.findRequiredView(source, R.id.view_titlebar_left, "method 'ClickLeft'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run ClickLeft twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.ClickLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.view_titlebar_right, "method 'ClickRight'");
    // ClickRight sends a command to the device and then closes the screen, so debouncing keeps a
    // double tap from sending the same period twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.ClickRight();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay on their views and
   * still reference the target.
   */
  @Override public void unbind(T target) {
    target.mCenterText = null;
    target.mFinish = null;
    target.toggleButton = null;
    target.linearLayout = null;
    target.mPickerHour1 = null;
    target.mPickerMin1 = null;
    target.mPickerday1 = null;
    target.mPickerHour2 = null;
    target.mPickerMin2 = null;
    target.mPickerday2 = null;
  }
}
