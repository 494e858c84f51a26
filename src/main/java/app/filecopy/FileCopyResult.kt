/*
 * Holds either a value or an exception, never both; isSuccess is true when error is null.
 */
package app.filecopy

class FileCopyResult {
    val value: String?
    val error: Exception?

    constructor(value: String) {
        this.value = value
        this.error = null
    }

    constructor(error: Exception) {
        this.value = null
        this.error = error
    }

    fun isSuccess(): Boolean = error == null
}
