/*
 * A payment entry with only the ID and LIBELLE of LabelModel.
 */
package fr.brarator.habitat77.models;

public class CurrentPayement extends LabelModel {
}
