// Stand-in for the app factory's lazily started component (not served).
package com.nd.smartcan.appfactory.component;

public abstract class LazyComponentBase extends ComponentBase {
}
