// Stand-in for the maker's main app-factory component (not served): the app's own main component builds on it.
package com.nd.component;

import com.nd.smartcan.appfactory.component.ComponentBase;

public class MainComponent extends ComponentBase {
}
