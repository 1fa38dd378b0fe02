/*
 * Jackson fills the address, zip code and city from the upper-case keys ADDRESS, ZIPCODE and CITY.
 */
package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdresseModel {

    @JsonProperty("ADDRESS")
    private String address;
    @JsonProperty("ZIPCODE")
    private String zipCode;
    @JsonProperty("CITY")
    private String city;
}
