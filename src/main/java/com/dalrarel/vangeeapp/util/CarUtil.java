package com.dalrarel.vangeeapp.util;

/**
 * 车辆相关的固定数据。
 */
public class CarUtil {

    // 车牌省份简称
    public static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
            "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕",
            "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"
    };

    // 车宽选项，顺序与服务器的车宽字典 CarWidthDicts 一致
    private static final String[] CAR_WIDTHS = {
            "宽1.8米", "宽2.0米", "宽2.3米", "宽2.5米"
    };

    public static String[] getCarWidthStringArray() {
        return CAR_WIDTHS.clone();
    }
}
