// Stand-in for the framework's server-side exception, which can't be had here: the message is
// formatted from the format and its arguments.
package com.braletor.framework.core.exception;

import com.braletor.framework.core.exception.standard.CustomException;

public class ServerException extends CustomException {

    public ServerException(String format, Object... args) {
        super(String.format(format, args));
    }
}
