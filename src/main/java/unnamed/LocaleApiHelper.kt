package unnamed

import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import java.util.Locale

/** Locale list calls of API 24, kept apart so older devices never load them. */
@RequiresApi(Build.VERSION_CODES.N)
object LocaleApiHelper {
    /** Fails early on a device below API 24, before any locale list is built. */
    fun ensureLocaleListApi() {
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    }

    fun localeListOf(locales: Array<Locale>): LocaleList = LocaleList(*locales)
}
