/*
 * Fetches the top-level categories from the API and turns them into one flat list for an adapter.
 */
package cn.com.elnolin.esales.ui.classification.model

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.RxSchedulers
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.classification.model.data.ClassificationBean
import cn.com.elnolin.esales.ui.classification.model.data.ClassificationItemBean

import io.reactivex.Observable

class ClassificationModel {
    fun getClassification(): Observable<ResultData<List<ClassificationBean>>> {
        return apiService().getParentCategoryInfo().compose(RxSchedulers.io_main())
    }

    /***
     * 将请求的数据格式化成可直接用于适配器的数据
     */
    fun dataFormat(data:List<ClassificationBean>):List<ClassificationItemBean>{
        // Each parent becomes a header item holding its title, type and childSize, and one item
        // per child, holding its name and categoryId, follows directly after it. For example,
        // parents with 3 and 0 children give 1+3+1 = 5 items, and an empty input gives an empty
        // list.
        return ArrayList<ClassificationItemBean>().apply {
            data.forEach { parentBean ->
                add(ClassificationItemBean().apply {
                    name = parentBean.title
                    type = parentBean.type
                    // childSize records how many child items directly follow this header in the
                    // flattened list.
                    childSize = parentBean.contentList.size
                })
                parentBean.contentList.forEach {childBean ->
                    add(ClassificationItemBean().apply {
                        name = childBean.name
                        categoryId = childBean.categoryId
                    })
                }
            }
        }
    }
}
