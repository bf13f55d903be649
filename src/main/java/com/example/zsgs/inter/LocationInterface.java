/*
 * Callback contract: one method receives a city and province string, the other signals rejection.
 */
package com.example.zsgs.inter;

public interface LocationInterface {
    public void getCity(String cityStr, String locationProvince);
    public void getReject();
}
