/* Stand-in for the Helpshift SDK X events listener (the support chat service can't be reached here). */
package com.helpshift;

import java.util.Map;

public interface HelpshiftEventsListener {
    void onEventOccurred(String eventName, Map<String, Object> data);
}
