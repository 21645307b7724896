/*
 * Suspends until the tracker reports that the work spec's constraints are not met, then returns
 * that state's reason code.
 */
package androidx.work.impl.workers

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
suspend fun WorkConstraintsTracker.awaitConstraintsNotMet(workSpec: WorkSpec): Int {
    // Emissions whose constraints are met are filtered out, and first() cancels the tracking flow
    // once a not-met state arrives.
    val constraintsNotMet = track(workSpec)
        .onEach {
            Logger.get()
            workSpec.toString()
        }
        .filterIsInstance<ConstraintsState.ConstraintsNotMet>()
        .first()
    return constraintsNotMet.reason
}
