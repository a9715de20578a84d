/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.renvozo.makeupcore.modular.model;

public class ModelStub {
}
