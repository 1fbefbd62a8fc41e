/*
 * Wires the add-device layout to the fragment: the main button calls ClickButton and the title
 * bar's left image calls ClickReturn. Both views are required, so binding fails if either id is
 * missing.
 */
package com.sysalix.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysalix.client.R;

public class AddDeviceFragment$$ViewBinder<T extends AddDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fragment_add_device_button, "method 'ClickButton'");
    // The debouncing listener drops further clicks that arrive right after one it has handled, so
    // a fast double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ClickButton();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.view_titlebar_leftimage, "method 'ClickReturn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ClickReturn();
      }
    });
  }

  /**
   * Nothing is stored on the target during bind, so there is nothing to clear here.
   */
  @Override public void unbind(T target) {
  }
}
