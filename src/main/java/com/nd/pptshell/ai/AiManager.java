package com.nd.pptshell.ai;

/**
 * Which environment of the AI services the app talks to (see EnvInfo).
 */
public class AiManager {

    public enum Env {
        PRODUCT, PRE
    }

    private static volatile Env sEnv = Env.PRODUCT;

    public static void setEnv(Env env) {
        sEnv = env == null ? Env.PRODUCT : env;
    }

    public static Env getEnv() {
        return sEnv;
    }
}
