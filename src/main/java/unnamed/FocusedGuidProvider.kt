package unnamed

/** Gives the guid of the server row that should take the focus when it is bound, or null. */
typealias FocusedGuidProvider = () -> String?
