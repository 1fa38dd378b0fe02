package fr.brarator.habitat77.models;

/**
 * A contact of the tenant; JSONParser gives the known ones the profile of their key.
 */
public class ContactModel extends LabelModel {

    private String userProfile;

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }
}
