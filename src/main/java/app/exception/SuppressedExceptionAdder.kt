/*
 * Adds one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection. The method is looked up once, when SuppressedMethodHolder is first accessed, and
 * kept in a field. If the lookup finds nothing, addSuppressed returns without doing anything.
 */
package app.exception

import java.lang.reflect.Method

open class SuppressedExceptionAdder {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val addSuppressedMethod = SuppressedMethodHolder.addSuppressedMethod
            ?: return
        // Any exception thrown by the target method arrives wrapped in InvocationTargetException,
        // as Method.invoke does.
        addSuppressedMethod.invoke(cause, exception)
    }

    object SuppressedMethodHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods: Array<Method> = Throwable::class.java.methods
            var found: Method? = null
            for (method in throwableMethods) {
                val types = method.parameterTypes
                // The found == null check keeps the first matching method if several share the
                // signature.
                if (found == null &&
                    method.name == "addSuppressed" &&
                    types.size == 1 &&
                    types[0] == Throwable::class.java
                ) {
                    found = method
                }
            }
            addSuppressedMethod = found
            // Scans for getSuppressed; the result is not kept.
            for (method in throwableMethods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }
}
