/*
 * A claim attachment entry with only the ID and LIBELLE of LabelModel.
 */
package fr.brarator.habitat77.models;

public class ClaimModelAttachements extends LabelModel {
}
