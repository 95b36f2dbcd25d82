/*
 * Carries an address split into province, city, area and street, plus its latitude and longitude.
 */
package com.dalrarel.vangeeapp.rest.dto.CarRes;

import java.math.BigDecimal;

public class PublishCarRequest {
    public String AreaName;
    public String StreetName;
    public String ProvinceName;
    public String CityName;
    public BigDecimal Lat;
    public BigDecimal Lng;
}
