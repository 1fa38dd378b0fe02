/*
 * A socio-professional category entry with only the ID and LIBELLE of LabelModel.
 */
package fr.brarator.habitat77.models;

public class SocioProfessionalCategoryModel extends LabelModel {
}
