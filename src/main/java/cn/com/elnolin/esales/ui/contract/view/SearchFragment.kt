/*
 * Hosts a search box above an embedded ContractFragment created in search mode with the given
 * contract type. Each non-blank query submitted from the keyboard is forwarded to that child, and
 * the cancel button clears the box and reports through an optional callback.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R

class SearchFragment : BaseFragment() {
    private var onDismissListener: (() -> Unit)? = null
    override fun initView() {
        // Defaults to 2 both when the key is missing and when there is no arguments bundle.
        val contractType = arguments?.getInt("contractType", 2) ?: 2

        val contractFragment = ContractFragment().apply {
            val bundle = Bundle()
            bundle.putInt("contractType", contractType)
            bundle.putBoolean("isSearch", true)
            arguments = bundle
        }

        requireView().findViewById<TextView>(R.id.btCancel).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etSearch).setText("")
            onDismissListener?.invoke()
        }


        childFragmentManager.beginTransaction().add(R.id.content_fragment, contractFragment).commit()

        // Returning true consumes every editor action, not only search; a blank or whitespace-only
        // query shows a toast instead of reaching the child fragment.
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = requireView().findViewById<EditText>(R.id.etSearch).text.toString()

                if (!query.isBlank()) {
                    contractFragment.setQuery(query)
                } else {
                    showToast(getString(R.string.search_not_impty))
                }
            }
            true
        }
    }

    override fun lazyLoad() {
    }

    fun setOnDismissListener(onDismissListener: () -> Unit) {
        this.onDismissListener = onDismissListener
    }

    override fun getLayoutId(): Int {
        return R.layout.search_fragment
    }
}
