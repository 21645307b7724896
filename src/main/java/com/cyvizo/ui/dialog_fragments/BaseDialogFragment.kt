/*
 * Base for the app's dialog fragments: it stretches any dialog window to full screen, shifts the
 * content down by the system bar insets when the host is a BaseActivity, and pins font scale to 1
 * on attach. The companion show embeds a fragment in a container view, so on that path no dialog
 * exists and only the insets handling applies.
 */
package com.cyvizo.ui.dialog_fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyvizo.ui.BaseActivity

@Suppress("KotlinConstantConditions")
open class BaseDialogFragment : DialogFragment() {

    /**
     * Final, so subclasses cannot replace this window and insets setup.
     */
    final override fun onStart() {
        super.onStart()

        dialog?.setCancelable(true)
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, true)
            val params = window.attributes
            params.gravity = Gravity.CENTER or Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Reassigning window.attributes is what applies the edited gravity and size to the
            // window.
            window.attributes = params
        }

        if (activity is BaseActivity) {
            view?.let { v ->
                ViewCompat.setOnApplyWindowInsetsListener(v) { itemView, insets ->
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    context?.let {
                        // Top margin is the sum of the top and bottom bar insets, plus 75 below
                        // API 30: top 24 and bottom 48 give 72 from R on, 147 before.
                        val margin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            systemBars.top + systemBars.bottom
                        } else {
                            systemBars.top + systemBars.bottom + 75
                        }

                        itemView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            topMargin = margin
                        }
                    }
                    // Insets are returned unconsumed so child views still receive them.
                    insets
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        // Ignore the system font scale inside dialogs
        val newConfig = Configuration(context.resources?.configuration)
        // Only fontScale differs from the host's configuration, and only super.onAttach receives
        // the derived context.
        newConfig.fontScale = 1.0f
        val newContext = context.createConfigurationContext(newConfig)
        super.onAttach(newContext)
    }

    companion object {
        fun show(fm: FragmentManager, fragment: BaseDialogFragment, tag: String, containerViewId: Int?) {
            // With showsDialog false no Dialog is created, so dialog is null in onStart;
            // containerViewId must be non-null for the !!.
            fragment.showsDialog = false
            val transaction = fm.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.add(containerViewId!!, fragment, tag)
            transaction.commit()
        }
    }
}
