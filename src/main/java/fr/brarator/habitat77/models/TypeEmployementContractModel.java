/*
 * An entry known by its ID and shown by its LIBELLE, adding nothing to LabelModel.
 */
package fr.brarator.habitat77.models;

public class TypeEmployementContractModel extends LabelModel {
}
