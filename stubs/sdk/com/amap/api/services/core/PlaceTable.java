/*
 * Part of the stand-in for AMap's search services: the small place table that the reverse
 * geocoding, POI search and drive route stand-ins (and the AMap location stand-in) work on, in
 * place of AMap's online data. Places in Beijing, Shanghai, Guangzhou, Shenzhen, Hangzhou and
 * Chengdu; types follow AMap's "big;middle;small" category names; plain street addresses are of
 * type 地名地址信息. Distances are great-circle (haversine) metres.
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {

    public static final class Place {
        public final String name;
        public final String type;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String number;
        public final String cityCode;
        public final String adCode;
        public final LatLonPoint point;

        Place(String name, String type, String[] city, String district, String street, String number,
              String adCode, double lat, double lng) {
            this.name = name;
            this.type = type;
            this.province = city[0];
            this.city = city[1];
            this.cityCode = city[2];
            this.district = district;
            this.street = street;
            this.number = number;
            this.adCode = adCode;
            this.point = new LatLonPoint(lat, lng);
        }

        /** This place as a search answer; its distance from the search centre, -1 without one. */
        public PoiItem toPoiItem(LatLonPoint centre) {
            return new PoiItem(this, centre == null ? -1 : (int) Math.round(distance(centre, point)));
        }
    }

    /** Farther than this from every place, a point has no known address. */
    private static final double ADDRESS_RANGE = 50000;

    private static final String SCENIC = "风景名胜;风景名胜;国家级景点";
    private static final String SQUARE = "风景名胜;公园广场;城市广场";
    private static final String MALL = "购物服务;商场;购物中心";
    private static final String GOVERNMENT = "政府机构及社会团体;政府机关;政府机关相关";
    private static final String HOTEL_5 = "住宿服务;宾馆酒店;五星级宾馆";
    private static final String HOTEL_4 = "住宿服务;宾馆酒店;四星级宾馆";
    private static final String HOTEL_CHAIN = "住宿服务;宾馆酒店;经济型连锁酒店";
    private static final String GAS_SINOPEC = "汽车服务;加油站;中国石化";
    private static final String GAS_PETROCHINA = "汽车服务;加油站;中国石油";
    private static final String PARKING = "交通设施服务;停车场;停车场相关";
    private static final String REPAIR = "汽车维修;汽车综合维修;汽车综合维修";
    private static final String ADDRESS = "地名地址信息;门牌信息;门牌信息";

    private static final String[] BEIJING = {"北京市", "北京市", "010"};
    private static final String[] SHANGHAI = {"上海市", "上海市", "021"};
    private static final String[] GUANGZHOU = {"广东省", "广州市", "020"};
    private static final String[] SHENZHEN = {"广东省", "深圳市", "0755"};
    private static final String[] HANGZHOU = {"浙江省", "杭州市", "0571"};
    private static final String[] CHENGDU = {"四川省", "成都市", "028"};

    public static final List<Place> PLACES = new ArrayList<Place>();

    static {
        // 北京
        place("天安门", SCENIC, BEIJING, "东城区", "东长安街", "1号", "110101", 39.908722, 116.397499);
        place("王府井百货大楼", MALL, BEIJING, "东城区", "王府井大街", "255号", "110101", 39.914100, 116.410900);
        place("北京饭店", HOTEL_5, BEIJING, "东城区", "东长安街", "33号", "110101", 39.909600, 116.409200);
        place("如家酒店(北京崇文门店)", HOTEL_CHAIN, BEIJING, "东城区", "崇文门外大街", "3号", "110101", 39.897500, 116.417800);
        place("全聚德(前门店)", "餐饮服务;中餐厅;北京菜", BEIJING, "东城区", "前门大街", "30号", "110101", 39.896300, 116.397800);
        place("东来顺饭庄(王府井店)", "餐饮服务;中餐厅;火锅店", BEIJING, "东城区", "王府井大街", "198号", "110101", 39.911300, 116.411000);
        place("中国石化加油站(广渠门站)", GAS_SINOPEC, BEIJING, "东城区", "广渠门内大街", "80号", "110101", 39.893700, 116.432400);
        place("中国石油加油站(西便门站)", GAS_PETROCHINA, BEIJING, "西城区", "西便门内大街", "12号", "110102", 39.899000, 116.353300);
        place("王府井地下停车场", PARKING, BEIJING, "东城区", "王府井大街", "138号", "110101", 39.915200, 116.410200);
        place("前门东大街公共停车场", PARKING, BEIJING, "东城区", "前门东大街", "2号", "110101", 39.898600, 116.400700);
        place("京诚汽车维修中心", REPAIR, BEIJING, "东城区", "东四十条", "68号", "110101", 39.932800, 116.428500);
        place("安顺汽车修理厂", REPAIR, BEIJING, "西城区", "广安门内大街", "156号", "110102", 39.889400, 116.360100);
        address(BEIJING, "东城区", "正义路", "2号", "110101", 39.901200, 116.403800);
        address(BEIJING, "东城区", "东单北大街", "12号", "110101", 39.913900, 116.417900);
        address(BEIJING, "西城区", "西单北大街", "120号", "110102", 39.911500, 116.373900);
        address(BEIJING, "朝阳区", "建国门外大街", "1号", "110105", 39.908400, 116.458600);
        address(BEIJING, "朝阳区", "朝阳北路", "101号", "110105", 39.923000, 116.510000);
        address(BEIJING, "海淀区", "中关村大街", "27号", "110108", 39.983000, 116.316000);
        address(BEIJING, "丰台区", "丰台南路", "10号", "110106", 39.852000, 116.286000);

        // 上海
        place("人民广场", SQUARE, SHANGHAI, "黄浦区", "人民大道", "120号", "310101", 31.231600, 121.472400);
        place("上海国际饭店", HOTEL_4, SHANGHAI, "黄浦区", "南京西路", "170号", "310101", 31.235100, 121.468000);
        place("锦江之星(上海人民广场店)", HOTEL_CHAIN, SHANGHAI, "黄浦区", "西藏中路", "336号", "310101", 31.234200, 121.478800);
        place("小南国(南京东路店)", "餐饮服务;中餐厅;上海菜", SHANGHAI, "黄浦区", "南京东路", "300号", "310101", 31.237800, 121.480000);
        place("南翔馒头店(豫园店)", "餐饮服务;中餐厅;上海菜", SHANGHAI, "黄浦区", "豫园路", "85号", "310101", 31.227200, 121.491900);
        place("中国石化加油站(延安西路站)", GAS_SINOPEC, SHANGHAI, "长宁区", "延安西路", "1000号", "310105", 31.214000, 121.430000);
        place("中国石油加油站(中山南路站)", GAS_PETROCHINA, SHANGHAI, "黄浦区", "中山南路", "1200号", "310101", 31.208000, 121.497000);
        place("人民广场地下停车场", PARKING, SHANGHAI, "黄浦区", "人民大道", "200号", "310101", 31.230400, 121.474100);
        place("来福士广场停车场", PARKING, SHANGHAI, "黄浦区", "西藏中路", "268号", "310101", 31.232900, 121.475900);
        place("上海大众汽车维修站(徐汇店)", REPAIR, SHANGHAI, "徐汇区", "漕溪北路", "500号", "310104", 31.190000, 121.436000);
        place("永达汽车修理厂", REPAIR, SHANGHAI, "静安区", "共和新路", "1500号", "310106", 31.263000, 121.455000);
        address(SHANGHAI, "黄浦区", "淮海中路", "300号", "310101", 31.221400, 121.472900);
        address(SHANGHAI, "静安区", "南京西路", "1266号", "310106", 31.228800, 121.452600);
        address(SHANGHAI, "浦东新区", "世纪大道", "100号", "310115", 31.236400, 121.505000);
        address(SHANGHAI, "浦东新区", "张杨路", "500号", "310115", 31.232000, 121.520000);
        address(SHANGHAI, "徐汇区", "衡山路", "10号", "310104", 31.205000, 121.443000);
        address(SHANGHAI, "长宁区", "延安西路", "2000号", "310105", 31.205000, 121.405000);

        // 广州
        place("广州塔", SCENIC, GUANGZHOU, "海珠区", "阅江西路", "222号", "440105", 23.106400, 113.324500);
        place("天河城", MALL, GUANGZHOU, "天河区", "天河路", "208号", "440106", 23.135500, 113.322800);
        place("广州酒家(文昌店)", "餐饮服务;中餐厅;粤菜馆", GUANGZHOU, "荔湾区", "文昌南路", "2号", "440103", 23.120000, 113.250000);
        place("白云宾馆", HOTEL_4, GUANGZHOU, "越秀区", "环市东路", "367号", "440104", 23.140900, 113.292800);
        place("中国石化加油站(环市东路站)", GAS_SINOPEC, GUANGZHOU, "越秀区", "环市东路", "400号", "440104", 23.143000, 113.296000);
        place("中山五路停车场", PARKING, GUANGZHOU, "越秀区", "中山五路", "100号", "440104", 23.126800, 113.273000);
        place("广州骏达汽车维修厂", REPAIR, GUANGZHOU, "天河区", "黄埔大道西", "300号", "440106", 23.128000, 113.340000);
        address(GUANGZHOU, "越秀区", "北京路", "200号", "440104", 23.125000, 113.269000);
        address(GUANGZHOU, "天河区", "中山大道西", "1号", "440106", 23.125000, 113.360000);

        // 深圳
        place("深圳市民中心", GOVERNMENT, SHENZHEN, "福田区", "福中三路", "2号", "440304", 22.543000, 114.059000);
        place("潮江春(福田店)", "餐饮服务;中餐厅;潮州菜", SHENZHEN, "福田区", "福华三路", "88号", "440304", 22.536000, 114.060000);
        place("维也纳酒店(深圳罗湖店)", HOTEL_CHAIN, SHENZHEN, "罗湖区", "人民南路", "3005号", "440303", 22.540000, 114.117000);
        place("中国石油加油站(深南大道站)", GAS_PETROCHINA, SHENZHEN, "福田区", "深南大道", "6000号", "440304", 22.540000, 114.035000);
        place("华强北停车场", PARKING, SHENZHEN, "福田区", "华强北路", "1000号", "440304", 22.546000, 114.088000);
        address(SHENZHEN, "南山区", "深南大道", "9988号", "440305", 22.540000, 113.955000);
        address(SHENZHEN, "罗湖区", "深南东路", "5002号", "440303", 22.546000, 114.110000);

        // 杭州
        place("西湖风景名胜区", SCENIC, HANGZHOU, "西湖区", "龙井路", "1号", "330106", 30.250000, 120.140000);
        place("楼外楼(孤山路店)", "餐饮服务;中餐厅;浙江菜", HANGZHOU, "西湖区", "孤山路", "30号", "330106", 30.254500, 120.142000);
        place("中国石化加油站(天目山路站)", GAS_SINOPEC, HANGZHOU, "西湖区", "天目山路", "200号", "330106", 30.275000, 120.135000);
        place("湖滨银泰停车场", PARKING, HANGZHOU, "上城区", "延安路", "258号", "330102", 30.256000, 120.164000);
        place("杭州汽车综合维修中心", REPAIR, HANGZHOU, "拱墅区", "莫干山路", "800号", "330105", 30.300000, 120.150000);
        address(HANGZHOU, "上城区", "延安路", "500号", "330102", 30.262000, 120.165000);
        address(HANGZHOU, "西湖区", "文三路", "100号", "330106", 30.278000, 120.145000);

        // 成都
        place("天府广场", SQUARE, CHENGDU, "青羊区", "人民南路一段", "1号", "510105", 30.657000, 104.066000);
        place("陈麻婆豆腐(青华路店)", "餐饮服务;中餐厅;川菜馆", CHENGDU, "青羊区", "青华路", "10号", "510105", 30.667000, 104.046000);
        place("锦江宾馆", HOTEL_5, CHENGDU, "锦江区", "人民南路二段", "80号", "510104", 30.645000, 104.068000);
        place("中国石油加油站(一环路南四段站)", GAS_PETROCHINA, CHENGDU, "武侯区", "一环路南四段", "50号", "510107", 30.640000, 104.060000);
        place("春熙路停车场", PARKING, CHENGDU, "锦江区", "春熙路", "18号", "510104", 30.654000, 104.081000);
        address(CHENGDU, "武侯区", "人民南路四段", "20号", "510107", 30.630000, 104.070000);
    }

    private static void place(String name, String type, String[] city, String district, String street,
                              String number, String adCode, double lat, double lng) {
        PLACES.add(new Place(name, type, city, district, street, number, adCode, lat, lng));
    }

    private static void address(String[] city, String district, String street, String number,
                                String adCode, double lat, double lng) {
        place(street + number, ADDRESS, city, district, street, number, adCode, lat, lng);
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The places within radius metres of the centre, nearest first. */
    public static List<Place> nearby(final LatLonPoint centre, double radius) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : PLACES) {
            if (distance(centre, place.point) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(centre, a.point), distance(centre, b.point));
            }
        });
        return found;
    }

    /** The nearest place, whose address is the point's address; away from every city, a place with an empty address. */
    public static Place addressAt(LatLonPoint point) {
        List<Place> near = nearby(point, ADDRESS_RANGE);
        if (near.isEmpty()) {
            return new Place("", "", new String[]{"", "", ""}, "", "", "", "", point.getLatitude(), point.getLongitude());
        }
        return near.get(0);
    }
}
