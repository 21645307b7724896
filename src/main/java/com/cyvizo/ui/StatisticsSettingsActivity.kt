/*
 * Shows connection statistics pushed by the core: the listener registered in onCreate stores each
 * StatisticsData snapshot in a LiveData and redraws the views from it. A one-second ticker
 * advances the shown connected time between pushes. updateConnectTime starts that ticker when its
 * value is positive, and it is cancelled when the value is zero or the activity is destroyed.
 * Views are bound in onCreate before anything reads them, and the listener is removed in
 * onDestroy.
 */
package com.cyvizo.ui

import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.StatisticsData
import com.cyvizo.databinding.ActivityStatisticsSettingsBinding
import com.cyvizo.extension.formatBytes
import com.cyvizo.extension.formatSpeed
import com.cyvizo.extension.isTelevision
import com.cyvizo.interfaces.CoreStatisticsSendListener
import com.cyvizo.util.StringUtil
import com.cyvizo.util.enums.StatisticsType
import com.cyvizo.util.enums.TrafficType
import com.cyvizo.util.formatEpochMillis

class StatisticsSettingsActivity : BaseActivity() {
    override fun getToolbar(): Toolbar = binding.toolbar
    override fun requestInitialFocus() = binding.clConnectedSince.requestFocus()

    private lateinit var binding: ActivityStatisticsSettingsBinding
    private var timer: StatisticsTimer? = null
    /**
     * Value shown as connected time; it is set by updateConnectTime and grows by 1000 on each
     * tick.
     */
    private var elapsedMillis: Long = 0L

    /**
     * Holds the latest snapshot; it stays empty until the first push, so the refresh in onCreate
     * draws nothing.
     */
    private val statisticsLiveData: MutableLiveData<StatisticsData> by lazy { MutableLiveData<StatisticsData>() }
    private val statisticsListener = object : CoreStatisticsSendListener {
        override fun onStatisticsSend(data: StatisticsData) {
            statisticsLiveData.value = data
            refreshStatistics()
        }
    }

    /**
     * Records and renders the value and keeps a single ticker. A positive value creates one only
     * when none is stored, so repeated pushes and ticks never stack timers, while zero or less
     * cancels and clears it.
     */
    private fun updateConnectTime(elapsed: Long) {
        elapsedMillis = elapsed
        binding.tvConnectedTime.text = StringUtil.formatDuration(elapsed)

        if (elapsed > 0) {
            if (timer == null) {
                timer = StatisticsTimer(this)
                timer?.start()
            }
        } else {
            timer?.cancel()
            timer = null
        }
    }

    private fun refreshStatistics() {
        statisticsLiveData.value?.let { data ->

            val now = System.currentTimeMillis()
            val connectTime = data.currentTime
            val diff: Long = now - connectTime
            // A zero currentTime blanks the field; otherwise the age is formatted, e.g. now 10000
            // and currentTime 4000 give 6000.
            if (connectTime == 0L) {
                binding.tvConnectedSince.setText("")
            } else {
                binding.tvConnectedSince.text = formatEpochMillis(diff, 6)
            }
            // currentTime itself becomes the value the ticker counts on from.
            updateConnectTime(connectTime)
            // Rate is the passed amount divided by passedTime in integer division, e.g. 5000 over
            // 4 gives 1250; a zero or negative passedTime yields 0 instead of dividing by zero.
            data.dataPassed[TrafficType.PROXY]?.get(StatisticsType.DOWNLOAD)?.let {diff ->
                val rate = (data.passedTime.takeIf { it > 0 })
                    ?.let { diff / it }
                    ?: 0L
                binding.tvProxyDownloadSpeed.text = rate.formatSpeed()
            }
            data.dataPassed[TrafficType.PROXY]?.get(StatisticsType.UPLOAD)?.let {diff ->
                val rate = (data.passedTime.takeIf { it > 0 })
                    ?.let { diff / it }
                    ?: 0L
                binding.tvProxyUploadSpeed.text = rate.formatSpeed()
            }
            // A missing traffic or direction entry leaves its view as it was.
            data.totalPassed[TrafficType.PROXY]?.get(StatisticsType.DOWNLOAD)?.let {
                binding.tvProxyDownloadTotal.text = it.formatBytes()
            }
            data.totalPassed[TrafficType.PROXY]?.get(StatisticsType.UPLOAD)?.let {
                binding.tvProxyUploadTotal.text = it.formatBytes()
            }
            data.totalPassed[TrafficType.DIRECT]?.get(StatisticsType.DOWNLOAD)?.let {
                binding.tvDirectDownloadTotal.text = it.formatBytes()
            }
            data.totalPassed[TrafficType.DIRECT]?.get(StatisticsType.UPLOAD)?.let {
                binding.tvDirectUploadTotal.text = it.formatBytes()
            }
        }
    }

    /**
     * The Long.MAX_VALUE span keeps it ticking once a second in practice; each tick goes through
     * updateConnectTime, which then sees a stored timer and creates no other.
     */
    private inner class StatisticsTimer(
        private val activity: StatisticsSettingsActivity
    ) : CountDownTimer(Long.MAX_VALUE, 1000) {
        /**
         * Starts a new ticker only when the activity holds none.
         */
        override fun onFinish() {
            if (activity.timer == null) {
                activity.timer = StatisticsTimer(activity)
                activity.timer?.start()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            elapsedMillis += 1000
            updateConnectTime(elapsedMillis)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStatisticsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)
        setSupportActionBar(binding.toolbar)
        setTitle(getString(R.string.title_statistics))

        // Rows can take focus in touch mode only on a television, so focus can move between them
        // there.
        val tv = isTelevision(this)

        binding.clConnectedSince.isFocusableInTouchMode = tv
        binding.clConnectedTime.isFocusableInTouchMode = tv
        binding.clProxyDownloadSpeed.isFocusableInTouchMode = tv
        binding.clProxyUploadSpeed.isFocusableInTouchMode = tv
        binding.clProxyDownloadTotal.isFocusableInTouchMode = tv
        binding.clProxyUploadTotal.isFocusableInTouchMode = tv
        binding.clDirectDownloadTotal.isFocusableInTouchMode = tv
        binding.clDirectUploadTotal.isFocusableInTouchMode = tv

        refreshStatistics()

        // Registered after the views are bound, since each push writes to them.
        HappApplication.instance.coreInfoRepository
            .registerCoreStatisticsListener(statisticsListener)
    }

    override fun onDestroy() {
        // Unregistering first stops pushes from updating the views of an activity that is being
        // destroyed; the ticker stops with it.
        HappApplication.instance.coreInfoRepository
            .unregisterCoreStatisticsListener(statisticsListener)
        timer?.cancel()
        timer = null
        super.onDestroy()
    }
}
