/*
 * Connects MyDeviceFragment to its layout for ButterKnife: bind fills the fragment's seven view
 * fields, each looked up by id and cast to the field's type, and gives the add-device layout a
 * click listener that calls ClickAddDevice. unbind sets the same seven fields back to null.
 */
package com.sysalix.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysalix.client.R;

public class MyDeviceFragment$$ViewBinder<T extends com.sysalix.client.fragment.MyDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports an error using the quoted description if an id is absent, so every
    // one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.view_titlebar_centertext, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.view_titlebar_centertext, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.view_titlebar_leftimage, "field 'leftimage'");
    target.leftimage = finder.castView(view, R.id.view_titlebar_leftimage, "field 'leftimage'");
    view = finder.findRequiredView(source, R.id.fragment_my_device_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_my_device_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.icon_add, "field 'icon_add'");
    target.icon_add = finder.castView(view, R.id.icon_add, "field 'icon_add'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tv_add'");
    target.tv_add = finder.castView(view, R.id.tv_add, "field 'tv_add'");
    // This view is both stored and clickable, which is why its description names the field and the
    // method.
    view = finder.findRequiredView(source, R.id.fragment_my_device_add_device, "field 'fragment_my_device_add_device' and method 'ClickAddDevice'");
    target.fragment_my_device_add_device = finder.castView(view, R.id.fragment_my_device_add_device, "field 'fragment_my_device_add_device'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.ClickAddDevice();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_my_device_no_device, "field 'noDeviceView'");
    target.noDeviceView = finder.castView(view, R.id.fragment_my_device_no_device, "field 'noDeviceView'");
  }

  /**
   * Only fields are cleared; the click listener stays on the view and still refers to the
   * fragment.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.leftimage = null;
    target.listView = null;
    target.icon_add = null;
    target.tv_add = null;
    target.fragment_my_device_add_device = null;
    target.noDeviceView = null;
  }
}
