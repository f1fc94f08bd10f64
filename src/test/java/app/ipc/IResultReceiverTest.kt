/*
 * Checks the Binder plumbing of IResultReceiver inside one process: a Proxy wrapped around a Stub
 * packs each onReceiveResult call into a Parcel, and the Stub unpacks it into its own override. It
 * also checks that the Stub answers the interface transaction with its descriptor.
 */
package app.ipc

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IResultReceiverTest {
    private val received = mutableListOf<Pair<Int, String?>>()
    private val stub = object : IResultReceiver.Stub() {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            received += resultCode to resultData?.getString("k")
        }
    }

    @Test
    fun theProxyDeliversResultsToTheStub() {
        val proxy = IResultReceiver.Stub.Proxy(stub)
        proxy.onReceiveResult(7, Bundle().apply { putString("k", "v") })
        // The null bundle must come through the round trip as null, so the stub records the code
        // with a null string.
        proxy.onReceiveResult(8, null)
        assertEquals(listOf(7 to "v", 8 to null), received)
    }

    @Test
    fun theInterfaceTransactionAnswersTheDescriptor() {
        val reply = Parcel.obtain()
        assertTrue(stub.transact(1598968902, Parcel.obtain(), reply, 0))
        // Writing the reply leaves its position at the end, so it is rewound before the descriptor
        // is read back.
        reply.setDataPosition(0)
        assertEquals("android.support.v4.os.IResultReceiver", reply.readString())
    }
}
