/*
 * Copies a required LogConfig out of a mutable Params builder at construction.
 */
package app.logging

class ConfigHolder(builder: Params) {
    
    @JvmField
    val source: LogConfig

    init {
        source = builder.source!!
    }

    class Params {
        @JvmField
        var source: LogConfig? = null
    }
}
