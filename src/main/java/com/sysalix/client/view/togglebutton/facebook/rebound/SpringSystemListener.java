/*
 * Hooks called on a BaseSpringSystem before and after each of its integration steps.
 */
package com.sysalix.client.view.togglebutton.facebook.rebound;

import com.facebook.rebound.BaseSpringSystem;

public interface SpringSystemListener {
  void onBeforeIntegrate(final BaseSpringSystem springSystem);
  void onAfterIntegrate(final BaseSpringSystem springSystem);
}
