package unnamed

/**
 * The picture-in-picture play/pause control; its request code tells the two PendingIntents apart and
 * travels as the broadcast's control_type.
 */
enum class ControlType {
    PAUSE,
    PLAY;

    fun toRequestCode(): Int = ordinal + 1
}
