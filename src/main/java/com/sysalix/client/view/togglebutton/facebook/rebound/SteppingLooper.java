package com.sysalix.client.view.togglebutton.facebook.rebound;

import com.facebook.rebound.SpringLooper;

/**
 * A SpringLooper that only advances the SpringSystem when step is called, by the supplied
 * time delta.
 */
public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  /**
   * The stop function can be used to halt the execution of a SteppingLooper 
   */
  @Override
  public void stop() {
    mStarted = false;
  }

  /**
   * Allows subsequent steps to run the SpringSystem and resets the accumulated time.
   */
  @Override
  public void start() {
    mStarted = true;
    // Time restarts at zero, so steps after a restart count from zero again.
    mLastTime = 0L;
  }

  /**
   * The step function allow control done elsewhere to advance the SpringSystem by the supplied time 
   * delta. This allows you to effectively single step SpringSystem execution.
   *
   * @param timeDelta the time increment for this step operation.
   * @return a boolean that indicates if SpringSystem became idle on this step.
   */
  public boolean step(long timeDelta) {
    boolean springSystemIsIdle = false;

    // Without a spring system or before start(), nothing advances and false is returned.
    if (mSpringSystem != null && mStarted) {
      // Time accumulates: steps of 16 and 16 after start() pass 16, then 32, to loop().
      long time = mLastTime + timeDelta;
      mSpringSystem.loop(time);
      mLastTime = time;
      springSystemIsIdle = mSpringSystem.getIsIdle();
    }

    return springSystemIsIdle;
  }
}
