package unnamed

/**
 * The cancel button of the update's download dialog: the app stops following the download, so it
 * is not installed from here.
 */
class DialogClickListener(private val listener: UpdateStateListener) : () -> Unit {
    override fun invoke() = listener.stop()
}
