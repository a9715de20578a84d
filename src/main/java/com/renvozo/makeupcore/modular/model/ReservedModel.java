/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.renvozo.makeupcore.modular.model;

public class ReservedModel {
}
