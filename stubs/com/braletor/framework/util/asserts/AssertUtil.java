// Stand-in for the framework's assertion helpers, which can't be had here.
package com.braletor.framework.util.asserts;

import com.braletor.framework.core.exception.LogicException;
import com.braletor.framework.core.exception.standard.CustomException;

import java.util.function.Function;

public class AssertUtil {

    /**
     * Refuses a missing method argument, naming the parameter.
     */
    public static void assertMethodRequire(Object value, String parameterName) {
        if (value == null) {
            throw new LogicException(String.format("参数 [%s] 不能为空", parameterName));
        }
    }

    /**
     * Throws the supplier's exception with the formatted message when the condition is false.
     */
    public static void assertNormal(boolean condition, Function<String, CustomException> exceptionSupplier,
                                    String format, Object... args) {
        if (!condition) {
            throw exceptionSupplier.apply(String.format(format, args));
        }
    }
}
