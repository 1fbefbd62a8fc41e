/*
 * Wires LoginActivity's views and click handlers for ButterKnife. bind looks up each required view
 * in the source by id and casts it into the matching field of the target. It also attaches
 * debounced click listeners that call the activity's ClickEnter, ClickRegister and
 * ClickResetPassword methods. unbind clears the six view fields; the listeners remain attached to
 * the views themselves.
 */
package com.sysalix.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysalix.client.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted description
    // is used only to name the field in that failure message.
    view = finder.findRequiredView(source, R.id.activity_login_user_head, "field 'mUserHead'");
    target.mUserHead = finder.castView(view, R.id.activity_login_user_head, "field 'mUserHead'");
    view = finder.findRequiredView(source, R.id.activity_login_user_name, "field 'mPhoneNumber'");
    target.mPhoneNumber = finder.castView(view, R.id.activity_login_user_name, "field 'mPhoneNumber'");
    view = finder.findRequiredView(source, R.id.activity_login_password, "field 'mPasswordET'");
    target.mPasswordET = finder.castView(view, R.id.activity_login_password, "field 'mPasswordET'");
    view = finder.findRequiredView(source, R.id.activity_login_password_isvisible, "field 'mIsVisible'");
    target.mIsVisible = finder.castView(view, R.id.activity_login_password_isvisible, "field 'mIsVisible'");
    view = finder.findRequiredView(source, R.id.activity_login_enter, "field 'mEnter' and method 'ClickEnter'");
    target.mEnter = finder.castView(view, R.id.activity_login_enter, "field 'mEnter'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls ClickEnter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.ClickEnter();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_register, "field 'mRegister' and method 'ClickRegister'");
    target.mRegister = finder.castView(view, R.id.activity_login_register, "field 'mRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.ClickRegister();
      }
    });
    // The reset-password view is bound only for its click and has no field, which is why unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.activity_login_resetpassword, "method 'ClickResetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.ClickResetPassword();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mUserHead = null;
    target.mPhoneNumber = null;
    target.mPasswordET = null;
    target.mIsVisible = null;
    target.mEnter = null;
    target.mRegister = null;
  }
}
