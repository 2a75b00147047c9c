package cn.com.elnolin.baselibrary.utils

import android.support.v4.view.ViewPager
import android.view.View

//把页面滑动从水平滑动变为上下滑动
class VerticalPageTransformer : ViewPager.PageTransformer {
    /**
     * For positions in [-1, 1], translationX cancels the pager's horizontal shift, and
     * translationY moves the page by the same fraction of its height. At 0.5, it sits half a
     * height lower.
     */
    override fun transformPage(view: View, position: Float) {
        if(position < -1){
            view.alpha = 0f;
        }else if(position<= 1 ){
            view.alpha = 1f;

            //这里把滑动方向的x，y坐标相反 实现上下滑动动画
            view.translationX = view.width * -position;

            //给y坐标一个位移偏移实现页面切换过度动画
            var yPosition =  position * view.getHeight();
            view.translationY = yPosition;
        }else{
            view.alpha = 0f;
        }
    }

}
