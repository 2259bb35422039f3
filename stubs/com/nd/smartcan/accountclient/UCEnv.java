// Stand-in for the maker's UC client (not served): the UC server environment.
package com.nd.smartcan.accountclient;

public enum UCEnv {
    Product, PreProduct, Test, Dev
}
