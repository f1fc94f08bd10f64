package viewmodel

/**
 * Implementation of [CreationExtras] that starts with a copy of the given extras.
 *
 * @param initialExtras Extras that the new instance is initially filled in with
 */
class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
    init {
        // Entries from initialExtras are copied in, so the new instance starts with the same keys
        // and values.
        map.putAll(initialExtras.map)
    }
}
