// Stand-in for the framework's exception for a call that is no longer supported, which can't be
// had here.
package com.braletor.framework.core.exception.standard;

public class UnsupportedException extends CustomException {

    public UnsupportedException(String message) {
        super(message);
    }
}
