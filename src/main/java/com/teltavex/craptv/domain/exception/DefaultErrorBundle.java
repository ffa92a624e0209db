package com.teltavex.craptv.domain.exception;

import android.support.annotation.NonNull;

/**
 * Wrapper around Exceptions raised on the different layers and the details to be shown to the user
 * if this exception is thrown.
 */
public class DefaultErrorBundle implements ErrorBundle {

    private Exception exception;
    private String errorMsg;

    public DefaultErrorBundle(@NonNull Exception exception) {
        this.exception = exception;
    }

    public DefaultErrorBundle() {

    }

    @Override
    public Exception getException() {
        return this.exception;
    }

    @Override
    public String getErrorMessage() {
        return this.exception != null ? this.exception.getMessage() : errorMsg;
    }

    @Override
    public void setErrorMessage(String msg) {
        this.errorMsg = msg;
    }

    @Override
    public void setErrorTitle(String title) {

    }
}
