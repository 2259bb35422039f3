// Stand-in for the app factory's default ShareExecutorsImp plug-in (not served): handed to AppFactoryConfig, no behaviour of its own.
package com.nd.smartcan.appfactory.extend.impl;

public class ShareExecutorsImp {
}
