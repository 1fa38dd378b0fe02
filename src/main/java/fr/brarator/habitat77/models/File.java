package fr.brarator.habitat77.models;

/**
 * A file of the web service, known by its name.
 */
public class File {

    private String nom;

    public String getNom() {
        return nom;
    }

    /**
     * What the notice list shows.
     */
    @Override
    public String toString() {
        return nom;
    }
}
