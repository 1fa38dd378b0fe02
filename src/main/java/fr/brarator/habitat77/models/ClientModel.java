/*
 * A client list entry with only the ID and LIBELLE of LabelModel.
 */
package fr.brarator.habitat77.models;

public class ClientModel extends LabelModel {
}
