/*
 * Identifies a cargo and a carrier by their long ids.
 */
package com.dalrarel.vangeeapp.rest.dto.CargoRes;

public class RemoveCarrierRequest {
    public long CargoId;
    public long CarrierId;
}
