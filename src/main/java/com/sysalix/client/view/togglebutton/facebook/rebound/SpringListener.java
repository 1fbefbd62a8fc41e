/*
 * Callbacks for a rebound Spring's updates, coming to rest, activation and end-state changes.
 */
package com.sysalix.client.view.togglebutton.facebook.rebound;

import com.facebook.rebound.Spring;

public interface SpringListener {
  void onSpringUpdate(Spring spring);

  void onSpringAtRest(Spring spring);

  void onSpringActivate(Spring spring);

  void onSpringEndStateChange(Spring spring);
}
