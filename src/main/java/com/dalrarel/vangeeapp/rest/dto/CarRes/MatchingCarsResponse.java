/*
 * Has the same field layout as GetPlatCarsResponse but declares its own PlatCar class, so entries
 * of the two types cannot be assigned to each other.
 */
package com.dalrarel.vangeeapp.rest.dto.CarRes;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.math.BigDecimal;
import java.util.List;

public class MatchingCarsResponse extends BaseListResponse {

    public List<PlatCar> PlatCars;

    /**
     * Non-static inner class, so creating one needs an enclosing MatchingCarsResponse instance.
     */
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

        public double Distance;
    }
}
