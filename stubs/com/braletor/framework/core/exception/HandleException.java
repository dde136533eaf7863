// Stand-in for the framework's exception for a request that can't be handled, which can't be had
// here.
package com.braletor.framework.core.exception;

import com.braletor.framework.core.exception.standard.CustomException;

public class HandleException extends CustomException {

    public HandleException(String message) {
        super(message);
    }
}
