/*
 * Pairs a suggestion-submission presenter with a view that is told of success or given a failure
 * message.
 */
package cn.com.elnolin.esales.ui.my.contract

import cn.com.elnolin.baselibrary.mvp.base.IPresenter
import cn.com.elnolin.baselibrary.mvp.base.IView

interface SuggestionContract {

    interface View : IView {

        fun suggestionCommitFail(msg: String)

        fun suggestionCommitSuccess()

    }

    interface Presenter : IPresenter<View> {

        fun suggestionCommit(suggestion: String, phoneNumber: String)

    }
}
