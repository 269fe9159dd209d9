package player

/**
 * Its class name names the SharedPreferences file that holds the player's loop mode
 * (key TAG_SAVE_LOOP_MODE).
 */
object PlayerPreferences
