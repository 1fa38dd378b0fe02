/*
 * A claim takes its ID and LIBELLE from LabelModel. Jackson skips the ATTACHMENTS and FOLLOWS
 * keys, so the two lists below are filled only through their setters and are null until then.
 */
package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * JSONParser reads the ATTACHMENTS and FOLLOWS of a claim apart and sets them.
 */
@JsonIgnoreProperties({"ATTACHMENTS", "FOLLOWS"})
public class ClaimModel extends LabelModel {

    // Each attachment is itself an ID and LIBELLE entry.
    private ArrayList<ClaimModelAttachements> attachements;
    // The follow-up entries of the claim, each an ID and LIBELLE pair.
    private ArrayList<FollowModel> follows;

    public ArrayList<ClaimModelAttachements> getAttachements() {
        return attachements;
    }

    public void setAttachements(ArrayList<ClaimModelAttachements> attachements) {
        this.attachements = attachements;
    }

    public ArrayList<FollowModel> getFollows() {
        return follows;
    }

    public void setFollows(ArrayList<FollowModel> follows) {
        this.follows = follows;
    }
}
