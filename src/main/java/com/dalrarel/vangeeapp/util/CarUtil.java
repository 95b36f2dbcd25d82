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
}
