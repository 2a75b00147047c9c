/*
 * Keeps the filter state for one product list and turns it into paged requests on
 * ProductionListModel, sending every result back to the view. Callers set the category and scene
 * values through init and can change the form and price values through the setters. After that,
 * loadData, loadSeriesList, loadThemeList or productionSearch is called with a page number. All
 * four requests subscribe the same mObserver, so each one reports back through view.onLoadData
 * with a success flag, a message and the list.
 */
package cn.com.elnolin.esales.ui.classification.presenter

import cn.com.elnolin.baselibrary.mvp.base.BasePresenter
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.ui.classification.contract.ProductionListContract
import cn.com.elnolin.esales.ui.classification.model.ProductionListModel
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import io.reactivex.disposables.Disposable

class ProductionListPresenter : BasePresenter<ProductionListContract.View>(),
    ProductionListContract.Presenter {
    /**
     * The model is created lazily, on the first load or search call.
     */
    private val mModel by lazy { ProductionListModel() }
    private var typeId: Long = 0L
    private var isAll = 0
    private var scene: Int? = null
    private var productForm: Int? = null

    private var styleClassic: Int? = null
    private var styleModern: Int? = null

    var from = 1
    private var parentId: Long = 0L

    /**
     * 筛选可选的最小价格
     */
    private var lowPrice: String? = null
    /**
     * 筛选可选的最大价格
     */
    private var maxPrice: String? = null


    var seriesId: Long = 0L

    fun setProductForm(productForm: Int?) { this.productForm = productForm }

    fun setStyleClassic(styleClassic: Int?) { this.styleClassic = styleClassic }

    fun setStyleModern(styleModern: Int?) { this.styleModern = styleModern }

    fun setLowPrice(lowPrice: String?) { this.lowPrice = lowPrice }

    fun setMaxPrice(maxPrice: String?) { this.maxPrice = maxPrice }

    override fun init(
        typeId: Long,
        isAll: Int,
        production_from: Int?,
        scene: Int?,
        parentId: Long
    ) {
        this.typeId = typeId
        this.isAll = isAll
        // init writes productForm too, so it replaces any value set earlier through
        // setProductForm.
        this.productForm = production_from
        this.scene = scene
        this.parentId = parentId
    }


    /**
     * One observer is shared by every request, and each subscription is added to the presenter's
     * mDisposable container.
     */
    private val mObserver = object :
        ResponseObserver<List<ProductionBean>>() {
        override fun onSuccess(data: List<ProductionBean>?) {
            // On success the message is always an empty string, and the list itself may be null.
            view?.onLoadData(true, "", data)
        }

        override fun onFailed(code: Int, msg: String) {
            // On failure the server message is passed on with a null list.
            view?.onLoadData(false, msg, null)
        }

        override fun onSubscribe(d: Disposable) {
            mDisposable.add(d)
        }
    }

    override fun loadData(page: Int) {

        // Fields that were never set go out as 0L, 0 or null, so init should be called before the
        // first load.
        mModel.getTypeList(
            page,
            typeId,
            isAll,
            productForm,
            scene,
            parentId,
            lowPrice,
            maxPrice
        ).subscribe(mObserver)
    }

    override fun loadSeriesList(page: Int) {
        // seriesId defaults to 0L, so it must be assigned before this call.
        mModel.getSeriesProList(page, seriesId).subscribe(mObserver)
    }

    override fun loadThemeList(page: Int) {
        // Theme products are looked up by the same seriesId field as series products.
        mModel.getThemeProList(page, seriesId).subscribe(mObserver)
    }

    fun productionSearch(query: String, page: Int) {
        // A search ignores typeId, scene and parentId and filters only by the query, the price
        // bounds and productForm.
        mModel.searchProduction(page, query, lowPrice, maxPrice, productForm)
            .subscribe(mObserver)
    }

    companion object {

        const val PAGE_SIZE = 20
    }
}
