/*
 * Connects ChoiceDeviceFragment to its layout for ButterKnife: bind looks up the title text and
 * the device list, casts each to its field's type and stores it, and wires the title bar's left
 * image to ClickReturn, while unbind clears the two fields.
 */
package com.sysalix.client.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysalix.client.R;

public class ChoiceDeviceFragment$$ViewBinder<T extends com.sysalix.client.fragment.ChoiceDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_titlebar_centertext, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.view_titlebar_centertext, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.fragment_choice_device_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_choice_device_list, "field 'listView'");
    // The left image is not kept in a field; it only gets a DebouncingOnClickListener, which
    // ignores a second click that follows the first too quickly.
    view = finder.findRequiredView(source, R.id.view_titlebar_leftimage, "method 'ClickReturn'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.ClickReturn();
        }
      });
  }

  @Override public void unbind(T target) {
    target.titleText = null;
    target.listView = null;
  }
}
