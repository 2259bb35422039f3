/*
 * Turns a Throwable from a Retrofit call into a status, code and message. An HTTP error supplies
 * its status code, and its error body is parsed as this same JSON shape; other failures supply
 * only the exception's message.
 */
package com.nd.pptshell.commonsdk.bean.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorMessage {
    private int status = 0;
    @SerializedName("code")
    private String code = "";
    @SerializedName("message")
    private String msg = "";

    /**
     * Transient, so Gson neither reads nor writes it when parsing the error body.
     */
    private transient Throwable throwable;

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Expects a non-null throwable, since the last branch calls getMessage on it.
     */
    public static ErrorMessage getErrorMessage(Throwable throwable) {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.throwable = throwable;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            errorMessage.status = httpException.code();
            Response<?> response = httpException.response();
            try {
                // An empty error body makes Gson return null, so the defaults stay: empty code and
                // message, with status set to the HTTP code.
                ErrorMessage body = new Gson().fromJson(response.errorBody().string(), ErrorMessage.class);
                // keep the HTTP status and cause on the parsed body
                if (body != null) {
                    body.status = errorMessage.status;
                    body.throwable = throwable;
                    errorMessage = body;
                }
            } catch (Exception e) {
                // Any failure while reading or parsing the body, such as malformed JSON, ends
                // here; the code becomes "IOException" and the status keeps the HTTP code.
                errorMessage.code = IOException.class.getSimpleName();
                errorMessage.msg = e.getMessage();
            }
        } else if (throwable instanceof SocketTimeoutException) {
            errorMessage.code = SocketTimeoutException.class.getSimpleName();
            errorMessage.msg = throwable.getMessage();
        } else {
            errorMessage.msg = throwable.getMessage();
        }
        return errorMessage;
    }
}
