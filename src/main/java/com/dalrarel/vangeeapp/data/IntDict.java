/*
 * Pairs an integer code with a display name, both set by the constructor.
 */
package com.dalrarel.vangeeapp.data;

public class IntDict {
    public int Code;
    public String Name;

    public IntDict(int code, String name){
        this.Code = code;
        this.Name = name;
    }
}
