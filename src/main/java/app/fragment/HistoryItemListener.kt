package app.fragment

import app.adapter.HistoryAdapter

/**
 * HistoryAdapter's constructor names its listener by this name: it is HistoryAdapter.HistoryListener.
 */
typealias HistoryItemListener = HistoryAdapter.HistoryListener
