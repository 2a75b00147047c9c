/*
 * Binds the current user to a company code. bindCode shows a loading state and sends the request
 * through the lazily created BindCodeModel. On success it stores the returned UserEntity with
 * UserPrefrence before telling the view, and on failure it passes the server message to bindFail.
 */
package cn.com.elnolin.esales.ui.login.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.contract.BindCompanyContract
import cn.com.elnolin.esales.ui.login.model.BindCodeModel
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import io.reactivex.disposables.Disposable

class BindCodePresenter : BasePresenter<BindCompanyContract.View>(), BindCompanyContract.Presenter {

    private val mModel: BindCodeModel by lazy {
        BindCodeModel()
    }

    override fun bindCode(companyCode: String, nick: String) {
        view?.showLoading("")
        // The model receives nick first and companyCode second, the reverse of this method's
        // parameter order.
        mModel.bindCode(nick, companyCode).subscribe(object : ResponseObserver<UserEntity>() {
            override fun onSuccess(data: UserEntity?) {
                view?.dismissLoading()
                // A null body dismisses loading but calls neither bindSuccess nor bindFail, so the
                // view gets no outcome.
                data?.let {
                    UserPrefrence.addAuthInfo(data)
                    view?.bindSuccess(data)
                }
            }

            override fun onFailed(code: Int, msg: String) {
                view?.dismissLoading()
                view?.bindFail(msg)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }
        })
    }

}
