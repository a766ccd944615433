/*
 * Describes a serializable tree node whose identity rests on uuid alone. Because equals and
 * hashCode read only uuid, nodes with different names, paths or children still match in sets and
 * maps. Properties sit in a SpecialHashMap that converts date-field values on every read.
 * compareTo groups nodes by category before comparing names.
 */
package com.lordaza.utils.model.singleModel

import com.lordaza.utils.AppConstants
import com.lordaza.utils.CommonUtils
import java.io.Serializable

data class NodeModel(val uuid: String = "", var path: String = "", var nodeName: String = "",
                     val nodeType: String?, val category: String?, val linkNode: Boolean = false,
                     var childNodes: List<NodeModel> = emptyList(),
                     var properties: SpecialHashMap = SpecialHashMap()) : Serializable, Comparable<NodeModel> {

    class SpecialHashMap : HashMap<String, Any?>() {
        // Values of date fields are passed through CommonUtils.toRoundedLong
        override fun get(key: String): Any? {
            when {
                AppConstants.FieldRules.dateFields.contains(key)
                -> return CommonUtils.toRoundedLong(super.get(key))
                else -> return super.get(key)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is NodeModel)
            uuid == other.uuid else false
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    // "Unsorted" nodes come first and "Bin" nodes last; the rest sort by name
    override fun compareTo(other: NodeModel) = when {
        category == other.category && (category == "Unsorted" || category == "Bin")
        -> nodeName.compareTo(other.nodeName, ignoreCase = true)
        // Example: a Bin node compared with a node of any other category fails the inner check and
        // returns 1. Any non-Unsorted node compared with a Bin node returns -1. Null or other
        // categories fall through to a case-insensitive name comparison.
        category != "Unsorted" && other.category != "Bin"
        -> when {
            category != "Bin" && other.category != "Unsorted"
            -> nodeName.compareTo(other.nodeName, ignoreCase = true)
            else -> 1
        }
        else -> -1
    }

    override fun toString(): String {
        return nodeName
    }
}
