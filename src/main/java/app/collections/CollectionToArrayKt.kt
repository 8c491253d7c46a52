package app.collections

import java.util.Arrays

@JvmField
val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/**
 * Copies all elements of this collection to a new array and returns it.
 *
 * The operation is _shallow-copy_ in other words it does not clone the elements themselves.
 */
fun Collection<*>.toArray(): Array<Any?> {
    // size is only a starting estimate; the number of elements the iterator returns sets the final
    // length.
    val thisSize = size
    if (thisSize == 0)
        return EMPTY_ARRAY

    val it = iterator()
    // A collection reporting a size but yielding nothing still gets the shared empty array.
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(thisSize)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // The collection grew while iterating: enlarge by half
            val newCapacity = (i * 3 + 1) ushr 1
            // With i = 10 this gives (31 ushr 1) = 15. If i * 3 + 1 overflows, the result falls to
            // i or below and the capacity is capped at Int.MAX_VALUE - 2.
            val newSize = if (newCapacity > i) newCapacity else {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!it.hasNext()) {
            // Fewer elements than size were returned, so trim the result.
            return Arrays.copyOf(result, i)
        }
    }
}

/**
 * Copies all elements of this collection to the specified array and returns the array.
 *
 * If the array is not big enough to hold all elements of this collection, a new array
 * of the same reified type is allocated.
 *
 * The operation is _shallow-copy_ in other words it does not clone the elements themselves.
 */
@JvmName("toTypedArray")
fun Collection<*>.toArray(array: Array<Any?>): Array<Any?> {
    val thisSize = size
    if (thisSize == 0) {
        // A null after the last element marks where the contents end in the caller's array.
        if (array.size > 0) array[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.size > 0) array[0] = null // terminate if empty
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result: Array<Any?> = if (thisSize <= array.size) array else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, thisSize) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // The collection grew while iterating: enlarge by half
            val newCapacity = (i * 3 + 1) ushr 1
            val newSize = if (newCapacity > i) newCapacity else {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!it.hasNext()) {
            // The caller's array had room to spare, so mark the end with null instead of copying.
            if (result === array) {
                array[i] = null
                return array
            }
            return Arrays.copyOf(result, i)
        }
    }
}
