package fr.brarator.habitat77.utils;

public class Constants {

    /**
     * The web service's base address, from the system property habitat77.url (the stand-in of
     * stubs/ on this machine unless set otherwise).
     */
    public static final String COMPANY_URL = System.getProperty("habitat77.url", "http://localhost:8077");
}
