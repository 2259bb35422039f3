// Stand-in for the app factory's default RnForPrivateMethodImp plug-in (not served): handed to AppFactoryConfig, no behaviour of its own.
package com.nd.smartcan.appfactory.rn.impl;

public class RnForPrivateMethodImp {
}
