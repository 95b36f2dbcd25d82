package stub.backend;


/**
 * Pick-lists that several areas answer (driver profile, car and cargo forms). Each area writes
 * them in its own DTO's shape; the codes are the same everywhere.
 */
public final class Dicts {
    /** Car types; the code of CAR_TYPES[i] is i + 1 (0 = none chosen). */
    public static final String[] CAR_TYPES = {"平板车", "高栏车", "厢式车", "冷藏车", "危险品车", "集装箱车", "自卸车", "其他车型"};
    /** Car lengths in metres: the code is the number, the name its label. */
    public static final String[] CAR_LENGTHS = {"4.2", "5.2", "6.8", "7.6", "9.6", "12.5", "13", "17.5"};
    /** Car widths in metres: the code is the number, the name its label. */
    public static final String[] CAR_WIDTHS = {"1.8", "2.0", "2.3", "2.5"};
    /** Province prefixes of plate numbers. */
    public static final String[] PLATE_PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁",
            "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

    private Dicts() {
    }

    /** The name of a car type code, or null when the code is not one. */
    public static String carTypeName(int code) {
        return code >= 1 && code <= CAR_TYPES.length ? CAR_TYPES[code - 1] : null;
    }

    public static String carLengthName(String metres) {
        return "长" + metres + "米";
    }

    public static String carWidthName(String metres) {
        return "宽" + metres + "米";
    }
}
