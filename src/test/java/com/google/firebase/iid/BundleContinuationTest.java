/*
 * Checks that BundleContinuation, built over a zzr registrar, rethrows the exact IOException of a
 * failed Task rather than wrapping it.
 */
package com.google.firebase.iid;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BundleContinuationTest {
    @Test
    public void failedReplyIsRethrownAsItIs() {
        IOException failure = new IOException("SERVICE_NOT_AVAILABLE");
        BundleContinuation continuation = new BundleContinuation(new zzr());
        // assertSame, not just the exception type, proves that the exception is not wrapped or
        // copied.
        assertSame(failure, assertThrows(IOException.class, () -> continuation.then(Tasks.forException(failure))));
    }
}
