// Stand-in for the framework's status codes, which can't be had here: only the default logic
// status that the files use.
package com.braletor.framework.core.status;

public class Status {

    public enum Logic {
        def
    }
}
