/*
 * Presents a single-choice list of five contract filter buttons, keeps the chosen filter code in
 * mFilter, and hands that code to a caller-supplied callback when the confirm button is pressed.
 * initView reads the starting filter and a contract type from the fragment arguments, highlights
 * the matching button and wires the click handlers. From then on, onClick and setSelectedView keep
 * the highlight and mFilter in step. The callback must be registered through setOnDismissListener
 * before the confirm press for the code to be delivered.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.esales.R

class FilterFragment : BaseFragment(), View.OnClickListener {

    /**
     * Filter code from 0 to 4, in the order all, draft, in audit, passed, rejected; this is the
     * value handed to the dismiss callback.
     */
    private var mFilter = 0
    private var onDismissListener: ((Int) -> Unit)? = null
    override fun initView() {
        // The fallback 1 applies only when there is no arguments bundle at all; a bundle without
        // the key yields 0 from getInt, which matches neither branch below, so the layout's own
        // visibility stays.
        val contractType = arguments?.getInt("contractType") ?: 1
        mFilter = arguments?.getInt(ARGS_KEY_FILTER) ?: 0
        // Type 1 shows the draft and in-audit choices and type 3 hides them; any other type leaves
        // them as the layout defines them.
        when (contractType) {
            1 -> {
                requireView().findViewById<TextView>(R.id.btnDraft).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnInAudit).visibility = View.VISIBLE
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.btnDraft).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnInAudit).visibility = View.GONE
            }
        }

        requireView().findViewById<Button>(R.id.btnSure).setOnClickListener {
            // Nothing is delivered if no listener has been registered.
            onDismissListener?.invoke(mFilter)
        }

        // A starting code outside 0..4 leaves every button unselected, while mFilter still holds
        // that code.
        when (mFilter) {
            0 -> setSelectedView(requireView().findViewById<TextView>(R.id.btnAll))
            1 -> setSelectedView(requireView().findViewById<TextView>(R.id.btnDraft))
            2 -> setSelectedView(requireView().findViewById<TextView>(R.id.btnInAudit))
            3 -> setSelectedView(requireView().findViewById<TextView>(R.id.btnPassed))
            4 -> setSelectedView(requireView().findViewById<TextView>(R.id.btnRejected))
        }
        requireView().findViewById<TextView>(R.id.btnAll).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnDraft).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnInAudit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnPassed).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnRejected).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnAll -> {
                setSelectedView(requireView().findViewById<TextView>(R.id.btnAll))
                mFilter = 0
            }
            R.id.btnDraft -> {
                setSelectedView(requireView().findViewById<TextView>(R.id.btnDraft))
                mFilter = 1
            }
            R.id.btnInAudit -> {
                setSelectedView(requireView().findViewById<TextView>(R.id.btnInAudit))
                mFilter = 2
            }
            R.id.btnPassed -> {
                setSelectedView(requireView().findViewById<TextView>(R.id.btnPassed))
                mFilter = 3
            }
            R.id.btnRejected -> {
                setSelectedView(requireView().findViewById<TextView>(R.id.btnRejected))
                mFilter = 4
            }

        }
    }

    override fun lazyLoad() {
    }

    fun setOnDismissListener(onDismissListener: (Int) -> Unit) {
        this.onDismissListener = onDismissListener
    }


    /**
     * Clears all five buttons before selecting the given one, so at most one choice appears
     * selected at a time.
     */
    private fun setSelectedView(view: View) {
        requireView().findViewById<TextView>(R.id.btnAll).isSelected = false
        requireView().findViewById<TextView>(R.id.btnDraft).isSelected = false
        requireView().findViewById<TextView>(R.id.btnInAudit).isSelected = false
        requireView().findViewById<TextView>(R.id.btnPassed).isSelected = false
        requireView().findViewById<TextView>(R.id.btnRejected).isSelected = false

        view.isSelected = true
    }

    override fun getLayoutId(): Int {
        return R.layout.contract_filter_fragment
    }

    companion object {
        const val ARGS_KEY_FILTER = "filter"
    }
}
