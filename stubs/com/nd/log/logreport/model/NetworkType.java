// Stand-in for the maker's log-report module (not served): kinds of network connection.
package com.nd.log.logreport.model;

public enum NetworkType {
    TypeWifi, TypeMobile, TypeNone
}
