/*
 * A kinship entry with only the ID and LIBELLE of LabelModel.
 */
package fr.brarator.habitat77.models;

public class KinshipTies extends LabelModel {
}
