package unnamed

import java.net.Socket

/**
 * Holder of two no-op callbacks, told apart by [index]: 27 runs before each ICMP echo
 * (SpeedtestUtil.runIcmpPing), 28 prepares the socket of a TCP ping (CallTcpPingMeasure).
 */
class NoOpCallback(private val index: Int) : () -> Unit, (Socket) -> Unit {
    override fun invoke() = Unit

    override fun invoke(socket: Socket) = Unit
}
