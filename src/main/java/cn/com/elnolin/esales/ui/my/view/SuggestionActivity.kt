/*
 * Runs the feedback form. A text watcher keeps suggestion in step with the input box and swaps the
 * submit button between its empty and filled backgrounds. Tapping submit, throttled through
 * DelayClick, checks suggestion and passes it with the stored phone number to SuggestionPresenter.
 * The presenter is attached at construction and detached in onDestroy, and it reports back through
 * the commit callbacks and the loading hooks, which map to the base progress dialog.
 */
package cn.com.elnolin.esales.ui.my.view

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.DelayClick
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.my.contract.SuggestionContract
import cn.com.elnolin.esales.ui.my.presenter.SuggestionPresenter

class SuggestionActivity : BaseActivity(), SuggestionContract.View {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SuggestionActivity::class.java)
        }
    }

    /**
     * Starts empty, so submitting before any typing shows the feedback_info_null toast. Only
     * afterTextChanged updates it.
     */
    private var suggestion: String = ""

    /**
     * Created on first access, which the init block forces at construction so the presenter is
     * attached early.
     */
    private val mPresenter: SuggestionPresenter by lazy {
        SuggestionPresenter()
    }

    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_suggestion

    override fun initData() {

    }

    override fun initView() {
        //反馈意见输入框监听
        findViewById<EditText>(R.id.etSuggestion).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Copies the whole current text of the field, so suggestion matches the input
                // after every edit.
                suggestion = findViewById<EditText>(R.id.etSuggestion).text.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only blankness counts here, so text made only of spaces keeps the empty style,
                // matching the isBlank check on submit.
                if (s == null || s.isBlank()) {
                    findViewById<Button>(R.id.btnFeedback).background = getDrawable(R.drawable.suggestion_empty_btn)
                } else {
                    findViewById<Button>(R.id.btnFeedback).background = getDrawable(R.drawable.suggestion_btn)
                }
            }

        })
    }

    override fun initClick() {
        //返回
        findViewById<LinearLayout>(R.id.ivBack).setOnClickListener { finish() }
        //确认
        DelayClick(findViewById<Button>(R.id.btnFeedback)).onClick {
            //提交
            val phoneNumber = UserPrefrence.getUserInfo().phoneNumber
            // Whitespace-only input is rejected here as well, so the presenter only receives text
            // that has a non-space character.
            if(suggestion.isBlank()) showToast(getString(R.string.feedback_info_null))
            else mPresenter.suggestionCommit(suggestion,phoneNumber)
        }
    }



    override fun suggestionCommitSuccess() {
        showToast(getString(R.string.thanks_feedback))
        // Clearing the field fires the watcher, which resets suggestion to empty and the button to
        // its empty style.
        findViewById<EditText>(R.id.etSuggestion).text.clear()
    }

    override fun suggestionCommitFail(msg: String) {
        showToast(msg)
    }

    override fun showLoading(msg: String) {
        showProgress(msg)
    }

    override fun dismissLoading() {
        hideProgress()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

}
