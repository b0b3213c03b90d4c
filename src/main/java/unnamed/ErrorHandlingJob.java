/*
 * Coroutine job that hands any job failure to handleCoroutineException along with its own context.
 * It returns true to report that the exception has been dealt with.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

class ErrorHandlingJob extends kotlinx.coroutines.AbstractCoroutine {
    public ErrorHandlingJob(CoroutineContext coroutineContext, boolean z) {
        super(coroutineContext, true, z);
    }

    @Override
    protected boolean handleJobException(Throwable cause) {
        kotlinx.coroutines.CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
        return true;
    }
}
