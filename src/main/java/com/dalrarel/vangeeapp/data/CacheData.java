/*
 * Pairs a value with its creation date; needToUpdate always answers false and isOverDay always
 * true.
 */
package com.dalrarel.vangeeapp.data;

import java.util.Date;

public class CacheData<T> {
    public Date createDate;
    public T data;

    public boolean needToUpdate(){
        return false;
    }

    public boolean isOverDay(){
        return true;
    }
}
