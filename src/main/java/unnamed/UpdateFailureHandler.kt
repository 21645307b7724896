package unnamed

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/** An update check the store could not answer (no store on the device, no network): nothing is offered. */
class UpdateFailureHandler : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w(TAG, "update check failed", e)
    }

    companion object {
        const val TAG = "UpdateUtil"
    }
}
