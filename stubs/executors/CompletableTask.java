// Stand-in for Guava's TrustedListenableFutureTask: a future that a running callable completes.
package executors;

import futures.BaseFuture;

public final class CompletableTask extends BaseFuture {
}
