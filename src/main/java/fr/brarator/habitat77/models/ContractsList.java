package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A contract's subscription to a service: active is "1" when subscribed. Its "files" are read
 * apart by JSONParser.
 */
@JsonIgnoreProperties({"files"})
public class ContractsList {

    private String idContract;
    private String active;

    public String getIdContract() {
        return idContract;
    }

    public String getActive() {
        return active;
    }
}
