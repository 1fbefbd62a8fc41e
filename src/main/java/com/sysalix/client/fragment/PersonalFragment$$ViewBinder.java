/*
 * Connects PersonalFragment to its layout for ButterKnife: the account text view is stored in a
 * field, and five other views, for feedback, help, common problems, phone and cancellation, are
 * only given click listeners that call the matching Click method.
 */
package com.sysalix.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysalix.client.R;

public class PersonalFragment$$ViewBinder<T extends com.sysalix.client.fragment.PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_personal_account, "field 'account'");
    target.account = finder.castView(view, R.id.fragment_personal_account, "field 'account'");
    // Each listener is a DebouncingOnClickListener, which ignores a second click that follows the
    // first too quickly, so a double tap does not run the same action twice.
    view = finder.findRequiredView(source, R.id.fragment_personal_feedback, "method 'ClickFeedback'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.ClickFeedback();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_personal_help, "method 'ClickHelp'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.ClickHelp();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_personal_problem, "method 'ClickProblem'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.ClickProblem();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_personal_phone, "method 'ClickPhone'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.ClickPhone();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_personal_cancellation, "method 'ClickCancellation'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.ClickCancellation();
        }
      });
  }

  /**
   * Only account is cleared because it is the only view kept in a field; the five listeners stay
   * attached to their views.
   */
  @Override public void unbind(T target) {
    target.account = null;
  }
}
