/*
 * Bundles two lists: car type code/name pairs and cargo entries with type codes and mileage.
 * Unlike its sibling responses, it extends no base response class.
 */
package com.dalrarel.vangeeapp.rest.dto.CarRes;

import java.util.List;

public class GetPlatCarCriteriaResponse {

    public List<CarTypeDict> CarTypeDicts;
    public List<CargoDict> CargoDicts;

    public class CarTypeDict {
        public int Code;
        public String Name;
    }

    public class CargoDict {
        public long Id;
        public int TypeCode;
        public String StrTypeCode;
        public String SubTypeName;
        public double TotalMileage;
    }
}
