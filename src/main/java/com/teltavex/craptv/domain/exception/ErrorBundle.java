package com.teltavex.craptv.domain.exception;

/**
 * Wrapper around Exceptions raised on the different layers and the details to be shown to the user
 * if this exception is thrown.
 */
public interface ErrorBundle {
    Exception getException();

    String getErrorMessage();

    void setErrorTitle(String errorTitle);

    void setErrorMessage(String msg);
}
