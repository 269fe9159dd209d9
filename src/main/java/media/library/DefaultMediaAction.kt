package media.library

/**
 * A single shared MediaAction that overrides no behaviour.
 */
object DefaultMediaAction : MediaAction()
