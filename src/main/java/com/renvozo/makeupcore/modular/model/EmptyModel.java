/*
 * Declares a class with no members, so its instances carry no data.
 */
package com.renvozo.makeupcore.modular.model;

public class EmptyModel {
}
