package unnamed

import com.cyvizo.util.MmkvManager
import com.tencent.mmkv.MMKV

/** Lazy initializers of MMKV stores, told apart by [index]: 9 is the subscription store. */
class DefaultCallback(private val index: Int) : () -> MMKV {
    override fun invoke(): MMKV = when (index) {
        9 -> MmkvManager.subscriptionStorage()
        else -> throw IllegalArgumentException("no store $index")
    }
}
