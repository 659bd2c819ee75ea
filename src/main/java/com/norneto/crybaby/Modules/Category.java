/*
 * The groups a Module can be filed under; each Module takes one at construction and keeps it.
 */
package com.norneto.crybaby.Modules;

public enum Category {
    Player,
    Visual
}
