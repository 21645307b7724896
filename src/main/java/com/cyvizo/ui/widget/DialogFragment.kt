/*
 * A base dialog fragment that builds an AlertDialog around a layout given by resource id.
 * onCreateDialog inflates that layout, either alone or inside a shared wrapper card with its title
 * hidden, and keeps it as the content view. onCreateView and the dialog both hand out that same
 * view. onStart makes the window background transparent, anchors the window bottom-centre unless a
 * gravity is given, and stretches it to full width unless wrapContent is set. onAttach pins the
 * font scale to 1.
 */
package com.cyvizo.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import com.cyvizo.R

open class DialogFragment(
    @param:LayoutRes private val fragmentLayoutId: Int,
    private val cancelable: Boolean = true,
    private val gravity: Int? = null,
    private val themeResId: Int? = null,
    private val wrapContent: Boolean = false,
    private val transparentBackground: Boolean = false,
) : androidx.fragment.app.DialogFragment() {

    /**
     * Set only in onCreateDialog, so getContentView throws if called before then.
     */
    private var contentView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return getContentView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = attributes.apply {
                gravity = this@DialogFragment.gravity ?: (Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                if (!wrapContent) {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (wrapContent) {
            contentView = layoutInflater.inflate(fragmentLayoutId, null)
        } else {
            // The given layout is attached into the wrapper's container, and transparentBackground
            // only has an effect on this path.
            contentView = layoutInflater.inflate(R.layout.fragment_dialog, null).apply {
                layoutInflater.inflate(
                    fragmentLayoutId,
                    findViewById(R.id.dialog_container),
                    true
                )
                if (transparentBackground) {
                    findViewById<CardView>(
                        R.id.cv_fragment_dialog
                    ).background = ColorDrawable(Color.TRANSPARENT)
                }
                findViewById<TextView>(R.id.dialog_title).visibility = View.GONE
            }
        }
        // Uses the given theme when one is set, and the builder's default otherwise.
        return (themeResId?.let {
            AlertDialog.Builder(requireContext(), it)
        } ?: AlertDialog.Builder(requireContext()))
            .apply {
                setView(getContentView())
                isCancelable = cancelable
            }.create()
    }

    fun getContentView(): View {
        return requireNotNull(contentView)
    }

    override fun onAttach(context: Context) {
        // The fragment gets a copy of the configuration with font scale 1.0, so text in the dialog
        // ignores the user's font size setting.
        val configuration = Configuration(context.resources?.configuration).apply {
            fontScale = 1.0F
        }
        super.onAttach(
            context.createConfigurationContext(configuration)
        )
    }

    companion object

}
