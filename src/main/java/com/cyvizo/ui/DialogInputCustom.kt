/*
 * Shows a non-cancelable dialog with one text field for a routing setting and reports the user's
 * choice through resultCallback. The InputType picks the title and the label above the field. It
 * also decides whether a character counter and a Default button appear, and for TITLE it sets a
 * 127-character limit. OK sends the trimmed text, Default sends "default" and Cancel sends "null".
 * None of the buttons closes the dialog, so the callback's owner closes it with the companion
 * dismiss, which finds the fragment by the tag that show gave it.
 */
package com.cyvizo.ui

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cyvizo.R
import com.cyvizo.ui.widget.DialogFragment
import com.cyvizo.util.Utils

/**
 * Универсальный диалог для ввода URL, DNS с зависимыми полями
 * 
 */
class DialogInputCustom(
    val inputType: InputType = InputType.IP_URL,
    private val initialText: String? = null,
    private val resultCallback: ((String) -> Unit)? = null,
) : DialogFragment(
    fragmentLayoutId = R.layout.dialog_input_custom,
    cancelable = false
) {
    /**
     * Chooses the dialog's title and field setup; IP_URL and SITE_URL share one setup, and so do
     * REMOTE_DNS and DOMESTIC_DNS.
     */
    enum class InputType {
        IP_URL,      // Текстовое поле для IP/URL
        SITE_URL,    // Текстовое поле для Site URL
        REMOTE_DNS,  // Поле для Remote DNS
        DOMESTIC_DNS, // Поле для Domestic DNS
        TITLE,       // Создание произвольного нейминга настроек роутинга
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The copy the system rebuilds after a restart (through the defaults above) has lost its
        // callback, so it closes.
        if (savedInstanceState != null) return dismiss()
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)
        val btnNegative = view.findViewById<Button>(R.id.btn_negative)
        val btnNeutral = view.findViewById<Button>(R.id.btn_neutral)
        val btnPositive = view.findViewById<Button>(R.id.btn_positive)
        val editText = view.findViewById<EditText>(R.id.et_text)
        val symbolCountIndicator = view.findViewById<TextView>(R.id.tv_symbols_indicator)
        
        // Устанавливаем заголовок и текст в зависимости от типа
        val title = when (inputType) {
            InputType.IP_URL -> getString(R.string.title_geoip)
            InputType.SITE_URL -> getString(R.string.title_geosite)
            InputType.REMOTE_DNS -> getString(R.string.routing_settings_remote_dns)
            InputType.DOMESTIC_DNS -> getString(R.string.routing_settings_domestic_dns)
            InputType.TITLE -> getString(R.string.routing_settings_title_name)
        }
        tvTitle.text = title

        // Устанавливаем начальный текст
        initialText?.let {
            editText.text = Utils.toEditable(it)
        }


        // Обработчик кнопки ОК
        btnPositive.setOnClickListener {
            // The text is trimmed, so " example.com " is sent as "example.com", and an empty field
            // sends an empty string.
            val inputText = editText.text.toString().trim()
            resultCallback?.invoke(inputText) // Вызываем колбэк
        }

        // Обработчик кнопки Дефолт
        btnNeutral.setOnClickListener {
            // Sends the fixed string "default" instead of the field text; this button is visible
            // only for the URL and DNS types.
            resultCallback?.invoke("default")
        }

        // Обработчик кнопки Отмена
        btnNegative.setOnClickListener {
            // Cancel also goes through resultCallback, with the fixed string "null" and not a
            // Kotlin null.
            resultCallback?.invoke("null")
        }

        // Настройка в зависимости от типа
        when (inputType) {
            InputType.IP_URL,
            InputType.SITE_URL -> {
                // The counter counts every character in the field, spaces included, even though OK
                // sends the trimmed text.
                symbolCountIndicator.visibility = View.VISIBLE
                // Добавляем TextWatcher для подсчета символов
                val updateCounter = {
                    symbolCountIndicator.text = requireContext().getString(R.string.dialog_input_url_symbols_indicator, editText.text.toString().length)
                }

                // Вызываем сразу при создании для исходного текста
                updateCounter()

                // The watcher repeats the same count after each edit; the call above covers the
                // text set from initialText before the watcher was added.
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        symbolCountIndicator.text = requireContext().getString(R.string.dialog_input_url_symbols_indicator, s.toString().length)
                    }
                })

                tvText.text = "URL"
                btnNeutral.visibility = View.VISIBLE
            }

            InputType.REMOTE_DNS,
            InputType.DOMESTIC_DNS -> {
                // DNS fields get no counter, and the Default button is shown just as it is for
                // URLs.
                symbolCountIndicator.visibility = View.GONE
                tvText.text = "DNS"
                btnNeutral.visibility = View.VISIBLE
            }
            // TITLE has no label and no Default button, so OK and Cancel are its only results.
            InputType.TITLE -> {
                tvText.text = ""
                btnNeutral.visibility = View.GONE
                symbolCountIndicator.visibility = View.VISIBLE
                // The counter starts from the initial text, and the watcher below then keeps it as
                // length over 127, for example "12 / 127".
                symbolCountIndicator.text = "${editText.text.toString().length} / 127"

                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        symbolCountIndicator.text = "${s.toString().length} / 127"
                    }
                })

                // Assigning the array replaces any filters the field already had; the LengthFilter
                // drops typed or pasted characters past 127.
                editText.filters = arrayOf<InputFilter>(
                    object : InputFilter.LengthFilter(127) {}
                )

                // Only TITLE renames the OK button; the other types keep the layout's text.
                btnPositive.text = requireContext().getString(R.string.dialog_subscription_edit_button_create)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back presses and outside taps don't close the dialog, so only an explicit dismiss does.
        isCancelable = false
        return dialog
    }

    companion object {
        fun show(
            activity: BaseActivity,
            inputType: InputType,
            initialText: String? = null,
            resultCallback: ((String) -> Unit)? = null
        ) {
            // Each call adds a new instance under the same tag, and the companion dismiss closes
            // only the fragment the manager finds for that tag.
            val dialog = DialogInputCustom(
                inputType = inputType,
                initialText = initialText,
                resultCallback = resultCallback
            )
            dialog.showsDialog = true
            dialog.show(activity.supportFragmentManager, DialogInputCustom::class.java.simpleName)
        }

        /** Closes the dialog [show] opened; its buttons leave that to the result callback. */
        fun dismiss(activity: BaseActivity) {
            (activity.supportFragmentManager.findFragmentByTag(DialogInputCustom::class.java.simpleName)
                as? DialogInputCustom)?.dismiss()
        }
    }
}
