package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) :
    CreationExtras() {
    /**
     * Copies every entry of the given extras, so the same keys resolve here.
     */
    init {
        map.putAll(initialExtras.map)
    }
}
