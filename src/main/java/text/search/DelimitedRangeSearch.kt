/*
 * Finds the first delimiter at or after a start index and returns its position and length, or null
 * when there is none. Mode 0 reads delimiters as a CharArray of single characters, and any other
 * mode reads them as a list of strings. A lone case-sensitive string delimiter goes straight to
 * indexOf. Otherwise every position from the clamped start through the input length is tried in
 * order, and non-String inputs compare through the private regionMatchesCharSeq helper.
 */
package text.search

import kotlin.text.indexOfAny

class DelimitedRangeSearch(
    val mode: Int,
    val delimiters: Any,
    val ignoreCase: Boolean,
) : Function2<CharSequence, Int, Pair<Int, Int>?> {

    override fun invoke(input: CharSequence, startIndex: Int): Pair<Int, Int>? {
        when (mode) {
            0 -> {
                // In mode 0 the delimiters must be a CharArray, or this cast throws
                // ClassCastException.
                val delimiters = delimiters as CharArray
                val index = input.indexOfAny(delimiters, startIndex, ignoreCase)
                
                return if (index < 0) {
                    null
                } else {
                    // A single-character match always has length 1.
                    Pair(index, 1)
                }
            }
            else -> {
                val delimiters = delimiters as List<String>
                // The direct indexOf path applies only when matching is case-sensitive and the
                // list holds exactly one delimiter.
                val matchResult = if (!ignoreCase && delimiters.size == 1) {
                    val delimiter = delimiters.single()
                    val index = input.indexOf(delimiter, startIndex, ignoreCase = false)
                    if (index < 0) {
                        null
                    } else {
                        Pair(index, delimiter)
                    }
                } else {
                    // A negative start is clamped to 0. The range includes input.length itself, so
                    // an empty delimiter can match at the very end.
                    val index = if (startIndex < 0) 0 else startIndex
                    val progression = index..input.length
                    val isString = input is String

                    if (isString) {
                        // Try every start position and take the first delimiter that matches there
                        val first = progression.first
                        val last = progression.last
                        
                        // Because the step is 1, this test reduces to first <= last. A start past
                        // input.length makes the range empty and yields null.
                        if ((1 > 0 && first <= last) || (1 < 0 && last <= first)) {
                            var currentIndex = first
                            var found: Pair<Int, String>? = null
                            while (true) {
                                // At each position the first matching entry in list order wins.
                                // For example, ["a","ab"] on "xab" gives (1, 1), not (1, 2).
                                val delimiter = delimiters.find { delimiter -> 
                                    delimiter.regionMatches(0, input as String, currentIndex, delimiter.length, ignoreCase)
                                }
                                
                                if (delimiter != null) {
                                    found = Pair(currentIndex, delimiter)
                                    break
                                }
                                
                                // The last position has now been tried, so the scan stops with
                                // found still null.
                                if (currentIndex == last) {
                                    break
                                }
                                currentIndex += 1
                            }
                            found
                        } else {
                            null
                        }
                    } else {
                        // Try every start position and take the first delimiter that matches there
                        val first = progression.first
                        val last = progression.last
                        
                        if ((1 > 0 && first <= last) || (1 < 0 && last <= first)) {
                            var currentIndex = first
                            var found: Pair<Int, String>? = null
                            while (true) {
                                val delimiter = delimiters.find { delimiter -> 
                                    delimiter.regionMatchesCharSeq(0, input, currentIndex, delimiter.length, ignoreCase)
                                }
                                
                                if (delimiter != null) {
                                    found = Pair(currentIndex, delimiter)
                                    break
                                }
                                
                                if (currentIndex == last) {
                                    break
                                }
                                currentIndex += 1
                            }
                            found
                        } else {
                            null
                        }
                    }
                }
                
                return if (matchResult != null) {
                    // The matched delimiter string becomes its length. For example, (3, ", ")
                    // becomes (3, 2).
                    Pair(matchResult.first, matchResult.second.length)
                } else {
                    null
                }
            }
        }
    }
    
    private fun CharSequence.regionMatchesCharSeq(
        thisOffset: Int, 
        other: CharSequence, 
        otherOffset: Int, 
        length: Int, 
        ignoreCase: Boolean
    ): Boolean {
        // When the region would run past either sequence, the helper returns false instead of
        // indexing out of range. For example, a 3-character delimiter at offset 4 of a 5-character
        // input fails here.
        if (otherOffset < 0 || thisOffset < 0 || thisOffset > this.length - length || otherOffset > other.length - length) {
            return false
        }
        
        return (0 until length).all { i ->
            this[thisOffset + i].equals(other[otherOffset + i], ignoreCase)
        }
    }
}
