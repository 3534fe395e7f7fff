/*
 * Constructs the EventBus Android components base with a logger tagged "EventBus" and default
 * main-thread support, both fixed at construction.
 */
package com.eltetor.mobileAdsSdk.eventbus.android;

import org.greenrobot.eventbus.android.AndroidComponents;
import org.greenrobot.eventbus.android.AndroidLogger;
import org.greenrobot.eventbus.android.DefaultAndroidMainThreadSupport;

public class AndroidComponentsImpl extends AndroidComponents {
   public AndroidComponentsImpl() {
      super(new AndroidLogger("EventBus"), new DefaultAndroidMainThreadSupport());
   }
}
