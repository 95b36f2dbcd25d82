/*
 * Gathers the initial choice lists for building a cargo: saved addresses plus code/name
 * dictionaries for subtypes, car lengths, widths, car types and count units.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class GetInitCargoResponse extends BaseResponse{
    public List<CommonAddress> CommAddress;
    public List<Dict> CargoSubTypeDicts;
    public List<DecimalDict> CarLengthDicts;
    public List<DecimalDict> CarWidthDicts;
    public List<Dict> CarTypeDicts;
    public List<Dict> CountUnitDicts;


    public class CommonAddress {
        public String AreaName;
        public String StreetName;
        public String ProvinceName;
        public String CityName;
        public BigDecimal Lat;
        public BigDecimal Lng;
    }

    /**
     * Uses a BigDecimal code so that lengths and widths keep decimal values, unlike Dict's int
     * code.
     */
    public class DecimalDict {
        public BigDecimal Code;
        public String Name;
    }

    public class Dict {
        public int Code;
        public String Name;
    }
}
