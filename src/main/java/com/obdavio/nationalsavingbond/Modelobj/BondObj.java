/*
 * Holds one stored bond's name and type, both starting as empty strings.
 */
package com.obdavio.nationalsavingbond.Modelobj;

public class BondObj {
    public String name;
    public String type;

    public BondObj()
    {
        name = "";
        type = "";
    }
}
