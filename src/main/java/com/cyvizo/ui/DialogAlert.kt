package com.cyvizo.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.cyvizo.R
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.widget.DialogFragment

/**
 * Универсальный диалог с настраиваемыми текстами и действиями
 *
 */
class DialogAlert(
    private val cancelable: Boolean = true,
    private val title: String? = null,
    private val content: String? = null,
    private val positiveText: String? = null,
    private val negativeText: String? = null,
    layoutId: Int? = null,
    private val positiveAction: (() -> Unit)? = null,
    private val negativeAction: (() -> Unit)? = null
) : DialogFragment(
    fragmentLayoutId = layoutId ?: R.layout.dialog_alert,
    cancelable = layoutId != null
) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The copy the system rebuilds after a restart (through the defaults above) has lost its
        // texts and actions, so it closes.
        if (savedInstanceState != null) return dismiss()
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val btnPositive = view.findViewById<Button>(R.id.btn_positive)
        // Nullable lookups because a custom layout may lack these views. Every later use of them
        // is null-safe.
        val btnNegative = view.findViewById<Button?>(R.id.btn_negative)
        val btnClose = view.findViewById<ImageView?>(R.id.btn_close)

        val ctx = view.context
        // On TV the buttons become focusable in touch mode, so they can take focus.
        val onTV = isTelevision(ctx)

        // Установка заголовка
        if (title != null) {
            tvTitle.text = title
        } else {
            tvTitle.visibility = View.GONE
        }

        // Установка содержимого
        tvContent.text = content

        // Установка позитивной кнопки
        btnPositive.text = positiveText ?: getString(android.R.string.ok)
        btnPositive.isFocusableInTouchMode = onTV

        // Three cases. With an action, the dialog is dismissed if cancelable and then the action
        // runs. With text only, the button just dismisses. With neither, it is hidden. When
        // cancelable is false, a click leaves the dialog open.
        if (positiveAction != null) {
            btnPositive.setOnClickListener {
                if (cancelable) {
                    dismiss()
                }
                positiveAction()
            }
        } else if (positiveText != null) {
            // Если указан positiveText, но нет действия - просто закрываем диалог
            btnPositive.setOnClickListener {
                if (cancelable) {
                    dismiss()
                }
            }
        } else {
            // Hidden only when both positiveText and positiveAction are null, so the default OK
            // label is then never seen.
            btnPositive.visibility = View.GONE
        }

        // Установка негативной кнопки
        if (btnNegative != null) {
            // The default Cancel label applies only when the layout has this button.
            btnNegative.text = negativeText ?: getString(android.R.string.cancel)
        }

        btnNegative?.isFocusableInTouchMode = onTV
        btnClose?.isFocusableInTouchMode = onTV

        btnNegative?.setOnClickListener {
            if (cancelable) {
                dismiss()
            }
            negativeAction?.invoke()
        }

        // The close icon mirrors the negative button, including the call to negativeAction.
        btnClose?.setOnClickListener {
            if (cancelable) {
                dismiss()
            }
            negativeAction?.invoke()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Set after the base dialog is built, so the cancelable argument decides whether back
        // press and outside taps close it.
        isCancelable = cancelable
        return dialog
    }

    companion object {

        /**
         * Показать универсальный диалог
         *
         * @param activity Activity для отображения диалога
         * @param cancelable Можно ли закрыть диалог свайпом вниз или кликом на "вне поля"
         * @param title Заголовок диалога (опционально)
         * @param content Основное содержимое диалога
         * @param positiveText Текст позитивной кнопки (опционально)
         * @param negativeText Текст негативной кнопки (опционально)
         * @param layoutId Кастомный layout (опционально, по умолчанию dialog_alert)
         * @param positiveAction Действие при нажатии позитивной кнопки (опционально)
         * @param negativeAction Действие при нажатии негативной кнопки или закрытии (опционально)
         */
        fun show(
            activity: BaseActivity,
            cancelable: Boolean = true,
            title: String? = null,
            content: String?,
            positiveText: String? = null,
            negativeText: String? = null,
            @LayoutRes layoutId: Int? = null,
            positiveAction: (() -> Unit)? = null,
            negativeAction: (() -> Unit)? = null,
        ) {
            val dialog = DialogAlert(
                cancelable = cancelable,
                title = title,
                content = content,
                positiveText = positiveText,
                negativeText = negativeText,
                layoutId = layoutId,
                positiveAction = positiveAction,
                negativeAction = negativeAction
            )
            dialog.showsDialog = true
            dialog.show(activity.supportFragmentManager, DialogAlert::class.java.simpleName)
        }
    }
}
