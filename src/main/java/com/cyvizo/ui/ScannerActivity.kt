package com.cyvizo.ui

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.databinding.ActivityScannerBinding
import com.cyvizo.extension.launchSafe
import com.cyvizo.extension.toast
import com.cyvizo.util.qr.QRCodeFoundListener
import com.cyvizo.util.qr.QRCodeImageAnalyzer
import com.tbruyelle.rxpermissions.RxPermissions
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Scans a QR code with the back camera, or reads one from a picked image, and has the main screen
 * import its text as it imports clipboard text. Without a camera or its permission the screen
 * stays open and only the picked image is read.
 */
class ScannerActivity : BaseActivity(), QRCodeFoundListener {
    private lateinit var binding: ActivityScannerBinding

    /**
     * The main screen that opened this one: made before this screen resumes, the tracker still
     * names it. The manifest keeps rotation from making this screen again.
     */
    private val mainScreen =
        WeakReference(HappApplication.instance.activityTracker.currentActivity as? MainActivity)

    /** Reads the camera frames on [analysisExecutor] and picked images on the main thread. */
    val analyzer = QRCodeImageAnalyzer(this)
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null

    /** Frames keep coming after the first code is read; only that one is imported. */
    private val found = AtomicBoolean(false)

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@registerForActivityResult
        val isRead = try {
            val bitmap = contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
            bitmap != null && analyzer.analyze(bitmap)
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) {
                throw e
            }
            false
        }
        if (!isRead) {
            toast(R.string.scanner_no_qr_code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(binding.overlayView.binding) {
            closeButton.setOnClickListener { finish() }
            firstButton.setOnClickListener { pickImage.launch("image/*") }
            // Enabled once a camera with a flash unit is bound.
            secondButton.isEnabled = false
            secondButton.setOnClickListener { toggleTorch() }
        }
        RxPermissions(this)
            .request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) startCamera() else toast(R.string.scanner_camera_permission_denied)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        analysisExecutor.shutdown()
    }

    /** Binds the preview and the analysis to the back camera for as long as this screen lives. */
    private fun startCamera() {
        lifecycleScope.launchSafe {
            try {
                val provider = ProcessCameraProvider.awaitInstance(this@ScannerActivity)
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(binding.previewView.surfaceProvider)
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analysis.setAnalyzer(analysisExecutor, analyzer)
                provider.unbindAll()
                val bound = provider.bindToLifecycle(
                    this@ScannerActivity, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis
                )
                camera = bound
                binding.overlayView.binding.secondButton.isEnabled = bound.cameraInfo.hasFlashUnit()
            } catch (e: Throwable) {
                if (e is InterruptedException || e is CancellationException) {
                    throw e
                }
                toast(R.string.scanner_camera_unavailable)
            }
        }
    }

    private fun toggleTorch() {
        val bound = camera ?: return
        bound.cameraControl.enableTorch(bound.cameraInfo.torchState.value != TorchState.ON)
    }

    /**
     * Closes this screen; the main screen imports [qrCode] once it is in front again, in its own
     * scope, as its clipboard button does.
     */
    override fun onQRCodeFound(qrCode: String) {
        if (!found.compareAndSet(false, true)) return
        runOnUiThread {
            finish()
            val main = mainScreen.get() ?: return@runOnUiThread
            main.lifecycleScope.launchSafe(Dispatchers.IO) {
                main.lifecycle.withResumed {}
                main.importBatchConfig(qrCode)
            }
        }
    }
}
