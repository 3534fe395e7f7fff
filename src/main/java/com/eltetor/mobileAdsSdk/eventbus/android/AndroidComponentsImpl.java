package com.eltetor.mobileAdsSdk.eventbus.android;

import eventbus.AndroidComponents;
import eventbus.AndroidLogger;
import eventbus.DefaultMainThreadSupport;

/**
 * Hands the Android logger and main-thread support to the AndroidComponents base.
 */
public class AndroidComponentsImpl extends AndroidComponents {
   public AndroidComponentsImpl() {
      super(new AndroidLogger(), new DefaultMainThreadSupport());
   }
}
