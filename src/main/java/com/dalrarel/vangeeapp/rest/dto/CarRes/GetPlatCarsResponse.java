/*
 * Extends the shared list response with PlatCar entries. Each entry pairs driver contact and place
 * details with car dimensions and a Distance.
 */
package com.dalrarel.vangeeapp.rest.dto.CarRes;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.List;

public class GetPlatCarsResponse extends BaseListResponse {

    public List<PlatCar> PlatCars;

    public class PlatCar {
        public long Id;
        public long DriverId;
        public String Telphone;
        public String CurPlace;

        public String Name;
        public String PlateNum;
        public String CarTypeName;
        public BigDecimal CarLoad;
        public BigDecimal CarWidth;
        public BigDecimal CarLength;

        /**
         * This is a primitive double, so it reads 0.0 rather than null when never set.
         */
        public double Distance;
    }
}
