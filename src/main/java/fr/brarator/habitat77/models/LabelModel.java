package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An entry of the web service's lists that is known by its ID and shown by its LIBELLE.
 */
public class LabelModel {

    @JsonProperty("ID")
    private String id;
    @JsonProperty("LIBELLE")
    private String libelle;

    public String getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }
}
