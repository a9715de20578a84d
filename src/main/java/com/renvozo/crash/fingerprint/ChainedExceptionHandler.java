/*
 * Default uncaught exception handler that tags the throwable with the crash fingerprint, then
 * hands it on to whichever handler was the default before install ran.
 */
package com.renvozo.crash.fingerprint;

final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler delegate;

    /**
     * Calling install twice stacks two wrappers; the inner one then skips tagging because it is no
     * longer the default handler.
     */
    static void install() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ChainedExceptionHandler(handler));
    }

    private ChainedExceptionHandler(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        final Throwable copy = CrashFingerprint.fingerprintUncaught(this, throwable);
        // With no previous default handler, the throwable is tagged but goes no further.
        if (delegate != null) {
            delegate.uncaughtException(thread, copy);
        }
    }
}
