/*
 * A claim follow-up entry with only the ID and LIBELLE of LabelModel.
 */
package fr.brarator.habitat77.models;

public class FollowModel extends LabelModel {
}
