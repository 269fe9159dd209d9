package model

/** Where a find from the bubble stands; the bubble shows each state. */
enum class FindState { FINDING, DONE, ERROR, CANCEL }
