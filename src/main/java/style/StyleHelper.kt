/*
 * An empty singleton object with no members, fields or state.
 */
package style

object StyleHelper
