// Stand-in for the app factory's default StatusBarUtilsImp plug-in (not served): handed to AppFactoryConfig, no behaviour of its own.
package com.nd.smartcan.appfactory.script.webkit.impl;

public class StatusBarUtilsImp {
}
