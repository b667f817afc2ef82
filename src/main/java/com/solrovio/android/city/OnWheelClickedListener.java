package com.solrovio.android.city;

/**
 * 滚轮数据单击选择监听器接口
 *
 */
public interface OnWheelClickedListener {
    /**
     * 单击滚轮项触发的方法
     * @param wheel 滚轮视图
     * @param itemIndex 索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
