// Stand-in for the framework's exception for a broken logic rule, which can't be had here; the
// status code is taken and not kept, since nothing reads it.
package com.braletor.framework.core.exception;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.core.status.Status;

public class LogicException extends CustomException {

    public LogicException(Status.Logic status, String message) {
        super(message);
    }

    public LogicException(String message) {
        this(Status.Logic.def, message);
    }
}
