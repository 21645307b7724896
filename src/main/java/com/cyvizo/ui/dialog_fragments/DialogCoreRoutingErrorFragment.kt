/*
 * Shows a routing error built from a section name and a file name passed in the arguments. Whether
 * route settings currently exist selects the message text and whether the update button is shown.
 * Update starts GEOIP and GEOSITE downloads for those settings in the activity's scope and closes
 * at once. Run asks the host to start without routing, and the close button or a background tap
 * dismisses.
 */
package com.cyvizo.ui.dialog_fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.databinding.FragmentDialogCoreRoutingErrorBinding
import com.cyvizo.dto.DownloadFilesInfo
import com.cyvizo.interfaces.MainActivityActionsListener
import com.cyvizo.util.DownloadGeoFilesManager
import com.cyvizo.util.RouteSettingsRepository
import com.cyvizo.util.enums.GeoFileType
import com.cyvizo.util.interfaces.DownloadGeoFilesListener
import kotlinx.coroutines.launch

class DialogCoreRoutingErrorFragment : BaseDialogFragment() {

    lateinit var binding: FragmentDialogCoreRoutingErrorBinding

    private var actionsListener: MainActivityActionsListener? = null
    /**
     * Both helpers are read from the application singleton at construction, so it must already be
     * set when the fragment is created.
     */
    private val geoFilesManager: DownloadGeoFilesManager = HappApplication.instance.downloadGeoFilesManager
    private val routeSettingsRepository: RouteSettingsRepository = HappApplication.instance.routeSettingsRepository

    private var coreRoutingFileName = ""
    private var coreRoutingSectionsName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // requireNotNull throws if no arguments were set; a missing key only leaves an empty name
        // in the message.
        val args = requireNotNull(arguments)
        coreRoutingFileName = args.getString("core_routing_file_name", "")
        coreRoutingSectionsName = args.getString("core_routing_sections_name", "")

        binding = FragmentDialogCoreRoutingErrorBinding.inflate(inflater, container, false)

        // Without a selected profile there is nothing to update the geo files for
        if (routeSettingsRepository.getCurrentRouteSettings() == null) {
            // The update click does nothing without settings, so the button is hidden.
            binding.btnUpdate.visibility = View.GONE

            val errorText = resources.getString(
                R.string.core_fail_run_section_missing_without_profile,
                coreRoutingSectionsName,
                coreRoutingFileName
            )

            binding.tvContent.text = errorText
        } else {
            val errorText = resources.getString(
                R.string.core_fail_run_section_missing,
                coreRoutingSectionsName,
                coreRoutingFileName
            )

            binding.tvContent.text = errorText
        }

        binding.btnUpdate.setOnClickListener {
            // Settings are read again at click time; if they are null by then, nothing launches
            // and the dialog stays open.
            routeSettingsRepository.getCurrentRouteSettings()?.let { routeSettingsCache ->
                // The downloads run in the activity's scope, which outlives this dialog.
                val scope = requireActivity().lifecycleScope
                // Each file type runs in its own coroutine, so neither download waits for the
                // other.
                scope.launch {
                    geoFilesManager.downloadFiles(
                        GeoFileType.GEOIP,
                        routeSettingsCache,
                        object : DownloadGeoFilesListener {
                            // These callbacks are empty, so progress and the success flag are
                            // discarded and the outcome is never shown here.
                            override fun onStart() {}
                            override fun onProgress(info: DownloadFilesInfo) {}
                            override fun onFinished(profileName: String, success: Boolean) {}
                        }
                    )
                }
                scope.launch {
                    geoFilesManager.downloadFiles(
                        GeoFileType.GEOSITE,
                        routeSettingsCache,
                        object : DownloadGeoFilesListener {
                            override fun onStart() {}
                            override fun onProgress(info: DownloadFilesInfo) {}
                            override fun onFinished(profileName: String, success: Boolean) {}
                        }
                    )
                }
                // Dismisses without waiting for either download.
                dismiss()
            }
        }

        binding.btnRun.setOnClickListener {
            // If the host does not implement MainActivityActionsListener, this is null and the
            // button only dismisses.
            actionsListener?.runWithoutRouting()
            dismiss()
        }

        binding.root.setOnClickListener {
            dismiss()
        }

        binding.btnClose.setOnClickListener {
            dismiss()
        }

        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? yields null instead of throwing for other hosts; the cast uses the original context,
        // not the font-scaled one.
        actionsListener = context as? MainActivityActionsListener
    }

    companion object
}
