/*
 * Pairs an address with its coordinates, kept as a single string. It is Serializable, so Person
 * can hold it in its addressInfo and hometownInfo fields.
 */
package com.telvito.constellation.entity;

import java.io.Serializable;

/**
 * An address and its coordinates.
 */
public class GeoAddress implements Serializable {
    private String address;
    private String coord;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }
}
