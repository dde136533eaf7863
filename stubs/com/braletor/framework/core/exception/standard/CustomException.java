// Stand-in for the framework's base exception, which can't be had here: a plain unchecked
// exception carrying its message.
package com.braletor.framework.core.exception.standard;

public class CustomException extends RuntimeException {

    public CustomException(String message) {
        super(message);
    }
}
