// Stand-in for the maker's UC client (not served): UC start-up settings.
package com.nd.smartcan.accountclient;

public class UCManagerConfiguration {
    final UCEnv env;

    private UCManagerConfiguration(UCEnv env) {
        this.env = env;
    }

    public static UCManagerConfiguration createDefault() {
        return new UCManagerConfiguration(UCEnv.Product);
    }
}
