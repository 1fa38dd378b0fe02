/*
 * A web-service list entry with only the ID and LIBELLE of LabelModel.
 */
package fr.brarator.habitat77.models;

public class CivilityModel extends LabelModel {
}
