package unnamed

/** Runs once a subscription refresh has finished. */
typealias RefreshCallback = () -> Unit
