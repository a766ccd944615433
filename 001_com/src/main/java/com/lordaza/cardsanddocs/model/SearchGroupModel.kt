/*
 * Holds a named list of NodeModel children alongside a SparseArray that maps int keys to parent
 * names.
 */
package com.lordaza.cardsanddocs.model

import android.util.SparseArray
import com.lordaza.utils.model.singleModel.NodeModel

data class SearchGroupModel(val name: String, val children: ArrayList<NodeModel>,
                            val parentNames: SparseArray<String>) {
}
