package unnamed;

import kotlin.coroutines.CoroutineContext;

class ErrorHandlingJob extends kotlinx.coroutines.a {
    public ErrorHandlingJob(CoroutineContext coroutineContext, boolean z) {
        super(coroutineContext, true, z);
    }

    /**
     * Passes every cause to CoroutineExceptions.handle and returns true for all of them.
     */
    @Override
    protected boolean h0(Throwable cause) {
        CoroutineExceptions.handle(c(), cause);
        return true;
    }
}
