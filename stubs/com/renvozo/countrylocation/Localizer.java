/*
 * Stand-in for the maker's location SDK: the sources a locate run may use.
 */
package com.renvozo.countrylocation;

public interface Localizer {
    enum Type {SIM, GPS, IP, TIMEZONE}
}
