/*
 * A lazily computed value of any type, null included, named LazyValue.
 */
package util

typealias LazyValue = Lazy<Any?>
