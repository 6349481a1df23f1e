// Stand-in for Mojang's logging utilities (not the real library): hands out slf4j loggers.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    /** The logger of the calling class, as the game's helper gives it. */
    public static Logger getLogger() {
        return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }

    private LogUtils() {}
}
