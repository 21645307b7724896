package com.cyvizo.util.textFilter

import android.text.InputFilter
import android.text.Spanned
import java.util.concurrent.CancellationException

class InputFilterMinMax(
    private val minValue: Int,
    private val maxValue: Int
) : InputFilter {

    // Здесь собирается весь текст поля после правки и проверяется, что это число в заданном интервале.
    // Любая ошибка при разборе просто отбрасывает ввод, чтобы не ломать интерфейс.
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return try {
            val destText = dest.toString()
            // This is dest with the replaced range [dstart, dend) cut out. For example, "150" with
            // dstart=1 and dend=2 gives "10".
            val remaining = destText.take(dstart) + destText.substring(dend, dest.toString().length)
            // Source is inserted at dstart, so the example above with source "2" becomes "120".
            val newValue = remaining.take(dstart) + source + remaining.drop(dstart)
            if (newValue == "-") {
                // Одиночный минус разрешён, но не при удалении символов
                if (end == 0) "" else newValue
            } else {
                // Empty text and numbers outside the Int range give null and are refused. For a
                // deletion, source is empty, so returning "" still applies it.
                val input = newValue.toIntOrNull()
                if (input != null) {
                    // Границы могут быть переданы в любом порядке
                    val inRange = if (maxValue > minValue) {
                        input in minValue..maxValue
                    } else {
                        input in maxValue..minValue
                    }
                    // Null keeps the edit as typed, and "" drops the inserted text. Partial input
                    // is checked too, so with 10..99 a first digit "1" is refused.
                    if (inRange) null else ""
                } else {
                    ""
                }
            }
        } catch (t: Throwable) {
            // Прерывание потока и отмену корутины не глушим
            if ((t is InterruptedException) || (t is CancellationException)) throw t
            ""
        }
    }
}
