package unnamed

import com.cyvizo.util.MmkvManager
import com.tencent.mmkv.MMKV

/**
 * Lazy initializers of MMKV stores, told apart by [index]: 9 is the subscription store; 15 is the
 * main store, where DownloadGeoFilesManager keeps the state of its downloads.
 */
class MmkvStoreInitializer(private val index: Int) : () -> MMKV {
    override fun invoke(): MMKV = when (index) {
        9 -> MmkvManager.subscriptionStorage()
        15 -> MmkvManager.mainStorage()
        else -> throw IllegalArgumentException("no store for index $index")
    }
}
