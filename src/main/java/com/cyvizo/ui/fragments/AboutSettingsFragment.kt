/*
 * Settings fragment that inflates its binding and makes three rows focusable in touch mode only on
 * a television. When it is hosted by a SettingsActivity, it attaches itself to that activity on
 * creation and gives the rows click listeners bound to it.
 */
package com.cyvizo.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvizo.databinding.FragmentAboutSettingsBinding
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.SettingsActivity

import unnamed.ActivityClickListener
import unnamed.ActivityLongClickListener
import unnamed.CacheClickListener

class AboutSettingsFragment: BaseFragment() {

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAboutSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? SettingsActivity)?.attachStorage(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAboutSettingsBinding.inflate(inflater, container, false)
        val isTelevision = requireContext().isTelevision()

        with(binding) {
            // True only on a television, so these rows can hold focus even in touch mode.
            clFaq.isFocusableInTouchMode = isTelevision
            clUrlSchemes.isFocusableInTouchMode = isTelevision
            clAbout.isFocusableInTouchMode = isTelevision
        }

        (activity as? SettingsActivity)?.let { activity ->
            binding.clFaq.setOnClickListener(CacheClickListener(this, 1, activity))
            // If the host isn't a SettingsActivity, none of these listeners are set.
            binding.clUrlSchemes.setOnClickListener(ActivityClickListener(activity, 0))
            binding.clAbout.setOnClickListener(ActivityClickListener(activity, 1))
            binding.clAbout.setOnLongClickListener(ActivityLongClickListener(activity))
        }

        return binding.root
    }
}
