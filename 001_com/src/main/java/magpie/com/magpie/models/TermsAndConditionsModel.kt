/*
 * Carries one terms-and-conditions record as immutable values, with equality and copy generated
 * from its eight properties.
 */
package magpie.com.magpie.models

/**
 * Only content may be null.
 */
data class TermsAndConditionsModel(val status: String,
                                   val content: String?,
                                   val locale: String,
                                   val messageType: String,
                                   val versionNumber: Int,
                                   val termsAndConditions: Boolean,
                                   val privacyPolicy: Boolean,
                                   val properties: Map<String, Any>)
