/*
 * Turns a failure from a Retrofit call into one error record holding an HTTP status, a code, a
 * message and the original throwable. getErrorMessage chooses by exception type. For an
 * HttpException, the error body is parsed as JSON into this same class, and Gson fills code and
 * msg from its "code" and "message" keys. A socket timeout gets its class name as code. Any other
 * throwable keeps only its message.
 */
package com.nd.sdp.android.netdisk.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorMessage {
    /**
     * Stays 0 unless the throwable is an HttpException. A "status" key in the body is overwritten
     * with the HTTP code.
     */
    private int status = 0;
    @SerializedName("code")
    private String code = "";
    @SerializedName("message")
    private String msg = "";

    private Throwable throwable;

    public ErrorMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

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
     * throwable must not be null, because the last branch calls getMessage on it.
     */
    public static ErrorMessage getErrorMessage(Throwable throwable) {
        ErrorMessage message = new ErrorMessage();
        message.throwable = throwable;
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            message.status = exception.code();
            Response<?> errorResponse = exception.response();
            try {
                // A missing response or body, or unreadable JSON, throws here and lands in the
                // catch below. An empty body parses to null: the exception's message is kept then.
                ErrorMessage parsed = new Gson().fromJson(errorResponse.errorBody().string(), ErrorMessage.class);
                // keep the HTTP status and cause on the parsed body
                if (parsed != null) {
                    parsed.status = message.status;
                    parsed.throwable = throwable;
                    // Gson builds the parsed object through the no-arg constructor, so keys
                    // missing from the body keep code and msg as empty strings.
                    message = parsed;
                } else {
                    message.msg = throwable.getMessage();
                }
            } catch (Exception e) {
                // Whatever was thrown while reading or parsing, code becomes the text
                // "IOException" and msg takes that exception's message. Status and throwable keep
                // their HTTP values.
                message.code = IOException.class.getSimpleName();
                message.msg = e.getMessage();
            }
        } else if (throwable instanceof SocketTimeoutException) {
            // A timeout has no HTTP response, so status stays 0 and the exception's class name
            // serves as code.
            message.code = SocketTimeoutException.class.getSimpleName();
            message.msg = throwable.getMessage();
        } else {
            // Any other failure keeps code empty and status 0.
            message.msg = throwable.getMessage();
        }
        return message;
    }
}
