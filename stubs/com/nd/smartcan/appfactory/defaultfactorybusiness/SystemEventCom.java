// Stand-in for the app factory's built-in system-event component (not served).
package com.nd.smartcan.appfactory.defaultfactorybusiness;

import com.nd.smartcan.appfactory.component.ComponentBase;

public class SystemEventCom extends ComponentBase {
}
