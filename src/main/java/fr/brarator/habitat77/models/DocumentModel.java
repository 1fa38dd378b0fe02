package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A rent receipt: its term ("yyyyMM") and a REFERENCE that holds its contract's reference.
 */
public class DocumentModel {

    @JsonProperty("TERME")
    private String terme;
    @JsonProperty("REFERENCE")
    private String reference;

    public String getTerme() {
        return terme;
    }

    public String getReference() {
        return reference;
    }
}
