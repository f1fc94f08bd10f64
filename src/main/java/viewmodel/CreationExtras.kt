package viewmodel

/** Extras that a factory hands to a view model's initializer, held in [map]. */
abstract class CreationExtras {
    val map: MutableMap<Any, Any?> = mutableMapOf()

    object Empty : CreationExtras()
}
