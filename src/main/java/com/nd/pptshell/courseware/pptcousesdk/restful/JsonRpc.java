package com.nd.pptshell.courseware.pptcousesdk.restful;

/**
 * The result of one courseware request: a type code (4000 success, 505 failure, other 400x codes
 * for cached and local answers), a message, and the parsed bean.
 */
public class JsonRpc<T> {
    private String msg;
    private int type;
    private T bean;

    public JsonRpc() {
    }

    public JsonRpc(String msg, int type, T bean) {
        this.msg = msg;
        this.type = type;
        this.bean = bean;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }
}
