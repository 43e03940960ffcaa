/*
 * Checks the IRouterState stub. asInterface wraps a remote binder in a proxy that marshals each
 * call into a transaction, returns null for a null binder, and hands back a local Stub unchanged
 * when it has attached itself under the descriptor. The fake router below decodes those
 * transactions the way the serving side would, which is how the proxy's reply parsing is checked.
 */
package net.i2p.android.router.service

import android.os.Binder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IRouterStateTest {
    private val descriptor = "net.i2p.android.router.service.IRouterState"

    /** Answers as the router's side would; a call without the token fails in enforceInterface. */
    private val router = object : Binder() {
        // Codes 3 and 4 are the transactions the proxy sends for isStarted and getState, as the
        // first test shows. In both replies, the int 1 after the exception header is read as true
        // for isStarted and, for getState, as a non-null marker followed by the parcelled State.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface(descriptor)
            reply!!.writeNoException()
            when (code) {
                3 -> reply.writeInt(1)
                4 -> { reply.writeInt(1); State.ACTIVE.writeToParcel(reply, 0) }
                else -> return false
            }
            return true
        }
    }

    @Test
    fun remoteCallsReadTheReply() {
        val state = IRouterState.Stub.asInterface(router)
        assertTrue(state.isStarted)
        assertEquals(State.ACTIVE, state.state)
        assertSame(router, state.asBinder())
    }

    @Test
    fun nullAndLocalBinders() {
        assertNull(IRouterState.Stub.asInterface(null))
        val local = object : IRouterState.Stub() {
            // Attaching itself under the same descriptor lets asInterface find the local interface
            // and return this object, with no proxy in between.
            init { attachInterface(this, descriptor) }
            override fun getState(): State? = null
            override fun isStarted() = false
            override fun asBinder() = this
        }
        assertSame(local, IRouterState.Stub.asInterface(local))
    }
}
