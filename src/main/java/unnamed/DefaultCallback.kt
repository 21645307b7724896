package unnamed

import com.cyvizo.util.MmkvManager
import com.tencent.mmkv.MMKV

/**
 * Lazy initializers of MMKV stores, told apart by [index]: 15 is the main store, where
 * DownloadGeoFilesManager keeps the state of its downloads.
 */
class DefaultCallback(private val index: Int) : () -> MMKV {
    override fun invoke(): MMKV = when (index) {
        15 -> MmkvManager.mainStorage()
        else -> throw IllegalArgumentException("no store for index $index")
    }
}
