/*
 * Connects the setting screen's layout to its activity. bind looks up each required view under
 * source, casts it into the matching field of target, and attaches click listeners that call the
 * target's five click methods; unbind clears the ten fields again. Because every lookup is
 * required, bind must run after the layout has been set.
 */
package com.sysalix.client.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysalix.client.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description such as "field 'mTitleText'", which ButterKnife puts in the
   * error it raises when the id is missing from source or the view cannot be cast to the field's
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView and castView run as a pair for each field, reusing the local view so each
    // id is looked up once.
    view = finder.findRequiredView(source, R.id.view_titlebar_centertext, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.view_titlebar_centertext, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.view_titlebar_righttext, "field 'mFinish'");
    target.mFinish = finder.castView(view, R.id.view_titlebar_righttext, "field 'mFinish'");
    view = finder.findRequiredView(source, R.id.activity_setting_upperlimit_text, "field 'mUpperText'");
    target.mUpperText = finder.castView(view, R.id.activity_setting_upperlimit_text, "field 'mUpperText'");
    view = finder.findRequiredView(source, R.id.activity_setting_upperlimit_bar, "field 'mUpperBar'");
    target.mUpperBar = finder.castView(view, R.id.activity_setting_upperlimit_bar, "field 'mUpperBar'");
    view = finder.findRequiredView(source, R.id.activity_setting_lowerlimit_text, "field 'mLowerText'");
    target.mLowerText = finder.castView(view, R.id.activity_setting_lowerlimit_text, "field 'mLowerText'");
    view = finder.findRequiredView(source, R.id.activity_setting_lowerlimit_bar, "field 'mLowerBar'");
    target.mLowerBar = finder.castView(view, R.id.activity_setting_lowerlimit_bar, "field 'mLowerBar'");
    view = finder.findRequiredView(source, R.id.activity_setting_worktime1_tips, "field 'mWorkTips1'");
    target.mWorkTips1 = finder.castView(view, R.id.activity_setting_worktime1_tips, "field 'mWorkTips1'");
    view = finder.findRequiredView(source, R.id.activity_setting_worktime2_tips, "field 'mWorkTips2'");
    target.mWorkTips2 = finder.castView(view, R.id.activity_setting_worktime2_tips, "field 'mWorkTips2'");
    view = finder.findRequiredView(source, R.id.activity_setting_upperlimit_right, "field 'tv_upperlimit'");
    target.tv_upperlimit = finder.castView(view, R.id.activity_setting_upperlimit_right, "field 'tv_upperlimit'");
    view = finder.findRequiredView(source, R.id.activity_setting_worktime3_tips, "field 'mWorkTips3'");
    target.mWorkTips3 = finder.castView(view, R.id.activity_setting_worktime3_tips, "field 'mWorkTips3'");
    // Click views are only looked up, not stored in fields; DebouncingOnClickListener drops taps
    // that arrive before it re-enables itself, so a quick double tap calls the handler once.
    view = finder.findRequiredView(source, R.id.view_titlebar_left, "method 'ClickLeft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The clicked view p0 is ignored; each handler calls a no-argument method on target.
        @Override public void doClick(
          View p0
        ) {
          target.ClickLeft();
        }
      });
    view = finder.findRequiredView(source, R.id.view_titlebar_right, "method 'ClickRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickRight();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_setting_worktime_1, "method 'ClickWorkTime1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickWorkTime1();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_setting_worktime_2, "method 'ClickWorkTime2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickWorkTime2();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_setting_worktime_3, "method 'ClickWorkTime3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickWorkTime3();
        }
      });
  }

  /**
   * Only the ten view fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mTitleText = null;
    target.mFinish = null;
    target.mUpperText = null;
    target.mUpperBar = null;
    target.mLowerText = null;
    target.mLowerBar = null;
    target.mWorkTips1 = null;
    target.mWorkTips2 = null;
    target.tv_upperlimit = null;
    target.mWorkTips3 = null;
  }
}
